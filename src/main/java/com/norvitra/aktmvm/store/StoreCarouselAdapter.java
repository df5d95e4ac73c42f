package com.norvitra.aktmvm.store;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.security.BitmapLoader;
import com.norvitra.aktmvm.stageSelect.Carousel;
import com.norvitra.aktmvm.stageSelect.CarouselListener;

/**
 * Feeds the store plates to the shared carousel and turns its events into store actions. Carousel
 * positions are offset by initialSelection, so each runnable maps a position back to a plate index
 * with the same modulo. Selections and clicks are posted to the handler, and the video hooks do
 * nothing.
 */
class StoreCarouselAdapter implements CarouselListener {
    final StoreTopActivity activity;


    StoreCarouselAdapter(StoreTopActivity activity) {
        this.activity = activity;
    }


    @Override
    public int getCount(Carousel parent) {
        return StoreTopActivity.plateDrawables.length;
    }

    @Override
    public Bitmap getItemBitmap(Carousel parent, int position) {
        // With 6 plates and initialSelection 4, position 3 shows plate (4 + 3) % 6 = 1.
        return BitmapLoader.loadBitmapResource(StoreTopActivity.plateDrawables[(activity.initialSelection + position) % StoreTopActivity.plateDrawables.length], activity);
    }


    @Override
    public void onScrollEnd() {
        // When scrolling stops, only a deferred finish is carried out, and the flag is cleared so
        // it runs once.
        if (this.activity.deferred) {
            this.activity.finishLater();
            this.activity.deferred = false;
        }
    }

    // store carousel doesn't use videos
    @Override
    public void updateVideoLayout(RectF rfClient) {
    }

    @Override
    public void onScrollStart() {
        // store carousel doesn't use videos
    }

    @Override
    public void onItemSelected(Carousel parent, int position) {
        activity.handler.post(new StoreScrollToItemRunnable(this, position));
    }

    @Override
    public void onItemClicked(Carousel view, int position) {
        SoundManager.getInstance().playSe(0);

        // The click sound plays at once; the matching button's action follows on the handler.
        StoreCarouselAdapter.this.activity.handler.post(new StoreClickItemRunnable(this, position));
    }
}
