/*
 * Result screen after a successful scan. onCreate reads the card ID from the intent and fills the
 * image, name, series circle, number and new badge from the card table. It then picks the glow
 * frame by orientation, adds a video surface, pads the card image and wires the close and FAQ
 * controls. While videoPlaying is set, any touch or back press ends the video: the black frame is
 * removed, the success sound released and the video faded out over 500 ms. Otherwise back clears
 * the stack down to the card list.
 */
package com.norvitra.aktmvm.card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.database.CardDatabase;
import com.norvitra.aktmvm.music.CardFileHelper;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;

import java.io.File;
import java.util.HashMap;

public class CardReaderSuccessActivity extends BaseActivity {
    /**
     * Stays true unless the loaded card image is wider than it is tall.
     */
    private boolean isPortrait = true;
    private int cardId;
    TextureView videoView;
    /**
     * Cleared first in stopVideo, so a second touch during the fade does not run it again.
     */
    boolean videoPlaying = false;
    MediaPlayer successSound;
    Handler handler5;
    Runnable startRunnable = new SuccessFadeOutRunnable(this);

    public CardReaderSuccessActivity() {
        super(ResourceIds.slot25);
    }

    private void setupVideo() {
        Point screenSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(screenSize);

        // Keeps a 720:1280 shape from the screen width: a 1080 px wide screen gives a 1920 px tall
        // view. The width is -1 (MATCH_PARENT), and rule 15 centres it vertically.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1,
                (int) (1280.0f * (float) screenSize.x / 720.0f));
        layoutParams.addRule(15);

        videoView = new TextureView(this);

        View blackFrame = this.findViewById(R.id.video_black_frame);
        RelativeLayout parentLayout = (RelativeLayout) blackFrame.getParent();
        // Added to the black frame's parent, so it shares that RelativeLayout and draws above
        // children added earlier.
        parentLayout.addView(videoView, layoutParams);

        videoView.setSurfaceTextureListener(new VideoSurfaceListener(this));

