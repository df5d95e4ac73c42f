/*
 * Shows a help screen chosen by the ScreenType passed in the "page" extra. Most types get one
 * image stretched to the screen width. The four tutorial types get a paged viewer driven by arrows
 * and touch, with a button that opens the matching lesson screen. onCreate reads the extra,
 * records the screen as seen in the default shared preferences, wires the button, then takes the
 * single-image or pager path based on the flag from setupTitleAndTracking. The pager path fills
 * pageImages, pageCount and pageIndex, which turnPage and updateArrowVisibility later read.
 * onPause and onResume stop and restart the blinking arrow animation.
 */
package com.norvitra.aktmvm.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.ImageUtils;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.model.ModelLessonSelectFrameActivity;
import com.norvitra.aktmvm.mvrec.MVRecodeActivity;
import com.norvitra.aktmvm.ppLesson.PerfectPitchGameActivity;
import com.norvitra.aktmvm.quiz.QuizLessonActivity;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;

public class BaseHelpActivity extends BaseActivity {
	/**
	 * True for every screen type except the four tutorials; set once in launchIntent and read in
	 * onCreate to choose the layout path.
	 */
	private boolean singleImage;
	private int[] pageImages;
	private ScreenType page;
	/**
	 * pageCount is the length of pageImages. pageIndex is zero-based and kept within
	 * 0..pageCount-1 by the end checks in turnPage.
	 */
	int pageCount;
	int pageIndex;
	int swipeOffset = 0;
	private ImageView helpImage;
	GestureDetector gestureDetector;

	public BaseHelpActivity() {
		super(ResourceIds.HELP);
	}

