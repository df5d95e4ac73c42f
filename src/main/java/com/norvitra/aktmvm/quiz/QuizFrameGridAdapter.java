/*
 * Feeds the frame list screen a grid shown as rows of four frame images, with a header image at
 * the top and, in mode 0, a footer image at the bottom. Position 0 is the header, the last
 * position is the footer, and each position between shows one row of four files. Each row is a
 * RelativeLayout tagged with a QuizFrameRowHolder; a row handed back by the list is reused, and
 * its holder gets the page's bitmaps from loadPageBitmaps and its click targets from bindPage.
 */
package com.norvitra.aktmvm.quiz;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;

class QuizFrameGridAdapter
extends BaseAdapter {
    /**
     * Shadow image decoded once by the first row holder and shared by every cell of every row.
     */
    Bitmap shadowBitmap;
    final QuizFrameActivity frame;
    Resources resources;

    QuizFrameGridAdapter(QuizFrameActivity quizFrameActivity) {
        this.frame = quizFrameActivity;
        this.resources = quizFrameActivity.getResources();
    }

    @Override
    public int getCount() {
        // One header, one footer and ceil(count / 4) rows: 8 files give 7 / 4 + 3 = 4 positions
        // and 9 give 5; with 0 files, -1 / 4 truncates to 0, giving 3.
        return (this.frame.frameFiles.size() - 1) / 4 + 3;
    }

    @Override
    public Object getItem(int n) {
        return n;
    }

    @Override
    public long getItemId(int n) {
        return n;
    }

    @Override
    public int getItemViewType(int n) {
        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so the header and footer views are not kept for
        // recycling.
        if (n == 0 || n == this.getCount() - 1) {
            return -1;
        }
        return super.getItemViewType(n);
    }

    @Override
    public View getView(int n, View convertView, ViewGroup parent) {
        if (n == 0) {
            // With no files the header is a bare empty View.
            if (this.frame.frameFiles.size() == 0) {
                return new View(this.frame);
            }
            float cellMargin = this.resources.getDimension(R.dimen.quiz_frame_cell_margin);
            float textHeight;
            int textResId;
            if (this.frame.mode == 0) {
                textHeight = this.resources.getDimension(R.dimen.quiz_frame_view_top_text_height);
                textResId = R.drawable.quiz_text_framecheck;
            } else {
                textHeight = this.resources.getDimension(R.dimen.quiz_frame_get_top_text_height);
                textResId = R.drawable.quiz_text_frameselect;
            }
            FrameLayout header = new FrameLayout(this.frame);
            // Header height is the top scroll margin plus the text height plus one cell margin;
            // the text sits at the bottom (gravity 80 is Gravity.BOTTOM), just above that margin.
            header.setLayoutParams(new AbsListView.LayoutParams(-1, (int)(this.resources.getDimension(R.dimen.no_comment_margin_top_scroll) + textHeight + cellMargin)));
            header.setTag("header");
            ImageView textImage = new ImageView(this.frame);
            textImage.setImageResource(textResId);
            textImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, (int)textHeight);
            layoutParams.gravity = 80;
            layoutParams.bottomMargin = (int)cellMargin;
            header.addView(textImage, layoutParams);
            return header;
        }
        if (n == this.getCount() - 1) {
            if (this.frame.frameFiles.size() == 0) {
                return new View(this.frame);
            }
            // Only mode 0 gets the footer text image; other modes end with an empty View.
            if (this.frame.mode == 0) {
                float textHeight = this.resources.getDimension(R.dimen.quiz_frame_bottom_text_height);
                float cellMargin = this.resources.getDimension(R.dimen.quiz_frame_cell_margin);
                FrameLayout footer = new FrameLayout(this.frame);
                footer.setLayoutParams(new AbsListView.LayoutParams(-1, (int)(textHeight + cellMargin)));
                footer.setTag("footer");
                ImageView imageView = new ImageView(this.frame);
                imageView.setImageResource(R.drawable.quiz_text_framecheckdown);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, (int)textHeight);
                layoutParams.topMargin = (int)cellMargin;
                footer.addView(imageView, layoutParams);
                return footer;
            }
            return new View(this.frame);
        }
        // Header and footer views are never reused as rows
        boolean createNew;
        if (convertView != null && convertView instanceof RelativeLayout) {
            if (convertView.getTag() != null && convertView.getTag() instanceof String) {
                String tag = (String)convertView.getTag();
                createNew = tag.equals("header") || tag.equals("footer");
            } else {
                createNew = false;
            }
        } else {
            createNew = true;
        }
        // Position 0 is the header, so position n shows page n - 1, whose first file index is page
        // * 4; position 3 shows page 2, files 8 to 11.
        int page = n - 1;
        Bitmap[] bitmaps = this.frame.loadPageBitmaps(page);
        RelativeLayout row;
        QuizFrameRowHolder holder;
        if (createNew) {
            row = new RelativeLayout(this.frame);
            row.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            RelativeLayout cells = new RelativeLayout(this.frame);
            // Four frame widths plus five left margins, the same span the row holder lays its
            // cells across; rule 14 is CENTER_HORIZONTAL.
            int width = (int)this.frame.getResources().getDimension(R.dimen.model_album_photo_frame_width) * 4
                    + (int)this.frame.getResources().getDimension(R.dimen.model_album_photo_frame_margin_left) * 5;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, -2);
            layoutParams.addRule(14);
            cells.setLayoutParams(layoutParams);
            row.addView(cells);
            holder = new QuizFrameRowHolder(this);
            holder.attachTo(cells);
            row.setTag(holder);
        } else {
            row = (RelativeLayout)convertView;
            holder = (QuizFrameRowHolder)row.getTag();
        }
        // Bitmaps go in first; bindPage then sets click targets starting at the page's first file
        // index.
        holder.showBitmaps(bitmaps);
        holder.bindPage(page * 4);
        return row;
    }
}
