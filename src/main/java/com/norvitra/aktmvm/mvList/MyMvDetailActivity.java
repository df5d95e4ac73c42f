/*
 * Detail screen for one saved recording. onCreate reads "KEY_MYMV_ID", scales the fixed layout to
 * the display width, and wires the play button. It then loads the record from the SoundManager
 * data cache and fills the title, character and collaboration images from the dance file path of
 * the record's mvId. It also shows the creation date and time. PlayClickListener and
 * CollaboPlayClickListener share isLaunching, so only one player opens until onResume resets it.
 * onResume also restarts the looped background music.
 */
package com.norvitra.aktmvm.mvList;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.database.MvItem;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.store.StoreFileUtils;
import com.norvitra.aktmvm.store.StoreItem;

import java.io.File;

public class MyMvDetailActivity extends BaseActivity {
	/**
	 * Set in onCreate from the data cache. Both click listeners read its myMvId when tapped.
	 */
	MvItem myMv;

	/**
	 * Set by whichever player listener fires first and cleared in onResume, so taps made while a
	 * player is opening are ignored.
	 */
	boolean isLaunching = false;
	public MyMvDetailActivity() {
		super(ResourceIds.slot5);
	}

	/**
	 * Scales a layout designed 1536 pixels wide to the real display width: each size and margin is
	 * its design value times scaleRate. Example: on a 1080-pixel display scaleRate is 0.703125, so
	 * the character image becomes 210 by 210 with a top margin of 781.
	 */
	private void removeTransitionView() {
		Point displaySize = new Point();
		getWindowManager().getDefaultDisplay().getSize(displaySize);

		Resources r = getResources();

		// MV画像のサイズ変更
		ImageView mvBackGround = (ImageView)findViewById(R.id.mv_background);
		ViewGroup.LayoutParams bgParam = mvBackGround.getLayoutParams();
		// Keeps the 1536 by 1540 design aspect. Multiplying before dividing keeps integer
		// precision: at width 1080 the height is 1663200 / 1536 = 1082.
		bgParam.height = 1540 * displaySize.x / 1536;
		mvBackGround.setLayoutParams(bgParam);

		float scaleRate = (float)displaySize.x  / 1536;

		int buttonLabelWidth = (int)r.getDimension(R.dimen.my_video_list_play_button_width);
		int buttonLabelHeight = (int)r.getDimension(R.dimen.my_video_list_play_button_height);

		// Playボタンのサイズ変更
		BaseButton playButton = (BaseButton)findViewById(R.id.play_button);
		RelativeLayout.LayoutParams playParam = (RelativeLayout.LayoutParams)playButton.getLayoutParams();
		// The button fills the width minus a 26-unit design margin on each side. At scaleRate
		// 0.703125, 52 scales to 36, giving 1044 on a 1080 display.
		playParam.width = displaySize.x - (int)(26*2*scaleRate);
		playParam.height = (int)(836*scaleRate);
		playParam.topMargin  = (int)(333*scaleRate);
		playButton.setLayoutParams(playParam);
		// Half the leftover width and height on each side centres a label area of the dimension
		// size inside the button. The padding goes negative if the button is smaller than that
		// area.
		int marginX = (playParam.width-buttonLabelWidth)/2;
		int marginY = (playParam.height-buttonLabelHeight)/2;
		playButton.setPadding(marginX, marginY, marginX, marginY);

		// MVキャラるイメージの配置
		ImageView charaImage = (ImageView)findViewById(R.id.CharaView);
		RelativeLayout.LayoutParams charaParam = (RelativeLayout.LayoutParams)charaImage.getLayoutParams();
		charaParam.width = (int)(300 * scaleRate);
		charaParam.height = (int)(300 * scaleRate);
		charaParam.leftMargin =  (int)(8 * scaleRate);
		charaParam.topMargin =  (int)(1112 * scaleRate);
		charaImage.setLayoutParams(charaParam);

		// コラボするボタンの配置
		BaseButton collaboButton = (BaseButton)findViewById(R.id.collaboButton);
		RelativeLayout.LayoutParams collaboParam = (RelativeLayout.LayoutParams)collaboButton.getLayoutParams();
		collaboParam.width = (int)(740 * scaleRate);
		collaboParam.height = (int)(200 * scaleRate);
		collaboParam.leftMargin = (int)(8 * scaleRate);
		collaboParam.topMargin = (int)(1188 * scaleRate);
		collaboButton.setLayoutParams(collaboParam);

		// 星の配置
		ImageView star = (ImageView)findViewById(R.id.mv_star);
		RelativeLayout.LayoutParams starParam = (RelativeLayout.LayoutParams)star.getLayoutParams();
		starParam.width = (int)(236 * scaleRate);
		starParam.height = (int)(226 * scaleRate);
		starParam.topMargin = (int)(108 * scaleRate);
		star.setLayoutParams(starParam);

		// 再生日時の配置
		TextView playDateTextView = (TextView)findViewById(R.id.mvPlayDateTextView);
		RelativeLayout.LayoutParams dateParam = (RelativeLayout.LayoutParams)playDateTextView.getLayoutParams();
		dateParam.width = (int)(442 * scaleRate);
		dateParam.height = (int)(69 * scaleRate);
		dateParam.leftMargin = (int)(1003 * scaleRate);
		dateParam.topMargin = (int)(1249 * scaleRate);
		playDateTextView.setLayoutParams(dateParam);
		// Given in pixels, so the text scales with the same rate as the layout: 49 at 0.703125
		// becomes 34 px.
		int pixelTextSize = (int)(49 * scaleRate);
		playDateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX , pixelTextSize);
	}

	/**
	 *
	 * @param mvId
	 * @return ビットマップ ファイル名ではMvIDが0の時は1に読み替え
	 */
	private Bitmap loadTitleBitmap(int mvId) {
		// Only the file name maps mvId 0 to 1; the directory still comes from getDanceFilePath
		// with the unmapped id. mvId 3 gives "mv_3_title.png".
		String filename = "mv_" + (mvId == 0 ? 1 : mvId) + "_title" +".png";
		String path =  StoreItem.getDanceFilePath(getApplicationContext(),mvId );
		File f = new File(path);
		File file = new File(f, filename);
		return StoreFileUtils.loadBitmap(file);
	}

	/**
	 * Wires only the play button; the collaboration button gets its listener at the end of
	 * onCreate.
	 */
	private void launchIntent() {
		// PlayButton
		BaseButton playButton = (BaseButton)findViewById(R.id.play_button);
		playButton.setOnClickListener(new  PlayClickListener(this));

	}

	/**
	 * キャラクターアイコン画像のロード
	 * @param stage
	 * @return
	 */
	private Bitmap loadCharaBitmap(int stage) {
		// Stages 0 and 1 both load "chara_icon_01.png" and stage 3 loads "chara_icon_03.png". The
		// "0" is a fixed prefix, so stage 12 gives "chara_icon_012.png".
		String filename = "chara_icon_0" + (stage == 0 ? 1 : stage) + ".png";
		String path =  StoreItem.getDanceFilePath(getApplicationContext(),stage );
		File f = new File(path);
		File file = new File(f, filename);
		return StoreFileUtils.loadBitmap(file);
	}

	/**
	 * コラボアイコン画像のロード
	 * @param stage
	 * @return
	 */
	private Bitmap loadCollaboBitmap(int stage) {
		// Same naming as the character icon: stage 0 or 1 gives "button_05_01.png" and stage 2
		// gives "button_05_02.png".
		String filename = "button_05_0" + (stage == 0 ? 1 : stage) + ".png";
		String path =  StoreItem.getDanceFilePath(getApplicationContext(),stage );
		File f = new File(path);
		File file = new File(f, filename);
		return StoreFileUtils.loadBitmap(file);
	}


	private ImageView titleImage;
	private ImageView charaImage;
	private ImageView collaboImage;
	private TextView playDateTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHelpScreen(ScreenType.danceLessonMVPlayer);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// getInt yields 0 when the key is absent. An intent without any extras leaves extras null,
		// and this call then throws.
		int myMvId = extras.getInt("KEY_MYMV_ID");
		removeTransitionView();
		launchIntent();
		// Layout scaling and the play listener are already in place. The record supplies mvId for
		// the three images and createdAt for the date label.
		myMv = SoundManager.getInstance().getDataCache(this).openDatabase(myMvId);

		titleImage = (ImageView)findViewById(R.id.mv_title);
		titleImage.setImageDrawable(null);
		Bitmap b = loadTitleBitmap( myMv.mvId);
		titleImage.setImageBitmap(b);

		charaImage = (ImageView)findViewById(R.id.CharaView);
		charaImage.setImageDrawable(null);
		b = loadCharaBitmap( myMv.mvId);
		charaImage.setImageBitmap(b);

		collaboImage = (ImageView)findViewById(R.id.collaboButton);
		collaboImage.setImageDrawable(null);
		b = loadCollaboBitmap( myMv.mvId);
		collaboImage.setImageBitmap(b);

		// createdAt is read as a date-time string. The first ten characters are the date, and the
		// five characters ending three before the end are hours and minutes. A value shaped
		// yyyy-MM-dd HH:mm:ss shows as yyyy/MM/dd  HH:mm.
		String dateString = myMv.createdAt.substring(0, 10);
		// createdAt needs at least ten characters; a shorter value makes substring throw
		// StringIndexOutOfBoundsException.
		String timeString = myMv.createdAt.substring(myMv.createdAt.length() - 8, myMv.createdAt.length() -  3);
		playDateTextView = (TextView)findViewById(R.id.mvPlayDateTextView);
		dateString = dateString.replace("-", "/");
		playDateTextView.setText(dateString + "  " + timeString);


		// Looks up the same view as collaboImage above, so the collaboration image and its click
		// target are one view.
		BaseButton collaboButton = (BaseButton)findViewById(R.id.collaboButton);
		collaboButton.setOnClickListener(new CollaboPlayClickListener(this));

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from a player makes both buttons respond again.
		isLaunching = false;

		// Same looped track as the list screen, so moving between the two screens keeps one piece
		// of music.
		SoundManager.getInstance()
				.playBgmLooped( R.raw.bgm006fo, true);
	}
}
