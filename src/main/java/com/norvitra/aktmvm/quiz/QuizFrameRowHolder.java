/*
 * Builds and holds the views of one four-cell grid row, where each cell is a shadow image with a
 * clickable photo button placed over it. The adapter creates a holder and calls attachTo once to
 * add its views to the row. On each bind it then calls showBitmaps and bindPage. Taps on a cell go
 * to a RowCellClickListener carrying that cell's file index.
 */
package com.norvitra.aktmvm.quiz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.SeType;

class QuizFrameRowHolder {
    final QuizFrameGridAdapter adapter;
    public BaseButton[] buttons;
    public ImageView[] shadowViews;

    public QuizFrameRowHolder(QuizFrameGridAdapter quizFrameGridAdapter) {
        this.adapter = quizFrameGridAdapter;
        this.buttons = new BaseButton[4];
        this.shadowViews = new ImageView[4];
        for (int i = 0; i < 4; ++i) {
            BaseButton baseButton;
            ImageView imageView;
            // All cells are placed by margins inside one RelativeLayout; with frame width 100,
            // margin 10 and photo margin 5, cell 2's shadow starts at 110 * 2 + 10 = 230 and its
            // photo at 235.
            this.buttons[i] = baseButton = new BaseButton(quizFrameGridAdapter.frame);
            this.shadowViews[i] = imageView = new ImageView(quizFrameGridAdapter.frame);
            int frameWidth = (int)quizFrameGridAdapter.resources.getDimension(R.dimen.model_album_photo_frame_width);
            int frameHeight = (int)quizFrameGridAdapter.resources.getDimension(R.dimen.model_album_photo_frame_height);
            int frameMarginLeft = (int)quizFrameGridAdapter.resources.getDimension(R.dimen.model_album_photo_frame_margin_left);
            int frameMarginTop = (int)quizFrameGridAdapter.resources.getDimension(R.dimen.model_album_photo_frame_margin_top);
            int photoWidth = (int)quizFrameGridAdapter.resources.getDimension(R.dimen.model_album_photo_width);
            int photoHeight = (int)quizFrameGridAdapter.resources.getDimension(R.dimen.model_album_photo_height);
            int photoMarginLeft = (int)quizFrameGridAdapter.resources.getDimension(R.dimen.model_album_photo_margin_left);
            int photoMarginTop = (int)quizFrameGridAdapter.resources.getDimension(R.dimen.model_album_photo_margin_top);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
            layoutParams.leftMargin = (frameMarginLeft + frameWidth) * i + frameMarginLeft + photoMarginLeft;
            layoutParams.topMargin = frameMarginTop + photoMarginTop;
            baseButton.setLayoutParams(layoutParams);
            baseButton.setBackground(null);
            baseButton.setPadding(0, 0, 0, 0);
            baseButton.setAdjustViewBounds(true);
            baseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            baseButton.setSeType(SeType.seTypeDecision);
            layoutParams = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
            layoutParams.leftMargin = (frameWidth + frameMarginLeft) * i + frameMarginLeft;
            layoutParams.topMargin = frameMarginTop;
            // The right margin on the last shadow makes the row span four frames and five margins,
            // matching the width the adapter gives the cell container.
            if (i == 3) {
                layoutParams.rightMargin = frameMarginLeft;
            }
            // Decoded once and cached on the adapter, so all holders share one bitmap.
            if (quizFrameGridAdapter.shadowBitmap == null) {
                quizFrameGridAdapter.shadowBitmap = BitmapFactory.decodeResource(quizFrameGridAdapter.frame.getResources(), R.drawable.album_frameshadow);
            }
            imageView.setImageBitmap(quizFrameGridAdapter.shadowBitmap);
            imageView.setLayoutParams(layoutParams);
        }
    }

    public void bindPage(int n) {
        int n2 = 0;
        // In mode 0 every cell is made unclickable and no listener is set.
        if (this.adapter.frame.mode == 0) {
            for (n2 = 0; n2 < 4; ++n2) {
                this.buttons[n2].setClickable(false);
            }
            return;
        }
        while (n2 < 4) {
            // Listeners are set only when the row's first index n is below the file count, and
            // each captures its own index n + n2.
            if (n < this.adapter.frame.frameFiles.size()) {
                this.buttons[n2].setOnClickListener(new RowCellClickListener(this, n + n2));
            }
            ++n2;
        }
    }

    /**
     * The shadow is added before the button in each cell so the button draws on top; call this
     * once per holder, since adding a view that already has a parent throws.
     */
    public void attachTo(RelativeLayout relativeLayout) {
        for (int i = 0; i < 4; ++i) {
            relativeLayout.addView(this.shadowViews[i]);
            relativeLayout.addView(this.buttons[i]);
        }
    }

    /**
     * bitmaps must hold at least four entries; a null entry hides that cell's button and shadow (8
     * is GONE, 0 is VISIBLE).
     */
    public void showBitmaps(Bitmap[] bitmaps) {
        for (int i = 0; i < 4; ++i) {
            if (bitmaps[i] == null) {
                this.buttons[i].setVisibility(8);
                this.shadowViews[i].setVisibility(8);
                continue;
            }
            this.buttons[i].setImageBitmap(bitmaps[i]);
            this.buttons[i].setVisibility(0);
            this.shadowViews[i].setVisibility(0);
        }
    }
}
