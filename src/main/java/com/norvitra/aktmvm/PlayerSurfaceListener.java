/*
 * Drives player setup from the TextureView's surface life cycle. When a surface becomes available
 * it configures the player in one of two modes: with myMv set, timed audio plus an overlay movie
 * whose duration is read from the file; otherwise plain movie playback from rawMoviePath, limited
 * to startPosition..endPosition when a start is given. It then sizes the seek bar, starts progress
 * updates and 100 ms later posts SurfaceReadyRunnable to resume playback. On destruction it stops
 * progress updates and releases the player, and the other tasks detect that through the nulled
 * field.
 */
package com.norvitra.aktmvm;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.music.MusicUtils;
import com.norvitra.aktmvm.mvrec.MediaDemuxer;

import java.io.File;
import java.util.Hashtable;

class PlayerSurfaceListener implements TextureView.SurfaceTextureListener {
    final MediaExtractorPlayerWithControllerActivity activity;

    PlayerSurfaceListener(MediaExtractorPlayerWithControllerActivity mediaextractorplayerwithcontrolleractivity) {
        activity = mediaextractorplayerwithcontrolleractivity;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int i, int j) {
        if (activity.myMv != null) {
            activity.player.setTrackType(2);
            Hashtable hashtable = MusicUtils.getSongTitleAndMoviePaths(activity, activity.myMv.mvId);
            File file = StorageDirs.getStorageDir(activity.getApplicationContext());
            // The movie file sits in the app storage directory under the mv's videoFileName.
            String moviePath = (new File(file, activity.myMv.videoFileName)).getAbsolutePath();
            // The duration in microseconds is read from the file's format before the player is
            // prepared with it.
            long durationUs = (new MediaDemuxer()).readFormat(moviePath).getLong("durationUs");
            activity.player.prepareAudioTimed(activity, (String) hashtable.get(MusicUtils.moviePath), durationUs);
            activity.player.setRawResource(activity, activity.myMv.mvId);
            Surface surface = new Surface(surfacetexture);
            activity.player.setOverlaySurface(surface, moviePath);
            // PlaybackControlAdapter sets activity.playing once the effect track starts.
            activity.player.setListener(new PlaybackControlAdapter(this));
        } else {
            activity.player.setTrackType(1);
            // A negative startPosition means no range is set and the whole movie plays.
            if (activity.startPosition >= 0) {
                activity.player.setRange(activity.startPosition, activity.endPosition);
            }
            Surface surface1 = new Surface(surfacetexture);
            activity.player.setSurface(surface1);
            activity.player.prepare(activity.rawMoviePath);
        }
        if (activity.slow) {
            activity.player.setVolume(0.75F);
        }
        activity.updateVideoLayout();
        // The seek bar max is the duration in milliseconds. Progress elsewhere is measured from
        // startPosition.
        int duration = activity.player.getDurationMs();
        // Progress elsewhere is measured relative to startPosition.
        activity.seekBar.setMax(duration);
        activity.scheduleProgressUpdate();
        activity.handler.postDelayed(new SurfaceReadyRunnable(this), 100);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) {
        // Progress updates are removed first because each tick reads player.
        activity.handler.removeCallbacks(activity.progressUpdater);
        if (activity.player != null) {
            activity.player.release();
            // Nulling player is the signal that the polling tasks check before touching it.
            activity.player = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int i, int j) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfacetexture) {
    }
}
