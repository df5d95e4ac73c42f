/*
 * Shows the recorded take after MVRecodeActivity. It reads the profile, movie id and date from the
 * intent, puts a SurfaceView into the video layout, and wires the back, making and self-making
 * buttons. startMakingScreen forwards the same data to MVMakeingActivity under request code 100,
 * and onActivityResult turns a successful result into an OpenMyMvListRunnable. goBack asks before
 * the take is discarded.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.norvitra.aktmvm.MediaPlayer2;
import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.IntPair;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.resourceids.ResourceIds;

import java.util.Date;

public class MvRecodeCheckActivity extends BaseActivity {
	int mvId;

	private Date recordDate;

	private IntPair profile;

	FrameLayout videoLayout;

	private SurfaceView previewView;

	Context appContext;

	MediaPlayer2 recorder;

	boolean isChecking = false;

	Handler handler8 = new Handler();

	boolean saveChosen = false;

	boolean finishPending = false;

	RotateDeviceDialog loadingDialog = null;

	private boolean dialogShown = false;

	SurfaceHolder.Callback surfaceCallback = new CheckSurfaceCallback(this);
	
	View.OnClickListener videoClickListener = new VideoLayoutClickListener(this);

	public MvRecodeCheckActivity() {
		super(ResourceIds.slot7);
	}

	/**
	 * KEY_CUTIN is the only extra not copied from this screen's own intent; request code 100 is
	 * the value that onActivityResult matches.
	 */
	final void startMakingScreen(boolean showCutin) {
		Intent sendAfterIntent = new Intent(this, MVMakeingActivity.class);

		sendAfterIntent.putExtra("KEY_PROFILE", profile);
		sendAfterIntent.putExtra("KEY_MV_ID", mvId);
		sendAfterIntent.putExtra("KEY_DATE", recordDate);

		sendAfterIntent.putExtra("KEY_CUTIN", showCutin);

		sendAfterIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		openScreenWith(sendAfterIntent, 100, false, false);
	}

	/**
	 * Acts only when opened with KEY_AFTER_RECORD true and while no end-recording dialog exists or
	 * has been shown. It then creates that dialog and posts an EndRecordingDialogRunnable 500 ms
	 * later.
	 */
	private void removeTransitionView() {
		Intent intent = getIntent();
		if (intent == null)
			return;

		boolean finishRec = intent.getBooleanExtra("KEY_AFTER_RECORD", false);
		if (!finishRec)
			return;

		if (loadingDialog != null)
			return;
		if (dialogShown)
			return;

		loadingDialog = RotateDeviceDialog.create(this,
				RotateType.RotateType_endRecording);
		loadingDialog.setCancelable(false);

		new Handler().postDelayed(new EndRecordingDialogRunnable(this), 500);
	}
	
	@Override
	public void goBack() {
		// The yes and no answers go to DiscardYesClickListener and DiscardNoClickListener.
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.verification);
		builder.setMessage(getResources().getString(R.string.movie_not_save_message));
		builder.addButton(R.string.yes, 0, yesClickListener);
		builder.addButton(R.string.no, 1, noClickListener);
		builder.show();
	}
	
	private View.OnClickListener yesClickListener = new DiscardYesClickListener(this);
	
	View.OnClickListener noClickListener = new DiscardNoClickListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and results are ignored. On success resumeState becomes 1, and the
		// returned RESULT_MYMVID is posted to the main handler in an OpenMyMvListRunnable.
		if(requestCode == 100 && resultCode == RESULT_OK) {
            this.resumeState = 1;
            Bundle extras = data.getExtras();
            final int resultMV = extras.getInt("RESULT_MYMVID");
			
		    handler8.post(new OpenMyMvListRunnable(this, resultMV));		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHelpScreen(ScreenType.danceLessonRecord);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, profile and recordDate stay null and mvId stays 0.
		if (bundle != null) {
			profile = (IntPair) bundle.getSerializable("KEY_PROFILE");
			mvId = bundle.getInt("KEY_MV_ID");
			recordDate = (Date) bundle.getSerializable("KEY_DATE");
		}

		appContext = this.getApplicationContext();

		videoLayout = (FrameLayout) findViewById(R.id.oMvRecCheckVideoLayout);

		previewView = new SurfaceView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		videoLayout.addView(previewView, params);

		SurfaceHolder holder = previewView.getHolder();
		holder.setFormat(PixelFormat.TRANSLUCENT);
		holder.addCallback(surfaceCallback);
		previewView.setZOrderMediaOverlay(true);
		videoLayout.setOnClickListener(new VideoLayoutClickListener(this));

		BaseButton button = (BaseButton) findViewById(R.id.oMvRecCheckBackButton);
		button.setOnClickListener(new BackClickListener(this));

		BaseButton make = (BaseButton) findViewById(R.id.oMvRecCheckToMakingButton);
		make.setOnClickListener(new ToMakingClickListener(this));

		BaseButton self = (BaseButton) findViewById(R.id.oMvSelfMakingButton);
		if (self != null)
			self.setOnClickListener(new SelfMakingClickListener(this));

	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume resets isChecking, loops the BGM and, when coming from a finished take, sets
		// up the end-recording dialog.
		isChecking = false;

		SoundManager.getInstance().playBgmLooped(R.raw.bgm006fo, true);

		removeTransitionView();
	}

}
