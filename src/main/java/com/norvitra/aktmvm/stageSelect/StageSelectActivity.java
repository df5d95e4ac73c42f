/*
 * Runs a stage selection screen: it loads plate icons and movie file names through MusicUtils,
 * works out a button state for each stage from its download status, and shows the plates in a
 * Carousel placed inside the stage_preview frame, with page dots and blinking arrows. Selecting a
 * page goes through selectPage, which lights the matching dot, stores selectedPage and sets the OK
 * button image from buttonStates at that index. On every resume after the first, the states are
 * rebuilt and the carousel is refreshed only when a state changed. The three plate bitmaps are
 * decoded lazily in launchIntent and recycled together in finishWithTransition.
 */
package com.norvitra.aktmvm.stageSelect;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.download.DanceDownloader;
import com.norvitra.aktmvm.music.MusicUtils;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.store.StoreItem;

import java.util.ArrayList;

public class StageSelectActivity extends BaseActivity {

    /**
     * The three plate bitmaps are always set and cleared together, so a null check on
     * plateFrameBitmap stands for all of them.
     */
    Bitmap plateFrameBitmap;
    Bitmap purchaseRibbonBitmap;
    Bitmap downloadRibbonBitmap;
    /**
     * 主にダンスプレート画像
     */
    ArrayList stages;
    ArrayList featuredStages;
    /**
     * Read from the "MODE" intent extra, defaulting to 0; a value of 1 switches the title and
     * comment images.
     */
    int mode;
    Carousel coverFlow;
    /**
     * ページ位置を示すドットのレイアウト
     */
    private LinearLayout pageLayout;
    /**
     * 開くボタン
     */
    private BaseButton okButton;

    /**
     * 全ステージのボタン状態。0 - ok, 1 - download, 2 - 購入
     */
    ArrayList buttonStates;

    // 動画プレイヤー
    VideoView videoView;
    /**
     * Filled in only when the window gains focus, because view sizes are 0 before layout.
     */
    private int previewWidth;
    private int previewHeight;

    boolean loaded = false;

    Handler handler = new Handler();

    /**
     * Lets the first onResume skip the refresh, since onCreate has just built the button states.
     */
    private boolean firstResume = true;

    boolean needsRefresh = false;

    /**
     * Index into both stages and buttonStates; it starts at 0, so the first plate is selected when
     * onCreate calls selectPage.
     */
    int selectedPage = 0;

    public StageSelectActivity() {
        super(ResourceIds.slot10);
    }

