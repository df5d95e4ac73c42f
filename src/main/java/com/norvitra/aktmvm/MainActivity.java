/*
 * Runs the top menu screen. A carousel of five items sits above a row of diamond indicators,
 * flanked by blinking arrows and a set of menu buttons. onCreate builds these views, starts the
 * notice checker and may create a news dialog. launchMenuTarget opens the chosen screen: items 1,
 * 3 and 4 open directly, while items 0 and 2 first show a progress overlay and run a purchase
 * check. Pause and resume cancel and restart the arrow blink, release the purchase manager and
 * restart the looping background music. Request code 100 results are passed on to a
 * MakeMvLauncher.
 */
package com.norvitra.aktmvm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.Utils.IntPair;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.NewsDialog;
import com.norvitra.aktmvm.base.ProgressOverlay;
import com.norvitra.aktmvm.card.CardListTopActivity;
import com.norvitra.aktmvm.dance.DanceLessonTopActivity;
import com.norvitra.aktmvm.model.ModelLessonTopActivity;
import com.norvitra.aktmvm.network.NoticeUpdateChecker;
import com.norvitra.aktmvm.ppLesson.PerfectPitchLevelActivity;
import com.norvitra.aktmvm.quiz.QuizTopActivity;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.stageSelect.Carousel;
import com.norvitra.aktmvm.store.PurchaseManager;

import java.sql.Date;
import java.util.List;

/**
 * トップメニュー画面
 *
 */
public class MainActivity extends BaseActivity {
	/**
	 * There is one icon per carousel item, and the array length sets the number of diamonds. Index
	 * order matches the itemId cases in launchMenuTarget: 0 dance, 1 card, 2 model, 3 pitch, 4
	 * quiz.
	 */
	static int[] menuIconIds = {
			R.drawable.dance,
			R.drawable.card,
			R.drawable.model,
			R.drawable.pitch,
			R.drawable.quiz,
	};

	boolean resumed = false;
	/**
	 * When set, the next onResume clears it and sets resumeState to 0 before the base class
	 * resumes.
	 */
	boolean pendingReset = false;
	/**
	 * Blocks showLoadingAndOpen from starting a second purchase check while one is still running.
	 */
	boolean loading = false;

	Carousel coverFlow;
	NoticeUpdateChecker dataLoader;
	RelativeLayout progressView;
	/**
	 * Non-null only when NewsDialog.shouldShow allowed it. It is cancelled before leaving the
	 * screen and dropped in onStop.
	 */
	NewsDialog checker;

	private ImageView[] diamonds;
	private ProgressBar progressCircle;
	ProgressOverlay menuPanel;
	Handler handler = new Handler();
	PurchaseManager storeLauncher;
	Bitmap bitmap;
	int currentIndex = 0;

