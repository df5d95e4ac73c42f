/*
 * Toggles a stage's preview on the handler. A playing video is stopped and hidden, the looped
 * background music resumes, and loaded is cleared one second later. Otherwise the music stops and
 * the video view is shown with the stage's hashed file as its source.
 */
package com.norvitra.aktmvm.stageSelect;

import android.net.Uri;
import android.view.View;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.store.StoreFileUtils;

class PlayPreviewRunnable implements Runnable {
    final StageSelectCarouselListener listener;
    private final int position;

    PlayPreviewRunnable(StageSelectCarouselListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }


    @Override
    public void run() {
        if (this.listener.activity.videoView.isPlaying()) {
            this.listener.activity.videoView.stopPlayback();
            this.listener.activity.videoView.setVisibility(View.INVISIBLE);
            SoundManager.getInstance().playBgmLooped(R.raw.bgm006fo, true);
            // Until ResetPlayingRunnable runs, loaded stays set and onItemClicked ignores further
            // taps.
            this.listener.activity.handler.postDelayed(new ResetPlayingRunnable(this), 1000);
        } else {
            // onScrollStart sets needsRefresh, so a scroll begun after the click drops the queued
            // preview and leaves the music playing.
            if (this.listener.activity.needsRefresh) {
                return;
            }

            SoundManager.getInstance().stopBgm();
            this.listener.activity.videoView.setVisibility(View.VISIBLE);
            String videoFile = StoreFileUtils.getHashedFilePath(this.listener.activity, this.position, (String) this.listener.activity.featuredStages.get(this.position));
            this.listener.activity.videoView.setVideoURI(Uri.parse(videoFile));
        }
    }

}
