/*
 * Holds the pitch game's listen and confirm buttons and its note and answer images, in one layout
 * inflated into itself. The game moves it through phases with onStageChanged and enables buttons
 * by group with setButtonsEnabled. It also shows the chosen note and a right or wrong mark. Click
 * handling comes from outside through the two listener setters.
 */
package com.norvitra.aktmvm.ppLesson;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.BaseButton;

public class CommandView extends RelativeLayout {
	private BaseButton confirmButton;
	private BaseButton listenButton;
	private ImageView answerImage;
	/**
	 * One image per scale note; setNote takes an index from 0 to 6 into this array, or -1 to hide
	 * the image.
	 */
	private static final int[] noteImageIds = 
		new int[]{
			R.drawable.pitchlesson_game_do_l,
			R.drawable.pitchlesson_game_re_l,
			R.drawable.pitchlesson_game_mi_l,
			R.drawable.pitchlesson_game_fa_l,
			R.drawable.pitchlesson_game_so_l,
			R.drawable.pitchlesson_game_ra_l,
			R.drawable.pitchlesson_game_shi_l
		};
	private ImageView noteImage;
	private Activity activity;
	public CommandView(Context context) {
		super(context);
		init(context);
	}

	public CommandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The context has to be an Activity because this view inflates its layout with the
		// activity's inflater.
		activity = (Activity) context;
		activity.getLayoutInflater().inflate(R.layout.view_command, this);
		noteImage = (ImageView) findViewById(R.id.note);
		answerImage = (ImageView) findViewById(R.id.answer);
		
		listenButton = (BaseButton) findViewById(R.id.listen);
		confirmButton = (BaseButton) findViewById(R.id.confirm);
	}

	public void reset() {
	}

	public void onStageChanged(int phase, int number) {
		// Phase 2 only re-enables listen, phases 1 and 3 also clear the shown note and answer, and
		// any other phase changes nothing.
		if(phase == 2) {
			setButtonsEnabled(true, 1);
		}else if(phase == 3 || phase == 1) {
			setButtonsEnabled(true, 1);
			
			setNote(-1);
			hideAnswer();
		}
	}

	// 0 .. listen, confirm
	// 1 .. listen
	// 2 .. confirm
	public void setButtonsEnabled(boolean enabled, int group) {
		// Disabled buttons stay visible at a third of full opacity and stop taking clicks; a group
		// other than 0, 1 or 2 changes nothing.
		float alpha = enabled ? 1.0f : 0.33f;
		if(group == 0 || group == 1) {
			listenButton.setClickable(enabled);
			listenButton.setAlpha(alpha);
		}
		if(group == 0 || group == 2) {
			confirmButton.setClickable(enabled);
			confirmButton.setAlpha(alpha);
		}
	}

	public void hideAnswer() {
		answerImage.setVisibility(View.INVISIBLE);
	}

	public void setAnswer(boolean answer) {
		answerImage.setImageResource(answer ? R.drawable.pitchlesson_game_maru : R.drawable.pitchlesson_game_batsu);
		answerImage.setVisibility(View.VISIBLE);
	}

	public void setConfirmListener(OnClickListener onClickListener) {
		this.confirmButton.setOnClickListener(onClickListener);
	}

	public void setListenListener(OnClickListener onClickListener) {
		this.listenButton.setOnClickListener(onClickListener);
	}

	public void setNote(int note) {
		if(note == -1) {
			noteImage.setVisibility(View.INVISIBLE);
		}else{
			noteImage.setImageResource(noteImageIds[note]);
			noteImage.setVisibility(View.VISIBLE);
		}
	}
}