	public MainActivity() {
		super(ResourceIds.slot0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsTracker.create(this).trackScreen("/\u30c8\u30c3\u30d7\u30e1\u30cb\u30e5\u30fc");

		bringCurtainOnTopOf(findViewById(R.id.arrow_block));
		bringCurtainOnTopOf(findViewById(R.id.menu_list));

		// These three calls do the following, in order: wire the help button, start the arrow
		// blink with its click handlers, and build the diamond row.
		finishWithTransition();
		removeTransitionView();

		onTransitionDone();

		// Must run before any menu tap, because showLoadingAndOpen shows this view.
		initProgressView();

		dataLoader = new NoticeUpdateChecker();
		dataLoader.start(this, new BadgeVisibilityListener(this));

		if (NewsDialog.shouldShow(this)) {
			checker = new NewsDialog(this);
		}
		bindMenuButtons();

		deferred = true;

		// The carousel is added into the menu_list frame. setZOrderMediaOverlay layers its surface
		// above the window's other media surfaces.
		initCoverFlow();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void initCoverFlow() {
		coverFlow = new Carousel(this);
		coverFlow.setGLWrapper(new GlWrapperFactory(this));

		StageSelectAdapter stageAdapter = new StageSelectAdapter(this);
		coverFlow.setCoverFlowListener(stageAdapter);

		FrameLayout frm = (FrameLayout) findViewById(R.id.menu_list);
		frm.addView(coverFlow);

		coverFlow.setZOrderMediaOverlay(true);
	}

	private void bindMenuButtons() {
		ImageButton b = (ImageButton) findViewById(R.id.button_01);
		b.setOnClickListener(new InfoClickListener(this));

		b = (ImageButton) findViewById(R.id.button_02);
		b.setOnClickListener(new StoreClickListener(this));

		b = (ImageButton) findViewById(R.id.button_03);
		b.setOnClickListener(new OptionClickListener(this));

		b = (ImageButton) findViewById(R.id.button_04);
		b.setOnClickListener(new LinkClickListener(this));

		b = (ImageButton) findViewById(R.id.button_05);
		b.setOnClickListener(new MarketLinkClickListener(this, b));
	}

	private void finishWithTransition() {
		BaseButton helpButton = (BaseButton) this.secondaryNaviView
				.findViewById(R.id.helpButton);
		helpButton.setOnClickListener(new HelpClickListener(this));
	}

	/**
	 * 矢印の点滅アニメーションとクリック処理の設定
	 */
	public void removeTransitionView() {
		{
			// Fades from opaque to clear over 500 ms and back in reverse without end, giving a
			// one-second blink cycle. onPause and onResume reach it again through getAnimation, so
			// it must be set here first.
			final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(500);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			findViewById(R.id.arrow_block).setAnimation(animation);

			ImageButton r = (ImageButton) findViewById(R.id.arrow_left);
			ImageButton l = (ImageButton) findViewById(R.id.arrow_right);

			r.setOnClickListener(new NextClickListener(this));
			l.setOnClickListener(new PrevClickListener(this));
		}
	}

	private void onTransitionDone() {
		final int dcount = menuIconIds.length;
		diamonds = new ImageView[dcount];

		// getDimension returns pixels as a float, which the cast truncates.
		final int w = (int)getResources().getDimension(R.dimen.diamond_width_unit);
		final int h = (int)getResources().getDimension(R.dimen.diamond_height);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.diamonds);
		for (int i = 0; i < dcount; i++) {
			final ImageView img = new ImageView(this);

			// The first diamond starts lit, matching currentIndex 0.
			if (i == 0) {
				img.setImageResource(R.drawable.location_on);
			}
			else {
				img.setImageResource(R.drawable.location_off);
			}

			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setAdjustViewBounds(true);

			final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
			layout.addView(img, param);

			diamonds[i] = img;
		}
	}

	private void initProgressView() {
		// 進捗ビュー
		progressView = (RelativeLayout) findViewById(R.id.progress_view);
		progressCircle = (ProgressBar) findViewById(R.id.progress_circle);
		progressCircle.setIndeterminate(true);
		progressView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Lights only the diamond at index i; for example, i = 2 lights the third one. An index
	 * outside the array leaves all of them off.
	 */
	final void selectDiamond(int i) {
		for (int k = 0; k < diamonds.length; k++) {
			if (k == i) {
				diamonds[k].setImageResource(R.drawable.location_on);
			}
			else {
				diamonds[k].setImageResource(R.drawable.location_off);
			}
		}
	}

	final void launchMenuTarget(final int itemId) {
		// Dismisses any news dialog before navigating away.
		if (checker != null) {
			checker.cancel();
		}

		switch (itemId) {
		// Items 0 and 2 go through the purchase check; the card list opens with an "update" extra
		// set to true.
		case 0: {
			showLoadingAndOpen(0);
			break;
		}
		case 1: {
			final Intent intent = new Intent(this, CardListTopActivity.class);
			intent.putExtra("update", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			openScreen(intent);
			break;
		}
		case 2: {
			showLoadingAndOpen(2);
			break;
		}
		case 3: {
			final Intent intent = new Intent(this, PerfectPitchLevelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			openScreen(intent);
			break;
		}
		case 4: {
			final Intent intent = new Intent(this, QuizTopActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			openScreen(intent);
			break;
		}
		default:
			break;
		}
	}

	private void showLoadingAndOpen(int i) {
		// A second tap while a check is running is ignored.
		if (loading == true) {
			return;
		}
		loading = true;
		// Created lazily because onPause releases it and sets it to null, so it is rebuilt after
		// each pause.
		if (storeLauncher == null) {
			storeLauncher = new PurchaseManager(this);
		}

		// Schedules a ResetFlagRunnable2 one second later on the main handler.
		handler.postDelayed(new ResetFlagRunnable2(this), 1000);

		progressView.setVisibility(View.VISIBLE);
		// Making the overlay clickable lets it take touches, so the menu underneath cannot be
		// tapped during the check.
		progressView.setClickable(true);

		// The item index travels inside the callback adapter.
		storeLauncher.checkPurchases(this, new StoreCallbackAdapter(this, i));
	}

	/**
	 * Only items 0 and 2 open a lesson screen; any other id does nothing.
	 */
	final void openLessonTop(final int itemId) {
		if (itemId == 0) {
			final Intent intent = new Intent(this, DanceLessonTopActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			openScreen(intent);
		}
		else if (itemId == 2) {
			final Intent intent = new Intent(this, ModelLessonTopActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			openScreen(intent);
		}
	}

	/**
	 * 未ダウンロードを知らせるダイアログ
	 */
	final void showNotDownloadedDialog() {
		final AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.verification).setMessage(R.string.not_downloaded);
		builder.show();
	}

	/**
	 * 更新データが未ダウンロードである旨の確認ダイアログ
	 */
	void showUpdateDialog(final int position, final List updates) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.verification).setMessage(R.string.update_not_downloaded);
        // The "yes" button at index 0 carries the update list and position to
        // DownloadClickListener; the "no" button has no listener.
        builder.addButton(R.string.yes, 0, new DownloadClickListener(this, updates, position));
        builder.addButton(R.string.no, 1, null);
        builder.show();
	}

	@Override
	public void goBack() {
		if (checker != null) {
			checker.cancel();
		}
		super.goBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Expects data to be non-null with three extras: an IntPair under KEY_PROFILE, an int
		// under KEY_MV_ID and a java.sql.Date under KEY_DATE. The launch is posted, so it runs
		// after this callback returns.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Bundle b = data.getExtras();
			final IntPair dirInfo = (IntPair) b.getSerializable("KEY_PROFILE");
			final int position = b.getInt("KEY_MV_ID");
			final Date recDate = (Date) b.getSerializable("KEY_DATE");
			handler.post(new MakeMvLauncher(this, dirInfo, position, recDate));
		}
	}

	@Override
	public void onPause() {
		resumed = false;
		if (storeLauncher != null) {
			storeLauncher.release();
			storeLauncher = null;
		}
		// Despite the variable name, this is the arrow block; its blink from removeTransitionView
		// is cancelled here and restarted in onResume.
		final View helpButton = findViewById(R.id.arrow_block);
		helpButton.getAnimation().cancel();
		super.onPause();
	}

	@Override
	protected void onStop() {
		checker = null;
		super.onStop();
	}

	@Override
	public void onResume() {
		resumed = true;
		// Cleared before super.onResume so the base class already sees resumeState 0.
		if (pendingReset == true) {
			pendingReset = false;
			resumeState = 0;
		}
		super.onResume();

		final View button = findViewById(R.id.button_05);
		// button_05 is made clickable again on every resume; its listener was given the button
		// itself.
		button.setClickable(true);

		final View helpButton = findViewById(R.id.arrow_block);
		final Animation animation = helpButton.getAnimation();
		animation.reset();
		animation.start();

		final SoundManager man = SoundManager.getInstance();
		// Starts the menu music on each resume, with looping turned on.
		man.playBgmLooped(R.raw.bgm002fo, true);
	}
}
