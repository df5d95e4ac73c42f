/*
 * Plays the success clip on a TextureView: when the surface is ready it creates a MediaPlayer for
 * R.raw.cardscan, stores it as successSound, routes it to the surface and starts it 500 ms later;
 * when the surface is destroyed, the activity releases the sound.
 */
package com.norvitra.aktmvm.card;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.norvitra.aktmvm.R;

class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
    final CardReaderSuccessActivity activity;

    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    VideoSurfaceListener(CardReaderSuccessActivity cardReaderSuccessActivity) {
        this.activity = cardReaderSuccessActivity;
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Surface surface = new Surface(surfaceTexture);
        this.activity.successSound = MediaPlayer.create(this.activity, R.raw.cardscan);
        this.activity.successSound.setSurface(surface);
        this.activity.successSound.setOnCompletionListener(new VideoCompletionListener(this));
        // The start is delayed 500 ms on the main looper; stopping is left to
        // VideoCompletionListener.
        new Handler(Looper.getMainLooper()).postDelayed(new VideoStartRunnable(this), 500);
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.activity.releaseSound();
        // Returning true tells the TextureView the surface texture can be released now.
        return true;
    }
}
