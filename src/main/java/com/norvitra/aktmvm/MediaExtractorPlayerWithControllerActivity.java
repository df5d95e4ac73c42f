/*
 * Full-screen video player: onCreate reads the movie source and play range from the launching
 * Intent, builds a PlayerControlView with a TextureView behind its controls, and creates a
 * MediaPlayer2 whose events go to PlayerEventListener2. The helper listeners and runnables all
 * receive this activity and share its package-visible fields, such as player, playing, seekPending
 * and the positions. onStop releases the player and detaches the TextureView, and onResume
 * reattaches the view and recreates the player, so each visible period gets a fresh player.
 * scheduleProgressUpdate posts the progress updater 100 ms ahead on the shared handler, and onStop
 * cancels it.
 */
package com.norvitra.aktmvm;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.norvitra.aktmvm.base.PlayerControlView;
import com.norvitra.aktmvm.database.MvItem;
import com.norvitra.aktmvm.database.MyMvDatabase;

public class MediaExtractorPlayerWithControllerActivity extends Activity {
	private FrameLayout videoContainer;
	TextureView textureView;

	Handler handler = new Handler();
	String rawMoviePath;

	PlayerControlView controller;
	SeekBar seekBar;

	int startPosition, endPosition;
	MediaPlayer2 player;
	boolean seekPending = false;

	MvItem myMv = null;

	boolean repeat = false;
	boolean slow = false;

	/**
	 * With a raw movie path the id comes from the KEY_PLAY_MV_ID extra, otherwise from the stored
	 * item; the result is -1 when neither is set or the extra is absent.
	 */
	private int getMvId() {
		int id = -1;
		if (rawMoviePath != null) {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			id = extras.getInt("KEY_PLAY_MV_ID", -1);
		} else if (myMv != null) {
			id = myMv.mvId;
		}
		return id;
	}
	
	private SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressSeekListener(this);

	void updateVideoLayout() {
		if (player != null) {
			Display activityDisplay = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			activityDisplay.getSize(size);
			int videoWidth = player.getVideoWidth();
			int videoHeight = player.getVideoHeight();
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoContainer
					.getLayoutParams();
      			// Compares aspect ratios by cross-multiplying instead of dividing; e.g. screen
      			// 1080x1920 with video 1280x720 gives 1920*1280 = 2457600, not below 1080*720 =
      			// 777600, so the width branch runs.
      			if (size.y * videoWidth < size.x * videoHeight) {
					// fit to height 
					lp.width = (int) ((float) (videoWidth * size.y) / videoHeight);
					lp.height = size.y;
				} else {
					// fit to width 
					lp.width = size.x;
					lp.height = (int) ((float) (videoHeight * size.x) / videoWidth);
				}
			
			
			// Whichever branch ran, the container then takes the full screen width and a height
			// scaled by the same factor; e.g. screen width 2560 and video 1280x720 give x = 0.5
			// and height 1440.
			float x = (float) player.getVideoWidth() / size.x;
			lp.width = size.x;
			lp.height = (int)(player.getVideoHeight() / x);
			videoContainer.setLayoutParams(lp);
		}
	}

	void initPlayer() {
		// Each call replaces the player reference; onStop releases and nulls the previous one
		// before onResume calls this again.
		player = new MediaPlayer2(new PlayerEventListener2(this));
		player.setHandler(handler);
	}

	TextureView.SurfaceTextureListener surfaceListener = new PlayerSurfaceListener(
			this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the container size for the new screen dimensions, e.g. after a rotation.
		updateVideoLayout();
	}

	private void setControllerListeners() {
		controller.setBackButtonListener(new BackClickListener(
				this));

		controller.setPlayStopButtonListener(new PlayPauseClickListener(
				this));
	}

	Runnable pauseTask = new ControlStateRunnable(this);

	Runnable resumeTask = new PlaybackStartCheckRunnable(this);

	boolean playing = false;
	boolean autoStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SoundManager.getInstance().stopBgm();

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// A stored movie id selects a database item; rawMoviePath is read only when no stored id
		// is given.
		int myMvId = extras.getInt("KEY_MYMV_ID",
				-1);
		if (myMvId != -1) {
			MyMvDatabase cache = SoundManager.getInstance().getDataCache(this);
			this.myMv = cache.openDatabase(myMvId);
		} else {
			this.rawMoviePath = extras
					.getString("KEY_RAW_MOVIE_PATH");
		}

		startPosition = extras.getInt("KEY_START_POSITION",
				-1);
		endPosition = extras.getInt("KEY_END_POSITION", -1);

		// Positive positions are multiplied by 1000 (12 becomes 12000); zero and the -1 default
		// stay unchanged, so an absent extra remains -1.
		if (startPosition > 0) {
			startPosition *= 1000;
		}

		if (endPosition > 0) {
			endPosition *= 1000;
		}

		repeat = extras.getBoolean("KEY_REPEAT",
				false);
		slow = extras.getBoolean("KEY_SLOW", false);

		controller = new PlayerControlView(this);

		setControllerListeners();

		int mvId = getMvId();
		controller.setTitle(mvId);

		seekBar = controller.getSeekBar();
		controller.setSeekBarChangeListener(seekBarListener);

		// The play/stop button and the seek bar start disabled, so the user cannot act on them
		// until they are enabled again.
		controller.setPlayStop(true);
		controller.setPlayStopEnable(false);
		seekBar.setEnabled(false);

		videoContainer = new FrameLayout(this);
		textureView = new TextureView(this);
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		videoContainer.addView(textureView, contentParams);
		RelativeLayout.LayoutParams cparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Index 0 puts the video container first among the controller's children, so it is drawn
		// beneath the controls.
		controller.addView(videoContainer, 0, cparams);
		// Surface availability is reported to PlayerSurfaceListener, which holds this activity.
		textureView.setSurfaceTextureListener(surfaceListener);
		
		setContentView(controller);
		initPlayer();
	}

	public void scheduleProgressUpdate() {
		// Posts a single run of the progress updater 100 ms later on the activity handler; onStop
		// removes any pending run.
		handler.postDelayed(progressUpdater, 100);
	}

	Runnable progressUpdater = new ProgressUpdateRunnable(this);

	@Override
	public void onResume() {
		super.onResume();

		// onStop detached the TextureView, so it is added back here; on the first resume it still
		// has its parent and this is skipped.
		if ((null != textureView) && (null == textureView.getParent())) {
			FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			videoContainer.addView(textureView, contentParams);
		}
		
		// Recreates the player that onStop released; right after onCreate it already exists.
		if (player == null) {
			initPlayer();
		}
		controller.start();
	}

	@Override
	public void onStop() {
		controller.stop();
		// Pending progress updates are removed before the player is released and set to null.
		handler.removeCallbacks(progressUpdater);

		if (player != null) {
			player.release();
			player = null;
		}
		
		ViewGroup vg = null;
		// Detaching the view lets onResume add it back into the video container.
		if ((null != textureView) && (null != (vg = (ViewGroup)textureView.getParent()))) {
			vg.removeView(textureView);
		}
		
		super.onStop();
	}
}
