/*
 * Runs the dance mode-select screen, which has three buttons. Practice opens stage selection in
 * mode 0. Recording checks free space, then opens stage selection in mode 1, or first shows a
 * convert dialog when an encode is unfinished. The list button opens the saved-movie list. The
 * convert dialog reports back through MvRecordListenerImpl, which calls launchIntent or
 * finishWithTransition. A KEY_STARTED_MES_TYPE extra of 1 makes onTransitionIn show a saved-video
 * dialog once.
 */
package com.norvitra.aktmvm.dance;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.mvrec.ErrorDialogHelper;
import com.norvitra.aktmvm.mvrec.RecordHistory;
import com.norvitra.aktmvm.mvrec.RecordingState;
import com.norvitra.aktmvm.mvrec.MvRecodeCheckActivity;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;
import com.norvitra.aktmvm.stageSelect.StageSelectActivity;

public class DanceLessonTopActivity extends BaseActivity {


	public DanceLessonTopActivity() {
		super(ResourceIds.slot1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHelpScreen(ScreenType.danceLessonTop);
		
		Intent startingIntent = getIntent();
		Bundle b = startingIntent.getExtras();
        // Without extras the field keeps its -1 initializer, so no dialog appears.
        if(null != b){
        	startedMessageType  = b.getInt("KEY_STARTED_MES_TYPE", -1); 
        }
        

		BaseButton oToLessonButton = (BaseButton)findViewById(R.id.oToLessonButton);
		oToLessonButton.setImageDrawable( BitmapLoader.createLayerDrawable(
		        R.drawable.modeselect_button_character_01 ,
		        R.id.modeselect_button_character_01 ,
				R.drawable.dance_lesson_button,
				this ));
		oToLessonButton.setOnClickListener(new LessonStageClickListener(this));

		BaseButton oToMvRecButton = (BaseButton)findViewById(R.id.oToMvRecButton);
		oToMvRecButton.setImageDrawable(BitmapLoader.createLayerDrawable(
		        R.drawable.modeselect_button_character_02 ,
		        R.id.modeselect_button_character_02 ,
		            R.drawable.mv_record_button,
		        this ));
		oToMvRecButton.setOnClickListener(new MvRecordClickListener(this));

        BaseButton oToListButton = (BaseButton)findViewById(R.id.oToListButton);
		oToListButton.setImageDrawable(BitmapLoader.createLayerDrawable(
		        R.drawable.modeselect_button_character_03 ,
		        R.id.modeselect_button_character_03 ,
                R.drawable.mv_list_button,
		            this ));
		oToListButton.setOnClickListener(new MvListClickListener(this));
	}

	
	



	/**
	 * Holds -1 unless onCreate finds the extra. onTransitionIn resets it to -1 after its check, so
	 * a later transition does not show the saved dialog again.
	 */
	private int startedMessageType = -1;
	
	@Override
	public void onTransitionIn() {
	    if(startedMessageType == 1){
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(R.string.finish_saving);
	        builder.setMessage(R.string.video_was_saved);
	               
	        // With no listener and setCancelable(false), the dialog closes only through its OK
	        // button.
	        builder.setPositiveButton(R.string.ok, null);
	        builder.setCancelable(false);
	               
	        AlertDialog alert = builder.create();
	        alert.show();
	    }
	    startedMessageType = -1;
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		SoundManager.getInstance().playBgmLooped(R.raw.bgm006fo, true);
	}
	
	

	final void removeTransitionView(){
	    // Gives the convert dialog a listener whose progress callback chooses between the
	    // recording check screen and stage selection.
	    RecordHistory.showConvertDialog(this, new MvRecordListenerImpl(this));
	}

    final void launchIntent(){
        RecordingState recordingState = RecordHistory.loadRecord(this);
        // When no record is stored, the error dialog is shown and the screen does not change.
        if(recordingState == null){
            ErrorDialogHelper.showErrorDialog(this, 3, null);
            return;
        }
        
        Intent intent = new Intent(this, MvRecodeCheckActivity.class);
        intent.putExtra("KEY_MV_ID", recordingState.getCount());
        intent.putExtra("KEY_DATE", recordingState.getStartDate());
        intent.putExtra("KEY_PROFILE", recordingState.getConfig());
        
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
        openScreen(intent);
    }


    final void finishWithTransition(){

        AnalyticsTracker.create(this).trackScreen("/ダンス楽曲選択録画");

        Intent intent = new Intent(this, StageSelectActivity.class);

        // Mode 1 is used on the recording path; LessonStageClickListener opens the same screen
        // with mode 0.
        intent.putExtra("MODE", 1);

        openScreen(intent);
    }
}
