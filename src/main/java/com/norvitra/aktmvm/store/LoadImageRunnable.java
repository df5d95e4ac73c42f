/*
 * Loads an item bitmap on whatever thread runs this runnable. It then posts SetImageRunnable to
 * the activity's handler, so the ImageView is only touched from the handler's thread.
 */
package com.norvitra.aktmvm.store;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norvitra.aktmvm.security.BitmapLoader;

/**
 * Loads an image bitmap and hands it to the view on the handler
 */
class LoadImageRunnable implements Runnable {
    final StoreTopActivity activity;
    private final ImageView view;
    private final int itemIndex;

    LoadImageRunnable(StoreTopActivity activity, int itemIndex, ImageView view) {
        this.activity = activity;
        this.itemIndex = itemIndex;
        this.view = view;
    }

    @Override
    public void run() {
        // The item index is passed directly as the resource id to load.
        final Bitmap bitmap = BitmapLoader.loadBitmapResource(itemIndex, this.activity);
        this.activity.handler.post(new SetImageRunnable(this, this.view, bitmap));
    }

}
