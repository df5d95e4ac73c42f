package com.norvitra.aktmvm.stageSelect;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Supplies a Carousel with its items and receives its events, all on the UI thread.
 */
public interface CarouselListener {
    /** Number of plates. */
    int getCount(Carousel parent);

    /** Picture of one plate; the carousel keeps it until the next refresh. */
    Bitmap getItemBitmap(Carousel parent, int position);

    /** Items are loaded (after setCoverFlowListener and refresh) or a scroll has settled. */
    void onScrollEnd();

    /** Screen rectangle, in view coordinates, of the front plate once it settles. */
    void updateVideoLayout(RectF rect);

    /** The user starts dragging the plates. */
    void onScrollStart();

    /** The carousel has settled on an item. */
    void onItemSelected(Carousel parent, int position);

    /** Tap on the front item. */
    void onItemClicked(Carousel parent, int position);
}
