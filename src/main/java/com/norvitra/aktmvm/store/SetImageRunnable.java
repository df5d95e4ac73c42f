/*
 * Second half of LoadImageRunnable: it runs on the activity's handler and puts the loaded bitmap
 * into the target ImageView.
 */
package com.norvitra.aktmvm.store;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Set image bitmap on view
 */
class SetImageRunnable implements Runnable {
    private final ImageView view;
    private final Bitmap bitmap;
   final  LoadImageRunnable loader;

    SetImageRunnable(LoadImageRunnable loader, ImageView view, Bitmap bitmap) {
        this.loader = loader;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.view.setImageBitmap(bitmap);
    }
}