        // Mutes the shared sound manager once the video surface is set up.
        SoundManager.getInstance().setVolume(0.0f);
    }

    /**
     * Stops the player if it is playing, then releases and nulls it, so later calls do nothing.
     */
    final void releaseSound() {
        if (successSound != null) {
            if (successSound.isPlaying()) {
                successSound.stop();
            }
            successSound.release();
            successSound = null;
        }
    }

    final void stopVideo() {
        if (videoPlaying) {
            videoPlaying = false;
            View blackFrame = this.findViewById(R.id.video_black_frame);
            ViewGroup parent = (ViewGroup) blackFrame.getParent();
            parent.removeView(blackFrame);
            this.releaseSound();
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(500L);
            fadeOut.setRepeatCount(0);
            // The listener is called when the 500 ms fade ends.
            fadeOut.setAnimationListener(new AnimationEndPostListener(this));
            videoView.startAnimation(fadeOut);
        }
    }

    @Override
    public void goBack() {
        if (videoPlaying) {
            this.stopVideo();
            // Resets the inherited backPressed flag, because this press was used only to stop the
            // video.
            backPressed = false;
        } else {
            Intent intent = new Intent(this, CardListTopActivity.class);
            // SINGLE_TOP with CLEAR_TOP returns to an existing card list instance and finishes the
            // activities above it, instead of creating a new list.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.openScreen(intent);
        }
    }

    /**
     * Fills the card views from the tblCard row for the intent's key_id (default -1); if there is
     * no row, the views stay as inflated. A key_new of 0 keeps the new badge visible, and any
     * other value hides it.
     */
    public void removeTransitionView() {
        this.cardId = this.getIntent().getIntExtra("key_id", -1);
        int isNew = this.getIntent().getIntExtra("key_new", 0);
        boolean showNewBadge = (isNew == 0);

        CardDatabase database = new CardDatabase(this);
        database.open();
        HashMap row = database.getRowByColumnAsMap("tblCard", "cardID", String.valueOf(this.cardId));
        database.closeDatabase();

        if (row != null) {
            String imgPath = CardFileHelper.getCardSeriesPath(this, (String) row.get("stepID"), (String) row.get("imgName"));
            ImageView cardImage = (ImageView) this.findViewById(R.id.new_card);
            File imgFile = new File(imgPath);

            if (imgFile.exists()) {
                Bitmap bmp = BitmapLoader.loadBitmapFile(imgFile.getAbsolutePath());
                cardImage.setImageBitmap(bmp);

                // A wider-than-tall image switches to landscape, which decides both the side
                // measured below and the paddings in launchIntent.
                if (bmp.getWidth() > bmp.getHeight()) {
                    this.isPortrait = false;
                }

                int imgSize = this.isPortrait ? bmp.getHeight() : bmp.getWidth();
                // Images shorter than 262 px on their long side shrink the card and glow frame
                // together. For example, a 131 px tall portrait image gives a scale of 0.5.
                if (imgSize < 262) {
                    float scale = (float) imgSize / 262.0f;
                    cardImage.setScaleX(scale);
                    cardImage.setScaleY(scale);

                    ImageView glowImage = (ImageView) this.findViewById(R.id.card);
                    glowImage.setScaleX(scale);
                    glowImage.setScaleY(scale);
                }
            } else {
                cardImage.setImageResource(R.drawable.cardlist_blank);
            }

            TextView nameText = (TextView) this.findViewById(R.id.info_text);
            nameText.setText((String) row.get("name"));
            // Names over 17 characters shrink so that about 17 characters' width fits. At 34 px
            // with 34 characters, the new size is 0.98 × 17, cast to 16 px; unit 0 means pixels.
            if (nameText.getText().length() > 17) {
                float scaleFactor = 17.0f * (float) nameText.getTextSize() / (float) nameText.getText().length();
                nameText.setTextSize(0, (int) (0.98f * scaleFactor));
            }

            ImageView circleImage = (ImageView) this.findViewById(R.id.circle_text);
            String circlePath = CardFileHelper.getStepCirclePath(this, (String) row.get("stepID"));
            File circleFile = new File(circlePath);
            if (circleFile.exists()) {
                Bitmap circleBmp = BitmapLoader.loadBitmapFile(circleFile.getAbsolutePath());
                circleImage.setImageBitmap(circleBmp);
            }

            if (!showNewBadge) {
                this.findViewById(R.id.new_star).setVisibility(View.INVISIBLE);
                this.findViewById(R.id.new_text).setVisibility(View.INVISIBLE);
            }

            TextView cardNumber = (TextView) this.findViewById(R.id.card_number);
            cardNumber.setText((String) row.get("number"));
        }
    }

    /**
     * Sizes the glow frame to 1120/1280 of the screen width and pads the card image inside it.
     * Design offsets are scaled by screen width / 1280. Portrait pads all four sides; landscape
     * pads only left and right. Example: on a 1280 px wide portrait screen, padLeft is 356 −
     * 27.79, cast to 328 px.
     */
    public void launchIntent() {
        Point screenSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(screenSize);

        int padLeft = 0;
        int padRight = 0;
        int padTop = 0;
        int padBottom = 0;

        if (this.isPortrait) {
            padLeft = (int) (((356.0f - 18.0f * 1.5437616f)) * (float) screenSize.x / 1280.0f);
            padRight = (int) (((356.0f - 20.0f * 1.5437616f)) * (float) screenSize.x / 1280.0f);
            padTop = (int) (((140.0f - 28.0f * 1.5437616f)) * (float) screenSize.x / 1280.0f);
            padBottom = (int) (((151.0f - 25.0f * 1.5437616f)) * (float) screenSize.x / 1280.0f);
        } else {
            padLeft = (int) (((226.0f - 18.0f * 0.6477684f)) * (float) screenSize.x / 1280.0f);
            padRight = (int) (((226.0f - 20.0f * 0.6477684f)) * (float) screenSize.x / 1280.0f);
        }

        ImageView cardFrame = (ImageView) this.findViewById(R.id.card);
        ViewGroup.LayoutParams frameParams = cardFrame.getLayoutParams();
        // Integer arithmetic: a 1080 px screen gives 1120 × 1080 / 1280 = 945 px.
        frameParams.height = 1120 * screenSize.x / 1280;
        cardFrame.setLayoutParams(frameParams);

        ImageView cardInner = (ImageView) this.findViewById(R.id.new_card);
        cardInner.setPadding(padLeft, padTop, padRight, padBottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the video plays, the first touch of any kind stops it and is consumed before any
        // child view sees it.
        if (videoPlaying) {
            this.stopVideo();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Fades the success image over 2000 ms and hands the view to the animation listener.
     */
    public void finishWithTransition() {
        ImageView successView = (ImageView) this.findViewById(R.id.success);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(2000L);
        fadeOut.setAnimationListener(new HideViewAnimationListener(this, successView));
        successView.startAnimation(fadeOut);
    }

    public void onTransitionDone() {
        BaseButton closeButton = (BaseButton) this.findViewById(R.id.keep_scan_button);
        TextView faqText = (TextView) this.findViewById(R.id.faq_text);
        faqText.setPaintFlags(faqText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Called last in onCreate, so both controls respond once the screen has been built.
        closeButton.setOnClickListener(new SuccessCloseClickListener(this));
        faqText.setOnClickListener(new SuccessFaqClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker tracker = AnalyticsTracker.create(this);
        tracker.trackScreen("/カードスキャン動画");
        tracker.trackScreen("/カードスキャン終了");
        this.hideHelpButton();
        // Must run before the glow frame choice and before launchIntent, because it sets
        // isPortrait.
        this.removeTransitionView();
        handler5 = new Handler();
        ImageView glowImg = (ImageView) this.findViewById(R.id.card);
        if (!this.isPortrait) {
            glowImg.setImageResource(R.drawable.scan_carddass_h_bg);
        } else {
            glowImg.setImageResource(R.drawable.scan_carddass_bg);
        }
        this.setupVideo();
        this.launchIntent();
        this.onTransitionDone();
    }

    @Override
    public void onResume() {
        super.onResume();
        SoundManager.getInstance().playBgmLooped(R.raw.bgm004fo, true);
    }

    // runs the base class's back handling, skipping the video check in goBack()
    void superGoBack() {
        super.goBack();
    }
}
