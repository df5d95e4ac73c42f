/*
 * Shows the phrase-selection screen for one dance movie. onCreate reads movieId from the starting
 * intent, moves the scroll area into the base layout, wires the speed, repeat and full-play
 * listeners, loads the title image and movie path, then builds one image button per phrase. The
 * listener classes in this package read and write the fields slow, repeat, navigating, movieId and
 * moviePath directly, so those fields stay package-visible. Each listener that opens the player
 * checks and sets navigating first, and onResume clears it, so a visit launches the player at most
 * once.
 */
package com.norvitra.aktmvm.dance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.ImageUtils;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.BaseView;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.music.MusicUtils;
import com.norvitra.aktmvm.resourceids.ResourceIds;

import java.util.Hashtable;
import java.util.List;

public class DanceLessonPhraseActivity extends BaseActivity {

	public DanceLessonPhraseActivity() {
		super(ResourceIds.slot15);
	}

	ImageButton slowButton;
	ImageButton normalButton;
	ImageButton repeatOnButton;
	ImageButton repeatOffButton;
	private BaseButton beginningButton;
	/**
	 * Stays 0 when the starting intent is null or carries no movieId extra; every MusicUtils
	 * lookup and both player intents use it.
	 */
	int movieId = 0;

	// true while normal speed is selected; the player receives the inverse as KEY_SLOW
	boolean slow;
	/**
	 * Repeat playback flag, false on create; the repeat listeners toggle it and the play listeners
	 * send it to the player as KEY_REPEAT.
	 */
	boolean repeat;
	/**
	 * Blocks a second player launch from quick taps; the play listeners set it and onResume clears
	 * it.
	 */
	boolean navigating = false;

	String moviePath;

	/**
	 * Reads the title image path and the movie path from the table MusicUtils returns for movieId.
	 * moviePath must be set here before any play listener fires, since both player intents pass it
	 * as KEY_RAW_MOVIE_PATH.
	 */
	private void removeTransitionView() {
		ImageView titleImageView = (ImageView)findViewById(R.id.title);

		Hashtable hash = MusicUtils.getInvertedMoviePaths(this, movieId);

		Bitmap titleImg = BitmapFactory.decodeFile((String) hash.get(MusicUtils.songTitleImagePath));
		titleImageView.setImageBitmap(titleImg);

		moviePath = (String) hash.get(MusicUtils.moviePath);
	}