    final void launchIntent() {
        // Decoding happens only once while the bitmaps are held; after finishWithTransition nulls
        // them, the next call decodes them again.
        if (plateFrameBitmap == null) {
            Resources resources = getResources();
            plateFrameBitmap = BitmapFactory.decodeResource(resources, R.drawable.stage_plate_frame);
            purchaseRibbonBitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.stage_plate_purchase_ribbon);
            downloadRibbonBitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.stage_plate_download_ribbon);
        }

    }

    /**
     * 現在表示しているページのドットをオンにする。
     */
    final void selectPage(int index) {
        // There is one dot per stage, so index must be in 0..count-1; updateButtonImage reads
        // buttonStates at the same index and throws outside that range.
        final int count = pageLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            final ImageView child = (ImageView) pageLayout.getChildAt(i);
            if (i == index) {
                child.setImageResource(R.drawable.location_on);
            } else {
                child.setImageResource(R.drawable.location_off);
            }
        }
        selectedPage = index;
        updateButtonImage(index);
    }

    /**
     * Throws IndexOutOfBoundsException for an index at or past the number of stages.
     */
    final int getButtonState(int plateIndex) {
        Integer state = (Integer) this.buttonStates.get(plateIndex);
        return state.intValue();
    }

    private void updateButtonImage(int index) {
        Integer state = (Integer) this.buttonStates.get(index);
        // The Integer is unboxed for the comparison; any value other than 0, 1 or 2 leaves the
        // current image in place.
        if (state == 0) {
            okButton.setImageResource(R.drawable.short_ok_button);
        } else if (state == 1) {
            okButton.setImageResource(R.drawable.short_download_button);
        } else if (state == 2) {
            okButton.setImageResource(R.drawable.short_buy_button);
        }
    }

    /**
     * プレート用のビットマップを解放する。
     */
    final void finishWithTransition() {
        // Recycled bitmaps must not be drawn again; launchIntent re-decodes them because the
        // fields are now null.
        if (plateFrameBitmap != null) {
            plateFrameBitmap.recycle();
            plateFrameBitmap = null;
            purchaseRibbonBitmap.recycle();
            purchaseRibbonBitmap = null;
            downloadRibbonBitmap.recycle();
            downloadRibbonBitmap = null;
        }
    }

    private void setupPager() {
        final int count = stages.size();
        // getDimension returns pixels as a float, which is truncated here; every dot gets this
        // same fixed size.
        int width = (int) getResources().getDimension(R.dimen.diamond_width_unit);
        int height = (int) getResources().getDimension(R.dimen.diamond_height);

        pageLayout = (LinearLayout) findViewById(R.id.pageLayout);
        // Dots are added in stage order, so dot i matches page i in selectPage.
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.location_off);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            pageLayout.addView(imageView, params);
        }
    }

    private void loadStages() {
        stages = MusicUtils.getPlateIconIds(this);
    }

    /**
     * 変更があったらtrueを返す。
     */
    private boolean refreshButtonStates() {
        boolean modified = false;

        // 新しいstates配列
        ArrayList states = new ArrayList();
        // Stage index i is used as a StoreItem ordinal, so stages must not be longer than
        // StoreItem.values().
        for (int i = 0; i < stages.size(); i++) {
            // ダウンロード済み
            if (DanceDownloader.isDownloaded(this, StoreItem.values()[i])) {
                states.add(Integer.valueOf(0));
            }
            // ダウンロード未済で無料ステージ
            else if (i == StoreItem.kiraKiraDays.ordinal()) {
                states.add(Integer.valueOf(1));
            } else {
                states.add(Integer.valueOf(2));
            }
        }
        // モデルに反映して、変更があったかどうかを返す。

        int count = states.size();
        // On the first call buttonStates is null, so the result is true; a change in the stage
        // count also counts as modified.
        if (this.buttonStates != null && this.buttonStates.size() == count) {
            for (int i = 0; i < count; i++) {
                Integer oldState = (Integer) this.buttonStates.get(i);
                Integer newState = (Integer) states.get(i);
                // Stops at the first differing entry; one difference is enough to report a change.
                if (!oldState.equals(newState)) {
                    modified = true;
                    break;
                }
            }
        } else {
            modified = true;
        }

        // The new list replaces the old one whether or not anything changed.
        this.buttonStates = states;

        return modified;
    }

    private void loadFeaturedStages() {
        featuredStages = MusicUtils.getMovieFileNames(this);
    }

    private void setupArrows() {
        // 点滅アニメーション（不透明～透明への変化を繰り返す）
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        // Alpha runs from 1 to 0 in 500 ms, then reverses, so one full blink takes 1000 ms and
        // repeats until cancelled in onStop.
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        this.findViewById(R.id.arrow_block).setAnimation(animation);
        ImageButton leftImageButton = (ImageButton) findViewById(R.id.arrow_left);
        ImageButton rightImageButton = (ImageButton) findViewById(R.id.arrow_right);
        // The left arrow gets NextItemClickListener and the right arrow gets
        // PrevItemClickListener.
        leftImageButton.setOnClickListener(new NextItemClickListener(this));
        rightImageButton.setOnClickListener(new PrevItemClickListener(this));
    }

    /**
     * ヘルプが表示済みかどうか
     *
     * @return チュートリアルが表示済みの場合はtrue，未表示の場合はfalse
     */
    final boolean isTutorialShown() {
        // Returns false until the danceLessonTutorial key has been stored as true.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                BaseHelpActivity.getTutorialPrefKey(ScreenType.danceLessonTutorial), false);
    }

    public void removeTransitionView() {
        // Installs a fresh StageSelectCarouselListener on the carousel; onCreate calls this after
        // setting the GL wrapper.
        coverFlow.setCoverFlowListener(new StageSelectCarouselListener(this));
    }

    // リスナー
    private View.OnClickListener clickListener = new CardClickListener(this);

    @Override
    public void onBeforeExit() {
        // The video view is drawn on top of the carousel, so it is hidden as well as stopped.
        if (this.videoView.isPlaying()) {
            this.videoView.stopPlayback();
        }
        this.videoView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHelpScreen(ScreenType.danceLessonSelect);
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, mode keeps its default of 0.
            mode = intent.getIntExtra("MODE", 0);
        }
        if (mode == 1) {
            setTitleImage(R.drawable.text_title_01_002);
            setComment(R.drawable.text_01_002);
        }

        // Order matters: stages must load before refreshButtonStates and setupPager read their
        // size, and okButton must be set before selectPage calls updateButtonImage.
        loadStages();
        refreshButtonStates();
        loadFeaturedStages();
        setupArrows();
        setupPager();
        this.okButton = (BaseButton) findViewById(R.id.button_ok);
        okButton.setOnClickListener(this.clickListener);
        // 動画プレイヤー
        this.videoView = (VideoView) findViewById(R.id.videoView1);
        videoView.setVisibility(View.INVISIBLE);
        videoView.setOnPreparedListener(new AdapterRefreshRunnable(this));
        selectPage(selectedPage);

        this.deferred = true;
        coverFlow = new Carousel(this);
        coverFlow.setGLWrapper(new StageSelectGlWrapper(this));

        removeTransitionView();

        FrameLayout stagePreview = (FrameLayout) findViewById(R.id.stage_preview);
        stagePreview.addView(coverFlow);
        // Stacks the video surface above the carousel's surface so the preview can play over it.
        coverFlow.setZOrderMediaOverlay(true);
        this.videoView.setZOrderOnTop(true);
    }

    @Override
    public void onPause() {
        if (this.videoView.isPlaying()) {
            this.videoView.stopPlayback();
        }
        this.videoView.setVisibility(View.INVISIBLE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // ここでアニメーション止める
        Animation animation = this.findViewById(R.id.arrow_block).getAnimation();
        // Stops the blink started in setupArrows; onResume restarts it.
        animation.cancel();
        super.onStop();
    }

    /**
     * 再開した時呼ばれるトリガ
     */
    @Override
    public void onResume() {
        needsRefresh = false;
        deferred = true;
        super.onResume();
        if (this.firstResume) {
            // 初回はonCreateで初期化済み
            this.firstResume = false;
        } else {
            // ボタン状態を更新し、変更があればカバーフローを更新する。
            coverFlow.setAnimetionSelection(this.selectedPage);
            boolean needsRefresh = refreshButtonStates();

            // When any state changed, the carousel is redrawn and the OK button image is updated
            // for the current page.
            if (needsRefresh) {
                coverFlow.refresh();
                updateButtonImage(this.selectedPage);
            } else {
                // With no change, deferred is cleared and finishLater is called instead of
                // refreshing.
                this.deferred = false;
                this.finishLater();
            }
        }
        // アニメーションの点滅。
        Animation animation = this.findViewById(R.id.arrow_block).getAnimation();
        // reset followed by start restarts the blink from full opacity on every resume.
        animation.reset();
        animation.start();

        SoundManager.getInstance().playBgmLooped(R.raw.bgm006fo, true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            final View stagePreview = findViewById(R.id.preview_layout);
            // Stores the preview_layout size once layout is done and focus is gained; it is
            // captured again on each later focus gain.
            previewWidth = stagePreview.getWidth();
            previewHeight = stagePreview.getHeight();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