	/**
	 * Ignores a step past either end. Otherwise it moves one page, loads and scales that page's
	 * bitmap, then refreshes the page number, the arrows and the button.
	 */
	void turnPage(boolean forward) {
		if (pageIndex == 0 && !forward) {
			return;
		}
		if (pageIndex == pageCount - 1 && forward) {
			return;
		}
		if (!forward) {
			pageIndex--;
		} else {
			pageIndex++;
		}
		Bitmap bitmap = BitmapLoader.loadBitmapResource(pageImages[pageIndex],
				this);
		int width = bitmap.getWidth();
		// Wide bitmaps are enlarged by two thirds of their excess width ratio, starting from 1 at
		// 1240 px. For example, 2480 px gives (2 * 2 + 1) / 3 ≈ 1.67, and 1240 px or narrower
		// keeps scale 1.
		if (width > 1240) {
			float scale = ((width / 1240f) * 2 + 1) / 3;
			helpImage.setScaleX(scale);
			helpImage.setScaleY(scale);
		} else {
			helpImage.setScaleX(1);
			helpImage.setScaleY(1);
		}
		helpImage.setImageBitmap(bitmap);
		showPageNumber(pageIndex);
		updateArrowVisibility();

		// The button is visible only on the final page; earlier pages remove it from the layout
		// with GONE.
		if (pageIndex == pageCount - 1) {
			findViewById(R.id.button).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.button).setVisibility(View.GONE);
		}
	}

	/**
	 * Returns "pref_tutorial_" plus the constant's name, for example pref_tutorial_quizTutorial.
	 * Returns null for a null argument; any non-null enum constant is found by the values() loop.
	 */
	public static String getTutorialPrefKey(ScreenType screenType) {

		if (screenType == null) {
			return null;
		}

		boolean exists = false;
		for (ScreenType scre : ScreenType.values()) {
			if (scre.equals(screenType)) {
				exists = true;
			}
		}
		if (!exists) {
			return null;
		}
		return "pref_tutorial_" + screenType.name();
	}

	/**
	 * The "page" extra must be present, because switching on a null ScreenType in
	 * setupTitleAndTracking throws NullPointerException.
	 */
	private void launchIntent() {
		Intent intent = getIntent();
		page = (ScreenType) intent.getSerializableExtra("page");
		singleImage = setupTitleAndTracking(page);
	}

	/**
	 * Maps the zero-based index to the page_1..page_5 drawables, so index 2 shows page_3. Indexes
	 * above 4 leave the image unchanged.
	 */
	private void showPageNumber(int pageIndex) {
		ImageView imageView = (ImageView) findViewById(R.id.page_number);
		switch (pageIndex + 1) {
		case 1:
			imageView.setImageResource(R.drawable.page_1);
			break;
		case 2:
			imageView.setImageResource(R.drawable.page_2);
			break;
		case 3:
			imageView.setImageResource(R.drawable.page_3);
			break;
		case 4:
			imageView.setImageResource(R.drawable.page_4);
			break;
		case 5:
			imageView.setImageResource(R.drawable.page_5);
			break;
		}
	}

	/**
	 * Sets the title image and reports a screen view for each listed type. Returns false only for
	 * the four tutorial types; the default branch changes nothing and returns true.
	 */
	private boolean setupTitleAndTracking(ScreenType screenType) {
		boolean singleImage = true; // show single image, no scrolling
		switch (screenType) {
		case menu:
			setTitleImage(R.drawable.text_title_01_007);
			AnalyticsTracker.create(this).trackScreen(
					"/トップメニューヘルプ");
			break;

		case danceLessonTop:
			setTitleImage(R.drawable.text_title_01_001);
			AnalyticsTracker.create(this).trackScreen(
					"/ダンストップヘルプ");
			break;
		case danceLessonSelect:
			setTitleImage(R.drawable.text_title_01_001);
			AnalyticsTracker.create(this).trackScreen(
					"/ダンス楽曲選択ヘルプ");
			break;
		case danceLessonTraining:
			setTitleImage(R.drawable.text_title_01_001);
			AnalyticsTracker.create(this).trackScreen(
					"/ダンス練習メニューヘルプ");
			break;
		case danceLessonMVList:
			setTitleImage(R.drawable.text_title_01_003);
			AnalyticsTracker.create(this).trackScreen(
					"/ダンスMVリストヘルプ");
			break;
		case danceLessonMVListDelete:
			setTitleImage(R.drawable.text_title_01_003);
			AnalyticsTracker.create(this).trackScreen(
					"/ダンスMVリスト削除ヘルプ");
			break;
		case danceLessonMVPlayer:
			setTitleImage(R.drawable.text_title_01_003);
			AnalyticsTracker.create(this).trackScreen(
					"/ダンスMV詳細ヘルプ");
			break;
		case danceLessonRecord:
			setTitleImage(R.drawable.text_title_01_002);
			AnalyticsTracker.create(this).trackScreen(
					"/ダンス撮影完了ヘルプ");
			break;
		case cardTop:
			setTitleImage(R.drawable.text_title_01_004);
			AnalyticsTracker.create(this).trackScreen(
					"/カードトップヘルプ");
			break;
		case cardList:
			setTitleImage(R.drawable.text_title_01_004);
			AnalyticsTracker.create(this).trackScreen(
					"/カードリストヘルプ");
			break;
		case modelLessonFrameSelect:
			setTitleImage(R.drawable.text_title_01_011);
			AnalyticsTracker.create(this).trackScreen(
					"/モデルフレーム選択ヘルプ");
			break;
		case modelLessonAlbumDelete:
			setTitleImage(R.drawable.text_title_01_011);
			AnalyticsTracker.create(this).trackScreen(
					"/モデルアルバム削除ヘルプ");
			break;
		case perfectPitchTop:
			setTitleImage(R.drawable.text_title_01_015);
			AnalyticsTracker.create(this).trackScreen(
					"/絶対音感トップヘルプ");
			break;
		case perfectPitchGame:
			setTitleImage(R.drawable.text_title_01_015);
			AnalyticsTracker.create(this).trackScreen(
					"/絶対音感ゲームヘルプ");
			break;
		case perfectPitchTraining:
			setTitleImage(R.drawable.text_title_01_015);
			AnalyticsTracker.create(this).trackScreen(
					"/絶対音感練習ヘルプ");
			break;
		case store:

			setTitleImage(R.drawable.text_title_01_006);
			AnalyticsTracker.create(this).trackScreen("/ストアヘルプ");
			break;
		case quizTop:
			setTitleImage(R.drawable.text_title_01_18);
			AnalyticsTracker.create(this).trackScreen(
					"/クイズレッスントップヘルプ");
			break;
		case quizLesson:
			setTitleImage(R.drawable.text_title_01_18);
			AnalyticsTracker.create(this).trackScreen(
					"/クイズレッスンゲームヘルプ");
			break;
		case quizResult:
			setTitleImage(R.drawable.text_title_01_18);
			AnalyticsTracker.create(this).trackScreen(
					"/クイズレッスン結果発表ヘルプ");
			break;
		case danceLessonTutorial:
			setTitleImage(R.drawable.text_title_01_002);
			AnalyticsTracker.create(this).trackScreen(
					"/ダンスレッスンチュートリアル");
			singleImage = false;
			break;
		case modelLessonTutorial:
			setTitleImage(R.drawable.text_title_01_011);
			AnalyticsTracker.create(this).trackScreen(
					"/モデルチュートリアル");
			singleImage = false;
			break;
		case perfectPitchTutorial:
			setTitleImage(R.drawable.text_title_01_015);
			AnalyticsTracker.create(this).trackScreen(
					"/絶対音感チュートリアル");
			singleImage = false;
			break;
		case quizTutorial:
			setTitleImage(R.drawable.text_title_01_18);
			AnalyticsTracker.create(this).trackScreen(
					"/クイズチュートリアル");
			singleImage = false;
			break;

		default:
			break;
		}
		return singleImage;
	}

	/**
	 * Reached only through setupPager, which onCreate calls only when singleImage is false. That
	 * means only the four tutorial cases arrive here, and each of them assigns pageImages before
	 * its length is read.
	 */
	private void setupPages(ScreenType screenType) {
		ImageView bgView = (ImageView) findViewById(R.id.background);
		bringCurtainOnTopOf(bgView);
		switch (screenType) {
		case danceLessonTutorial:
			pageImages = new int[] { R.drawable.dance_tutorial_01,
					R.drawable.dance_tutorial_02, R.drawable.dance_tutorial_03,
					R.drawable.dance_tutorial_04, R.drawable.dance_tutorial_05 };
			bgView.setImageResource(R.drawable.dance_tutorial_bg);
			break;
		case modelLessonTutorial:
			pageImages = new int[] { R.drawable.model_tutorial_01,
					R.drawable.model_tutorial_02, R.drawable.model_tutorial_03,
					R.drawable.model_tutorial_04 };
			bgView.setImageResource(R.drawable.model_tutorial_bg);
			break;
		case perfectPitchTutorial:
			pageImages = new int[] { R.drawable.pitchlesson_help_02_s };
			bgView.setImageResource(R.drawable.model_tutorial_bg);
			break;
		case quizTutorial:
			// The quiz tutorial sets no background, so the background view keeps whatever the
			// layout gives it.
			pageImages = new int[] { R.drawable.help_quiz2_s };
			break;
		default:
			break;
		}
		pageCount = pageImages.length;
		pageIndex = 0;
		// The first page uses the same width-based scaling rule as turnPage, so page 1 matches the
		// pages reached later.
		Bitmap bitmap = BitmapLoader.loadBitmapResource(pageImages[0], this);
		int width = bitmap.getWidth();
		if (width > 1240) {
			float scale = ((width / 1240f) * 2 + 1) / 3;
			helpImage.setScaleX(scale);
			helpImage.setScaleY(scale);
		} else {
			helpImage.setScaleX(1);
			helpImage.setScaleY(1);
		}
		helpImage.setImageBitmap(bitmap);

		ImageView pageNumView = (ImageView) findViewById(R.id.page_number);
		pageNumView.setImageResource(R.drawable.page_1);
		ImageView pageCntView = (ImageView) findViewById(R.id.page_count);
		// The total-pages image covers counts 2 to 5. A single page, as in the perfect pitch and
		// quiz tutorials, hides the counter and shows the button at once because that page is
		// already the last.
		switch (pageCount) {
		case 1:
			findViewById(R.id.page_layout).setVisibility(View.INVISIBLE);
			findViewById(R.id.button).setVisibility(View.VISIBLE);
			break;
		case 2:
			pageCntView.setImageResource(R.drawable.page_2);
			break;
		case 3:
			pageCntView.setImageResource(R.drawable.page_3);
			break;
		case 4:
			pageCntView.setImageResource(R.drawable.page_4);
			break;
		case 5:
			pageCntView.setImageResource(R.drawable.page_5);
			break;
		}
	}

	/**
	 * Hides every paging control and picks one image per type. The default keeps imageId at 0,
	 * which skips loading and leaves helpImage unchanged.
	 */
	private void showSingleImage(ScreenType screenType) {
		findViewById(R.id.page_layout).setVisibility(View.GONE);
		findViewById(R.id.arrow_left).setVisibility(View.GONE);
		findViewById(R.id.arrow_right).setVisibility(View.GONE);
		int imageId = 0;
		switch (screenType) {
		case menu:
			imageId = R.drawable.help1_s;
			break;

		case danceLessonTop:
			imageId = R.drawable.help2_s;
			break;
		case danceLessonSelect:
			imageId = R.drawable.help3_s;
			break;
		case danceLessonTraining:
			imageId = R.drawable.help4_s;
			break;
		case danceLessonMVList:
			imageId = R.drawable.help5_s;
			break;
		case danceLessonMVListDelete:
			imageId = R.drawable.help10_s;
			break;
		case danceLessonMVPlayer:
			imageId = R.drawable.help6_s;
			break;
		case danceLessonRecord:
			imageId = R.drawable.help12_s;
			break;
		case cardTop:
			imageId = R.drawable.cardlist_help_01_s;
			break;
		case cardList:
			imageId = R.drawable.help8_s;
			break;
		case modelLessonFrameSelect:
			imageId = R.drawable.modellesson_help_01_s;
			break;
		case modelLessonAlbumDelete:
			imageId = R.drawable.help11_s;
			break;
		case perfectPitchTop:
			imageId = R.drawable.pitchlesson_help_01_s;
			break;
		case perfectPitchGame:
			imageId = R.drawable.pitchlesson_help_02_s;
			break;
		case perfectPitchTraining:
			imageId = R.drawable.pitchlesson_help_03_s;
			break;
		case store:
			imageId = R.drawable.help9_s;
			break;
		case quizTop:
			imageId = R.drawable.help_quiz1_s;
			break;
		case quizLesson:
			imageId = R.drawable.help_quiz2_s;
			break;
		case quizResult:
			imageId = R.drawable.help_quiz3_s;
			break;
		default:
			break;
		}
		if (imageId > 0) {
			Point dim = new Point();
			getWindowManager().getDefaultDisplay().getSize(dim);
			// For example, a 1000×500 bitmap on a display 1080 px wide is enlarged to 1080×540.
			// Multiplying before dividing keeps integer precision.
			Bitmap bitmap = BitmapLoader.loadBitmapResource(imageId, this);
			// fit to screen width, keeping the aspect ratio
			bitmap = ImageUtils.enlargeBitmap(bitmap, dim.x, dim.x
					* bitmap.getHeight() / bitmap.getWidth());
			helpImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * setupPages must run first, because setupArrowButtons and setupLayout read the pageCount it
	 * sets.
	 */
	private void setupPager(ScreenType screenType) {
		setupPages(screenType);
		setupTouch();
		setupArrowButtons();
		setupLayout();
	}

	/**
	 * Only multi-page tutorials get top and bottom margins and top-anchored fitting. The pivot at
	 * the top centre of the display makes the scale from turnPage and setupPages grow downward and
	 * evenly sideways instead of around the view's centre.
	 */
	private void setupLayout() {
		if (pageCount != 1) {
			// leave margins above and below the page image
			Point dim = new Point();
			getWindowManager().getDefaultDisplay().getSize(dim);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) helpImage
					.getLayoutParams();
			params.topMargin = (int) getResources().getDimension(
					R.dimen.no_comment_margin_top);
			params.bottomMargin = (int) getResources().getDimension(
					R.dimen.help_margin_bottom);
			helpImage.setLayoutParams(params);
			helpImage.setScaleType(ImageView.ScaleType.FIT_START);
			helpImage.setPivotX(dim.x / 2);
			helpImage.setPivotY(0);
		}
	}

	/**
	 * The detector is kept in a field; the image's touch listener receives this activity.
	 */
	private void setupTouch() {
		gestureDetector = new GestureDetector(this, new HelpGestureListener(this));
		helpImage.setOnTouchListener(new HelpTouchListener(this));
	}

	/**
	 * The back control (id arrow_right) starts hidden and unclickable, since paging begins on the
	 * first page. With more than one page, the arrow block blinks with a 500 ms fade that reverses
	 * and repeats forever, and both controls get click listeners.
	 */
	private void setupArrowButtons() {
		ImageButton leftView = (ImageButton) findViewById(R.id.arrow_right);
		leftView.setVisibility(View.GONE);
		leftView.setClickable(false);

		ImageButton rightView = (ImageButton) findViewById(R.id.arrow_left);
		if (pageCount == 1) {
			rightView.setVisibility(View.GONE);
		} else {
			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(500);
			fadeOut.setRepeatCount(Animation.INFINITE);
			fadeOut.setRepeatMode(Animation.REVERSE);
			findViewById(R.id.arrow_block).setAnimation(fadeOut);

			leftView.setOnClickListener(new HelpPageClickListener(this));
			rightView.setOnClickListener(new HelpNextListener(this));
		}
	}

	/**
	 * The back control is shown and clickable only past the first page. The forward control is
	 * shown and clickable only before the last page.
	 */
	private void updateArrowVisibility() {
		ImageButton leftView = (ImageButton) findViewById(R.id.arrow_right);
		ImageButton rightView = (ImageButton) findViewById(R.id.arrow_left);
		if (pageIndex > 0) {
			leftView.setVisibility(View.VISIBLE);
			leftView.setClickable(true);
		} else {
			leftView.setVisibility(View.GONE);
			leftView.setClickable(false);
		}
		if (pageIndex < pageCount - 1) {
			rightView.setVisibility(View.VISIBLE);
			rightView.setClickable(true);
		} else {
			rightView.setVisibility(View.GONE);
			rightView.setClickable(false);
		}
	}

	/**
	 * The dance tutorial copies every original extra into the intent for MVRecodeActivity and uses
	 * a different listener. The quiz tutorial forwards quiz_type, defaulting to 0. Types without a
	 * target leave the button without a listener.
	 */
	private void setupNextButton() {
		Intent intent = new Intent();
		Class<?> cls = null;
		switch (page) {
		case danceLessonTutorial:
			cls = MVRecodeActivity.class;
			intent.setClass(this, cls);
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				intent.putExtras(extras);
			}
			findViewById(R.id.button).setOnClickListener(
					new HelpLaunchListener(this, intent));
			return;
		case modelLessonTutorial:
			cls = ModelLessonSelectFrameActivity.class;
			break;
		case perfectPitchTutorial:
			cls = PerfectPitchGameActivity.class;
			intent.putExtra("mode", true);
			break;
		case quizTutorial:
			cls = QuizLessonActivity.class;
			intent.putExtra("quiz_type",
					getIntent().getIntExtra("quiz_type", 0));
			break;
		default:
			cls = null;
			break;
		}
		if (cls != null) {
			intent.setClass(this, cls);
			findViewById(R.id.button).setOnClickListener(
					new HelpOpenListener(this, intent));
		}
	}

	/**
	 * Runs for every help screen, not just tutorials, so each type gets its own flag. It skips the
	 * write when the flag is already true; commit writes synchronously.
	 */
	private void markTutorialSeen() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		String key = getTutorialPrefKey(page);
		if (!pref.getBoolean(key, false)) {
			SharedPreferences.Editor ed = pref.edit();
			ed.putBoolean(key, true);
			ed.commit();
		}
	}

	/**
	 * Order matters here. helpImage must be looked up before either display path sets its bitmap,
	 * and launchIntent must set page before markTutorialSeen, setupNextButton and the branch read
	 * it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		helpImage = (ImageView) findViewById(R.id.help_image);
		bringCurtainOnTopOf(helpImage);

		hideHelpButton();

		launchIntent();
		markTutorialSeen();
		setupNextButton();

		if (singleImage) {
			showSingleImage(page);
		} else {
			setupPager(page);
		}

	}

	/**
	 * The animation is attached only by setupArrowButtons with more than one page, so on other
	 * screens it is null and nothing is cancelled.
	 */
	@Override
	protected void onPause() {
		// stop the blinking arrow animation
		Animation animation = findViewById(R.id.arrow_block).getAnimation();
		if (animation != null) {
			animation.cancel();
		}
		super.onPause();
	}

	/**
	 * Background music is resumed on every return. reset followed by start replays the arrow fade
	 * from its beginning.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SoundManager.getInstance().resumeBgm();

		// restart the blinking arrow animation
		Animation animation = findViewById(R.id.arrow_block).getAnimation();
		if (animation != null) {
			animation.reset();
			animation.start();
		}
	}
}
