/*
 * Bridges the carousel to StageSelectActivity. It counts and draws the stage plates, and it
 * answers scroll, selection and click events by posting runnables to the activity's handler. The
 * activity's loaded, needsRefresh and deferred flags are shared with those runnables.
 * onItemClicked sets loaded and queues PlayPreviewRunnable. onScrollStart sets needsRefresh, stops
 * the video and queues ClearPreviewStateRunnable to reset both flags after 500ms.
 */
package com.norvitra.aktmvm.stageSelect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.security.BitmapLoader;

/**
 * Supplies the stage plates to the carousel view and reacts to its scroll,
 * selection and click events, including the preview video playback
 */
class StageSelectCarouselListener implements CarouselListener {
    final StageSelectActivity activity;

    StageSelectCarouselListener(StageSelectActivity activity) {
        this.activity = activity;
    }


    @Override
    public int getCount(Carousel parent) {
        return activity.stages.size();
    }

    @Override
    public Bitmap getItemBitmap(Carousel view, int position) {
        activity.launchIntent();

        Bitmap image = BitmapLoader.loadBitmapResource((Integer) activity.stages.get(position), activity);
        // The plate takes the frame's size. The stage image is drawn first at (44, 36), so the
        // frame drawn over it covers its edges.
        Bitmap merged = Bitmap.createBitmap(activity.plateFrameBitmap.getWidth(), activity.plateFrameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(image, 44.0f, 36.0f, null); // Offset of the image inside the frame
        canvas.drawBitmap(activity.plateFrameBitmap, 0, 0, null);

        // Button state 1 adds the download ribbon and 2 adds the purchase ribbon; any other state
        // adds none.
        int status = activity.getButtonState(position);
        if (status == 1) {
            // The ribbon is centred on the image height using integer division: an image 200 high
            // and a ribbon 60 high give y = 36 + 70 = 106.
            float y = 36 + (image.getHeight() - activity.downloadRibbonBitmap.getHeight()) / 2;
            canvas.drawBitmap(activity.downloadRibbonBitmap, 0, y, null);
        }
        if (status == 2) {
            float y = 36 + (image.getHeight() - activity.purchaseRibbonBitmap.getHeight()) / 2;
            canvas.drawBitmap(activity.purchaseRibbonBitmap, 0, y, null);
        }
        return merged;
    }

    @Override
    public void onScrollEnd() {
        // Ending a scroll runs the finishing calls and then clears deferred, which also re-enables
        // item clicks.
        activity.finishWithTransition();
        activity.finishLater();

        activity.deferred = false;
    }


    @Override
    public void updateVideoLayout(RectF rfClient) {
        // VideoLayoutRunnable applies the new rectangle later, on the handler.
        activity.handler.post(new VideoLayoutRunnable(this, rfClient));
    }


    @Override
    public void onScrollStart() {
        // While this is set, a queued PlayPreviewRunnable returns without starting the video.
        activity.needsRefresh = true;

        if (activity.videoView.isPlaying()) {
            activity.videoView.stopPlayback();
        }
        activity.videoView.setVisibility(View.INVISIBLE);

        SoundManager snd = SoundManager.getInstance();
        snd.playBgmLooped(R.raw.bgm006fo, true);

        // Clear the preview flags after 500ms
        activity.handler.postDelayed(new ClearPreviewStateRunnable(this), 500);
    }

    @Override
    public void onItemSelected(Carousel parent, int position) {
        // Both runnables go to the same handler and run in posting order: the page is selected
        // first, then any playing video is stopped.
        activity.handler.post(new ScrollToItemRunnable(this, position));

        // Stop the video
        activity.handler.post(new StopVideoRunnable(this));
    }

    @Override
    public void onItemClicked(Carousel v, int position) {
        // Taps are ignored while deferred is set or while a preview is queued or playing.
        if (activity.deferred || activity.loaded) {
            return;
        }

        SoundManager.getInstance().playSe(0);

        // Only button state 0 queues a preview. loaded stays set until the preview starts or
        // ResetPlayingRunnable or ClearPreviewStateRunnable clears it.
        if (activity.getButtonState(position) == 0) {
            activity.loaded = true;
            activity.handler.post(new PlayPreviewRunnable(this, position));
        }
    }

}
