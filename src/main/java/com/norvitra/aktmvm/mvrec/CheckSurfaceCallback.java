/*
 * Builds the check screen's player when its surface appears and tears it down when the surface
 * goes. On creation it makes a MediaPlayer2 that reports to a CheckRecorderListener. It prepares
 * video from recCamera.mp4 in the storage directory and audio from the song's movie path looked up
 * by mvId. It then sizes the video layout to the screen width and starts playback 100 ms later
 * through PreviewStartRunnable. On destruction it clears saveChosen and releases the player,
 * leaving the activity's recorder null.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norvitra.aktmvm.MediaPlayer2;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.music.MusicUtils;

import java.io.File;
import java.util.Hashtable;

class CheckSurfaceCallback implements SurfaceHolder.Callback {
	final MvRecodeCheckActivity activity;
	
	CheckSurfaceCallback(final MvRecodeCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		activity.recorder = new MediaPlayer2(new CheckRecorderListener(this));
		activity.recorder.setHandler(activity.handler8);
		activity.recorder.setSurface(holder.getSurface());
		activity.recorder.setTrackType(3);

		File storageDirectory = StorageDirs
				.getStorageDir(activity.getApplicationContext());
		String moviePath = new File(storageDirectory, "recCamera.mp4")
				.getAbsolutePath();
		activity.recorder.prepareVideoOnly(moviePath);

		Hashtable songDetails = MusicUtils.getSongTitleAndMoviePaths(
				activity.appContext, activity.mvId);
		String audioPath = (String) songDetails.get(MusicUtils.moviePath);
		activity.recorder.prepareAudioOnly(audioPath);

		activity.recorder.setLooping(true);
		activity.recorder.setPlaybackRate(0.0f);

		Display display = ((WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point pointSize = new Point();
		display.getSize(pointSize);
		// ratioX is video pixels per screen pixel across; dividing the video height by it keeps
		// the aspect ratio at full screen width. For example, a 1280x720 video on a 1080-wide
		// screen gives ratioX ≈ 1.185 and a layout height of (int) 607.5 = 607.
		float ratioX = (float) activity.recorder.getVideoWidth()
				/ (float) pointSize.x;
		LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) activity.videoLayout
				.getLayoutParams();
		linearLayoutParams.width = pointSize.x;
		linearLayoutParams.height = (int) ((float) activity.recorder
				.getVideoHeight() / ratioX);
		activity.videoLayout.setLayoutParams(linearLayoutParams);
		activity.videoLayout.invalidate();
		// Start is deferred 100 ms on handler8, so playback begins only after this callback and
		// the layout change have returned.
		activity.handler8.postDelayed(new PreviewStartRunnable(this), 100L);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		activity.saveChosen = false;
		// The null check lets a destroy with no prior create, or a repeated destroy, pass without
		// touching a player.
		if (activity.recorder != null) {
			activity.recorder.release();
			activity.recorder = null;
		}
	}
}