	private void launchIntent() {
		LinearLayout partBlock = (LinearLayout)findViewById(R.id.part_block);

		float buttonLayoutHeight = getResources().getDimension(R.dimen.ok_button_height);

		LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)buttonLayoutHeight);

		Bitmap btnImg = BitmapFactory.decodeResource(getResources(), R.drawable.button_03_purple);

		int btnImgWidth  = btnImg.getWidth();
		int btnImgHeight = btnImg.getHeight();

		// Any width other than 1240 is resized to 1240 by 228. The canvas size below is read from
		// the resulting bitmap, so all phrase buttons share that size.
		if ( btnImgWidth != 1240 ) {
			Bitmap btn = ImageUtils.enlargeBitmap(btnImg, 1240, 228);

			btnImgWidth = btn.getWidth();
			btnImgHeight = btn.getHeight();

			btnImg = btn;
		}


		List phraseList = MusicUtils.getPhraseImagePaths(this, movieId);

		int num = phraseList.size();
		for ( int i = 0; i < num; i++ ) {
			Bitmap returnImg = Bitmap.createBitmap(btnImgWidth, btnImgHeight, Bitmap.Config.ARGB_8888);

			Canvas c = new Canvas(returnImg);

			c.drawBitmap(btnImg, 0f, 0f, null);

			String phrasePath = (String) phraseList.get(i);

			String[] splitStr = phrasePath.split("/");
			int len = splitStr.length;
			String fileName = splitStr[len - 1];

			Bitmap fragImg = null;

			// These two file names are decoded from bundled drawables; every other path is decoded
			// from the file system.
			if ( fileName.equals("text_button_03_phrase_00_000.png") ) {
				fragImg = BitmapFactory.decodeResource(getResources(), R.drawable.text_button_03_phrase_00_000);
			}
			else if ( fileName.equals("text_button_03_phrase_00_999.png") ) {
				fragImg = BitmapFactory.decodeResource(getResources(), R.drawable.text_button_03_phrase_00_999);
			}
			else {
				fragImg = BitmapFactory.decodeFile(phrasePath);
			}

			// Centres the phrase text on the button background using integer division. For a
			// 1240-wide button and a 600-wide text, the left offset is (1240 - 600) / 2 = 320.
			int leftPadding = (btnImgWidth - fragImg.getWidth()) / 2;
			int topPadding  = (btnImgHeight - fragImg.getHeight()) / 2;

			c.drawBitmap(fragImg, leftPadding, topPadding, null);

			BaseButton dynamicButton = new BaseButton(this);
			dynamicButton.setLayoutParams(buttonLayoutParam);
			dynamicButton.setBackground(null);
			dynamicButton.setPadding(0, 0, 0, 0);
			dynamicButton.setAdjustViewBounds(true);
			dynamicButton.setScaleType( ImageView.ScaleType.FIT_CENTER );
			dynamicButton.setImageBitmap(returnImg);
			// The loop index becomes the phrase number that PhrasePlayClickListener reads back
			// from the tag to look up start and end times.
			dynamicButton.setTag(i);
			dynamicButton.setOnClickListener(onTransitionDone());

			partBlock.addView(dynamicButton);
		}


		// Added after all phrase buttons, so it sits at the bottom of the list.
		ImageView phrase_select_text_base = new ImageView(this);

		phrase_select_text_base.setScaleType( ImageView.ScaleType.FIT_CENTER );
		phrase_select_text_base.setImageResource(R.drawable.phrase_select_text_01);

		LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		partBlock.addView(phrase_select_text_base, param3);
	}

	private void finishWithTransition() {

	    slowButton.setOnClickListener(new SlowSpeedClickListener(this));

	    normalButton.setOnClickListener(new NormalSpeedClickListener(this));

		repeatOnButton.setOnClickListener(new RepeatOnClickListener(this));

		repeatOffButton.setOnClickListener(new RepeatOffClickListener(this));

		beginningButton.setOnClickListener(new FullMoviePlayClickListener(this));

	}

	private View.OnClickListener onTransitionDone() {
		return new PhrasePlayClickListener(this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHelpScreen(ScreenType.danceLessonTraining);

		Intent startingIntent = getIntent();

		if (startingIntent != null) {
			movieId = startingIntent.getIntExtra("movieId", 0);
		}

		ScrollView partScroll = (ScrollView)findViewById(R.id.part_scroll);

		{
			BaseView baseView = (BaseView)findViewById(R.id.baseView);

			ViewGroup partented = (ViewGroup) partScroll.getParent();
			// The scroll view must be detached from its current parent first, because addView
			// rejects a view that already has one. Index 1 places it after the base layout's first
			// child.
			partented.removeView(partScroll);

			RelativeLayout baseLayout = (RelativeLayout)baseView.getChildAt(0);
			baseLayout.addView(partScroll, 1, partScroll.getLayoutParams());
		}

		slow = true;
		repeat = false;

		slowButton        = (ImageButton)findViewById(R.id.slow_button);
		normalButton      = (ImageButton)findViewById(R.id.normal_button);

		repeatOnButton     = (ImageButton)findViewById(R.id.on_button);
		repeatOffButton    = (ImageButton)findViewById(R.id.off_button);

		beginningButton    = (BaseButton)findViewById(R.id.beginning_button);

		// The button fields must be assigned before this call dereferences them, and movieId must
		// be read before the two loaders that follow.
		finishWithTransition();
		removeTransitionView();
		launchIntent();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-enables the play buttons when the user comes back from the player.
		navigating = false;

		SoundManager.getInstance().playBgmLooped(R.raw.bgm006fo, true);
	}
}
