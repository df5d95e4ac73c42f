/*
 * Supplies the album list's views: position 0 is a spacer header, the last position a footer
 * holding a button that opens the delete help screen, and each position between is a row of four
 * photos built by AlbumRow. Rows handed back by the list are reused and rebound with bitmaps from
 * the activity's loadPhotoRow and with click indices for their photos. The first getView call asks
 * the activity to update its scroll state before any item is built, so the footer, which reads
 * needsScroll, is built after that update.
 */
package com.norvitra.aktmvm.model;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.SeType;

class ModelLessonAlbumAdapter extends BaseAdapter {
    final ModelLessonAlbumActivity activity;
    /**
     * Cleared on the first getView call so updateScrollState runs only once per adapter.
     */
    private boolean firstLoad = true;
    /**
     * Frame shadow image shared by all rows; null until the first AlbumRow decodes it.
     */
    Bitmap shadowBitmap;

    ModelLessonAlbumAdapter(ModelLessonAlbumActivity parentActivity) {
        this.activity = parentActivity;
    }

    // Header, rows of four photos (at least one) and footer.
    @Override
    public int getCount() {
        // Java division truncates toward zero, so 0 photos gives 0 + 3 = 3 items, 4 photos gives
        // 3/4 = 0 + 3 = 3, and 5 photos gives 4/4 = 1 + 3 = 4: header, two rows, footer.
        return ((this.activity.photoPaths.length - 1) / 4) + 3;
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    // Header and footer are kept out of view recycling.
    @Override
    public int getItemViewType(int position) {
        // -1 is the list's ignore type; every other position uses BaseAdapter's single default
        // type.
        return (position == 0 || position == getCount() + -1) ? -1 : super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsListView.LayoutParams lpRowContainer;
        View rowContainer;
        AlbumRow row;
        if (this.firstLoad) {
            this.firstLoad = false;
            this.activity.updateScrollState();
        }
        if (position == 0) {
            rowContainer = new View(this.activity);
            // Full-width spacer whose height is the scroll top margin dimension, tagged so the
            // recycling check can tell it apart from a row.
            lpRowContainer = new AbsListView.LayoutParams(-1, (int) this.activity.getResources().getDimension(R.dimen.no_comment_margin_top_scroll));
            rowContainer.setLayoutParams(lpRowContainer);
            rowContainer.setTag("header");
        } else if (position == getCount() - 1) {
            int footerHeight;
            // With no photos the footer is an empty View with no button and no layout params set.
            if (this.activity.photoPaths.length == 0) {
                rowContainer = new View(this.activity);
            } else {
                // When the list needs scrolling the footer is one button tall; otherwise its
                // height comes from computeAvailableHeight.
                if (this.activity.needsScroll) {
                    footerHeight = (int) this.activity.getResources().getDimension(R.dimen.model_album_button_height);
                } else {
                    footerHeight = this.activity.computeAvailableHeight();
                }
                FrameLayout footerView = new FrameLayout(this.activity);
                lpRowContainer = new AbsListView.LayoutParams(-1, footerHeight);
                footerView.setLayoutParams(lpRowContainer);
                BaseButton doneButton = new BaseButton(this.activity);
                FrameLayout.LayoutParams lpButton = new FrameLayout.LayoutParams(-1, (int) this.activity.getResources().getDimension(R.dimen.ok_button_height));
                // 80 is Gravity.BOTTOM, so the button sits at the footer's bottom edge above the
                // bottom margin.
                lpButton.gravity = 80;
                lpButton.bottomMargin = (int) this.activity.getResources().getDimension(R.dimen.model_album_button_margin_bottom);
                doneButton.setLayoutParams(lpButton);
                doneButton.setImageResource(R.drawable.delete_explanation_button);
                doneButton.setBackground(null);
                doneButton.setPadding(0, 0, 0, 0);
                doneButton.setSeType(SeType.seTypeDecision);
                doneButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                doneButton.setOnClickListener(new HelpClickListener(this));
                footerView.addView(doneButton);
                footerView.setTag("footer");
                rowContainer = footerView;
            }
        } else {
            boolean createNew;
            // A recycled view is reused only if it is a RelativeLayout not tagged header or
            // footer; its tag is then the AlbumRow built with it.
            if (convertView != null && convertView instanceof RelativeLayout) {
                if (convertView.getTag() != null && convertView.getTag() instanceof String) {
                    String tag = (String) convertView.getTag();
                    if (tag.equals("header") || tag.equals("footer")) {
                        createNew = true;
                    } else {
                        createNew = false;
                    }
                } else {
                    createNew = false;
                }
            } else {
                createNew = true;
            }
            // Row index is position minus the header, so position 3 is row 2, whose first photo
            // index is 8.
            int page = (position - 1) * 4;
            Bitmap[] bitmaps = this.activity.loadPhotoRow(position - 1);
            if (createNew) {
                RelativeLayout newRow = new RelativeLayout(this.activity);
                rowContainer = newRow;
                lpRowContainer = new AbsListView.LayoutParams(-1, -2);
                newRow.setLayoutParams(lpRowContainer);
                RelativeLayout drawingArea = new RelativeLayout(this.activity);
                // Four frames plus five gaps, the same total AlbumRow lays out across its slots.
                int drawingWidth = (int) this.activity.getResources().getDimension(R.dimen.model_album_photo_frame_width) * 4
                        + (int) this.activity.getResources().getDimension(R.dimen.model_album_photo_frame_margin_left) * 5;
                RelativeLayout.LayoutParams lpDrawingArea = new RelativeLayout.LayoutParams(drawingWidth, -2);
                // 14 is RelativeLayout.CENTER_HORIZONTAL, centering the photo area in the
                // full-width row.
                lpDrawingArea.addRule(14);
                drawingArea.setLayoutParams(lpDrawingArea);
                newRow.addView(drawingArea);
                row = new AlbumRow(this);
                row.attachTo(drawingArea);
                // Keeping the AlbumRow as the tag lets a recycled row be rebound without
                // rebuilding its views.
                newRow.setTag(row);
            } else {
                RelativeLayout rowContainer2 = (RelativeLayout) convertView;
                rowContainer = rowContainer2;
                row = (AlbumRow) rowContainer2.getTag();
            }
            // Fresh and recycled rows alike get new bitmaps and listeners here, replacing what the
            // row showed before.
            row.setBitmaps(bitmaps);
            row.setPageStart(page);
        }
        return rowContainer;
    }
}
