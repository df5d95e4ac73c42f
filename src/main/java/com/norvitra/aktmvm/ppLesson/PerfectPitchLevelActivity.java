/*
 * Builds the perfect-pitch lesson's top screen. onCreate shows the shared background and wires
 * three buttons to listener objects that receive this activity. onResume starts looped BGM and
 * loads and enlarges the seira image and title, and onStop recycles that image, so each resume
 * loads it again. The background bitmap lives in a static field that the ranking and result
 * screens also read through loadBackground, and it stays until releaseBackground recycles it.
 */
package com.norvitra.aktmvm.ppLesson;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.ImageUtils;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;

/**
 * 絶対音感レッスンのトップ画面。
 */
public class PerfectPitchLevelActivity extends BaseActivity {

	/**
	 * Static, so every screen that calls loadBackground shares one decoded bitmap; null means not
	 * yet loaded or already released.
	 */
	private static Bitmap cachedBackground;

	public PerfectPitchLevelActivity(){
		super(ResourceIds.slot17);
	}

	/**
	 * 背景画像を返す。 未読み込みの場合は読み込んでキャッシュする。
	 */
	public static Bitmap loadBackground(Context ctx){
		// Only the first call decodes; later calls return the same instance until
		// releaseBackground resets the field to null.
		if(cachedBackground == null){
			Resources res = ctx.getResources();
			Bitmap bitmap = BitmapFactory.decodeResource(res,R.drawable.pitchlesson_bg);
			cachedBackground = bitmap;
		}

		return cachedBackground;
	}

	/**
	 * Bitmapを解放する。 Imageを持っていない場合には何もしない。
	 */
	private void recycleImage(ImageView imageview) {
		// The cast requires the view to hold a BitmapDrawable or nothing; any other drawable type
		// throws ClassCastException.
		BitmapDrawable drawable = (BitmapDrawable) imageview.getDrawable();
		if (drawable != null) {
			Bitmap bitmap = drawable.getBitmap();
			// The guard makes a second call on an already recycled bitmap do nothing.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * ボタンのクリックイベントを設定する。
	 */
	private void removeTransitionView() {
		findViewById(R.id.score_challenge).setOnClickListener(
				new LevelPlayClickListener(this));
		findViewById(R.id.ranking).setOnClickListener(
				new LevelRankingClickListener(this));
		findViewById(R.id.training).setOnClickListener(
				new LevelPracticeClickListener(this));
	}

	/**
	 * 絶対音感チュートリアルの設定値を返す。 未設定の場合はfalse。
	 */
	final boolean launchIntent() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String pitchTutoKey = BaseHelpActivity.getTutorialPrefKey(ScreenType.perfectPitchTutorial);
		// A missing key yields false, so the tutorial counts as not played until the flag is
		// written.
		boolean hasPlayed = pref.getBoolean(pitchTutoKey,false);

		return hasPlayed;
	}

	private void finishWithTransition() {
		Resources res = getResources();
		// getDimension returns pixels as a float, and the cast truncates, so 150.7 becomes 150.
		int width = (int) res.getDimension(R.dimen.pitch_top_seira_width);
		int height = (int) res.getDimension(R.dimen.pitch_top_seira_height);
		// This load runs on every onResume, and onTransitionDone recycles the bitmap on every
		// onStop.
		Bitmap seira = BitmapLoader.loadBitmapResource(R.drawable.pitchlesson_title_juri,this);

		ImageView seira_view = (ImageView) findViewById(R.id.seira);
		seira = ImageUtils.enlargeBitmap(seira, width, height);
		seira_view.setImageBitmap(seira);

		ImageView title = (ImageView) findViewById(R.id.title);
		title.setImageResource(R.drawable.pitchlesson_title);
	}

	private void onTransitionDone(){
		// The bitmap must be recycled while the view still holds it, because clearing the view
		// first would lose the reference.
		recycleImage((ImageView) findViewById(R.id.seira));
		((ImageView) findViewById(R.id.seira)).setImageBitmap(null);
	}

	/**
	 * 背景画像を解放する。
	 */
	final void releaseBackground(){
		// The bitmap is detached from the view before it is recycled so the view never draws it.
		// Setting the field to null makes the next loadBackground decode a fresh copy.
		if (cachedBackground != null && cachedBackground.isRecycled() == false) {
			ImageView target = (ImageView) findViewById(R.id.background);
			if (target != null) {
				target.setImageBitmap(null);
			}
			cachedBackground.recycle();
			cachedBackground = null;
		}
	}

	/**
	 * 戻った1秒後にタスクを実行する。
	 */
	@Override
	public void goBack() {
		super.goBack();
		long delayMs = 1000L;
		// The Handler is bound to the calling thread's looper, and the task runs one second after
		// the base goBack.
		new Handler().postDelayed(new RefreshLevelTask(this), delayMs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bringCurtainOnTopOf(findViewById(R.id.background));
		setHelpScreen(ScreenType.perfectPitchTop);

		((ImageView) findViewById(R.id.background)).setImageBitmap(PerfectPitchLevelActivity.loadBackground(this));

		removeTransitionView();
	}

	@Override
	public void onResume(){
		super.onResume();
		SoundManager.getInstance().playBgmLooped(R.raw.bgm2_008fo,true);
		// This runs on every resume and pairs with the release in onStop.
		finishWithTransition();
	}

	@Override
	protected void onStop() {
		// The image is released before the base onStop runs.
		onTransitionDone();
		super.onStop();
	}
}
