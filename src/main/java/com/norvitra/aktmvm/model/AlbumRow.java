/*
 * Builds one album list row of four photo slots, each a shadow frame image with a clickable photo
 * button laid over it. The adapter creates a row, calls attachTo to add its views to a container,
 * then on each bind calls setBitmaps and setPageStart to fill the slots and wire their clicks. The
 * row reads its dimensions and the shared shadow bitmap through the adapter, and its click
 * listeners reach the album activity through the adapter field.
 */
package com.norvitra.aktmvm.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.SeType;

class AlbumRow {
    final ModelLessonAlbumAdapter adapter;
    /**
     * Slot i of buttons and frames belong together; both arrays hold four entries, matching the
     * four-photo rows the adapter counts.
     */
    public BaseButton[] buttons = new BaseButton[4];
    public ImageView[] frames = new ImageView[4];

    public AlbumRow(ModelLessonAlbumAdapter adt) {
        RelativeLayout.LayoutParams lpFrame;
        this.adapter = adt;
        for (int i = 0; i < 4; i++) {
            this.buttons[i] = new BaseButton(this.adapter.activity);
            this.frames[i] = new ImageView(this.adapter.activity);
            int frameWidth = (int) this.adapter.activity.getResources().getDimension(R.dimen.model_album_photo_frame_width);
            int frameHeight = (int) this.adapter.activity.getResources().getDimension(R.dimen.model_album_photo_frame_height);
            int frameLeftMargin = (int) this.adapter.activity.getResources().getDimension(R.dimen.model_album_photo_frame_margin_left);
            int frameTopMargin = (int) this.adapter.activity.getResources().getDimension(R.dimen.model_album_photo_frame_margin_top);
            int imageWidth = (int) this.adapter.activity.getResources().getDimension(R.dimen.model_album_photo_width);
            int imageHeight = (int) this.adapter.activity.getResources().getDimension(R.dimen.model_album_photo_height);
            int imageLeftMargin = (int) this.adapter.activity.getResources().getDimension(R.dimen.model_album_photo_margin_left);
            int imageTopMargin = (int) this.adapter.activity.getResources().getDimension(R.dimen.model_album_photo_margin_top);
            RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            // Slots sit side by side with a gap before each frame, and the photo is offset inside
            // its frame; with frame width 100, gap 10 and slot 2, the frame starts at 230 and the
            // photo at 230 plus the image margin.
            lpImage.leftMargin = (((frameWidth + frameLeftMargin) * i) + frameLeftMargin) + imageLeftMargin;
            lpImage.topMargin = frameTopMargin + imageTopMargin;
            this.buttons[i].setLayoutParams(lpImage);
            this.buttons[i].setBackground(null);
            this.buttons[i].setPadding(0, 0, 0, 0);
            this.buttons[i].setAdjustViewBounds(true);
            this.buttons[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.buttons[i].setSeType(SeType.seTypeDecision);
            lpFrame = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
            lpFrame.leftMargin = ((frameWidth + frameLeftMargin) * i) + frameLeftMargin;
            lpFrame.topMargin = frameTopMargin;
            // Only the last slot adds a gap on its right, so four frames and five gaps give the
            // same drawing width the adapter computes for the row.
            if (i == 3) {
                lpFrame.rightMargin = frameLeftMargin;
            }
            // The frame shadow bitmap is decoded once and shared by all rows.
            if (this.adapter.shadowBitmap == null) {
                this.adapter.shadowBitmap = BitmapFactory.decodeResource(this.adapter.activity.getResources(), R.drawable.album_frameshadow);
            }
            this.frames[i].setImageBitmap(this.adapter.shadowBitmap);
            this.frames[i].setLayoutParams(lpFrame);
        }
    }

    /**
     * Gives each button a listener carrying its absolute photo index, row start plus slot, so with
     * start 8 the slots open photos 8 to 11; no listener is set when the start is at or past the
     * number of photo paths.
     */
    public void setPageStart(int newPageStart) {
        for (int i = 0; i < 4; i++) {
            if (newPageStart < this.adapter.activity.photoPaths.length) {
                this.buttons[i].setOnClickListener(new PhotoClickListener(this, newPageStart + i));
            }
        }
    }

    /**
     * Each frame is added before its button, so the button draws on top of its shadow frame.
     */
    public void attachTo(RelativeLayout parentView) {
        for (int i = 0; i < 4; i++) {
            parentView.addView(this.frames[i]);
            parentView.addView(this.buttons[i]);
        }
    }

    /**
     * Expects at least four entries; a null entry hides both views of its slot with GONE, and a
     * bitmap makes them visible again, which matters when a recycled row is rebound.
     */
    public void setBitmaps(Bitmap[] bitmaps) {
        for (int i = 0; i < 4; i++) {
            if (bitmaps[i] == null) {
                this.buttons[i].setVisibility(8);
                this.frames[i].setVisibility(8);
            } else {
                this.buttons[i].setImageBitmap(bitmaps[i]);
                this.buttons[i].setVisibility(0);
                this.frames[i].setVisibility(0);
            }
        }
    }
}
