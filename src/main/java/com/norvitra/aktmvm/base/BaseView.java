/*
 * Root layout of every base screen. It inflates the shared title, curtain, button and footer views
 * and loads their bitmaps once into static fields shared by all instances. The first instance
 * caches the display width, which requires an Activity context. Callers then switch the title and
 * comment images on or off with sentinel ids.
 */
package com.norvitra.aktmvm.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.ImageUtils;

/**
 * Base layout with a title image, a comment image, a curtain background and a footer.
 */
public class BaseView extends RelativeLayout {

    // bitmap resources
    private static Bitmap titleFrameBitmap;
    /**
     * Static, so it is decoded and scaled only once per process and reused by every screen.
     */
    private static Bitmap curtainBitmap;
    private static Bitmap backButtonBitmap;
    private static Bitmap helpButtonBitmap;
    private static Bitmap footerBitmap;
    /**
     * Zero means not yet measured. The first BaseView fills it, and later instances reuse it even
     * if the display changes.
     */
    private static int displayWidth = 0;

    private Context context;
    /**
     * Set by the activity through setBaseViewListener.
     */
    Callback listener;
    private ImageView titleImageView;
    private ImageView titleFrameView;
    private ImageView commentImageView;
    /**
     * Reset by clearBusy when the activity resumes.
     */
    boolean busy = false;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflation must come before setBitmap and the lookups, because they find views inside the
     * inflated layout.
     */
    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_base, this);
        if (displayWidth == 0) {
            Point displaySize = new Point();
            ((Activity) this.context).getWindowManager().getDefaultDisplay().getSize(displaySize);
            // The context cast requires that this view is created by an Activity.
            displayWidth = displaySize.x;
        }
        // The application's resources are used, so the shared bitmaps do not depend on one
        // activity's resources.
        setBitmap(context.getApplicationContext().getResources());
        titleImageView = (ImageView) findViewById(R.id.baseTitleImageView);
        commentImageView = (ImageView) findViewById(R.id.baseCommentImageView);
        BaseButton backButton = (BaseButton) findViewById(R.id.bakButton);
        // The back button's clicks go to BaseViewClickListener bound to this view.
        backButton.setOnClickListener(new BaseViewClickListener(this));
    }

    /**
     * Loads the shared bitmaps once, scaling some of them to the display width, and sets them on the views.
     * @param res The resource object for this view's content.
     */
    private void setBitmap(Resources res) {

        // frame bitmap
        if (titleFrameBitmap == null) {
            titleFrameBitmap = BitmapFactory.decodeResource(res, R.drawable.title_02_frame);
            int sideMargin = (int) res.getDimension(R.dimen.frame_margin_side);
            // scale this bitmap to keep aspect ratio
            int frameWidth = displayWidth - sideMargin * 2;
            // Scaled to fit the width between the margins. For example, a display width of 1080
            // with a margin of 40 gives 1000, and a 500 px wide bitmap is then scaled by 2.0.
            titleFrameBitmap = ImageUtils.scaleBitmap(titleFrameBitmap, (float) frameWidth / titleFrameBitmap
                    .getWidth());
        }
        // titleFrameView is assigned only here, so setTitleImage needs init to have run first.
        titleFrameView = (ImageView) findViewById(R.id.imageView1);
        titleFrameView.setImageBitmap(titleFrameBitmap);

        // background curtain bitmap
        if (curtainBitmap == null) {
            curtainBitmap = BitmapFactory.decodeResource(res, R.drawable.bg_curtain_01_iphone);
            // The curtain is scaled to the full display width. For example, 1080 / 540 gives a
            // factor of 2.0.
            curtainBitmap = ImageUtils.scaleBitmap(curtainBitmap, (float) displayWidth / curtainBitmap.getWidth());
        }
        ImageView curtainView = (ImageView) findViewById(R.id.imageView4);
        curtainView.setImageBitmap(curtainBitmap);

        // back button bitmap
        if (backButtonBitmap == null) {
            // The buttons and the footer are decoded at their resource size, without scaling.
            backButtonBitmap = BitmapFactory.decodeResource(res, R.drawable.button_01_back);
        }
        BaseButton backButton = (BaseButton) findViewById(R.id.bakButton);
        backButton.setImageBitmap(backButtonBitmap);

        // help button bitmap
        if (helpButtonBitmap == null) {
            helpButtonBitmap = BitmapFactory.decodeResource(res, R.drawable.button_01_help);
        }
        BaseButton helpButton = (BaseButton) findViewById(R.id.helpButton);
        helpButton.setImageBitmap(helpButtonBitmap);

        // bottom footer image
        if (footerBitmap == null) {
            footerBitmap = BitmapFactory.decodeResource(res, R.drawable.footer);
        }
        ImageView footerView = (ImageView) findViewById(R.id.imageView_footer);
        footerView.setImageBitmap(footerBitmap);
    }

    public void clearBusy() {
        busy = false;
    }

    public void setBaseViewListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * -1 hides the comment and keeps its space (INVISIBLE). Any other value is used as a drawable
     * id.
     */
    public void setComment(int drawableId) {
        if (drawableId == -1) {
            commentImageView.setVisibility(View.INVISIBLE);
        } else {
            commentImageView.setImageResource(drawableId);
            commentImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * -2 hides both the title and its frame, -1 shows only the empty frame, and any other value
     * shows that drawable inside the frame.
     */
    public void setTitleImage(int drawableId) {
        if (drawableId == -2) {
            titleImageView.setVisibility(View.INVISIBLE);
            titleFrameView.setVisibility(View.INVISIBLE);
        } else if (drawableId == -1) {
            titleImageView.setVisibility(View.INVISIBLE);
            titleFrameView.setVisibility(View.VISIBLE);
        } else {
            titleImageView.setImageResource(drawableId);
            titleImageView.setVisibility(View.VISIBLE);
            titleFrameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the image changes. The visibility set by an earlier setTitleImage(int) call stays as it
     * was.
     */
    public void setTitleImage(Bitmap bitmap) {
        titleImageView.setImageBitmap(bitmap);
    }

}
