/*
 * Opens one album photo: stores its absolute index on the activity, puts a fitted bitmap of it
 * into the zoom view, then calls onTransitionDone.
 */
package com.norvitra.aktmvm.model;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    final AlbumRow row;
    private final int page;

    PhotoClickListener(AlbumRow parent, int index) {
        this.row = parent;
        this.page = index;
    }

    @Override
    public void onClick(View view) {
        this.row.adapter.activity.photoIndex = this.page;
        this.row.adapter.activity.zoomImage.setImageBitmap(this.row.adapter.activity.decodeFittedBitmap(this.page));
        this.row.adapter.activity.onTransitionDone();
    }
}
