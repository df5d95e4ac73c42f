/*
 * Shows a full-screen translucent dialog for entering a lock number. onCreate inflates the layout,
 * shows the title text passed in, and wires the two buttons to listeners that report 0 (decide) or
 * 1 (cancel) to the callback. The callback then reads the typed text through getPassword and
 * dismisses the dialog.
 */
package com.norvitra.aktmvm.option;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvitra.aktmvm.R;

/*
 * ロック番号入力ダイアログ
 */
public class LockDialog extends Dialog {

	/**
	 * Package-private so the button listeners can reach it; it may be null, in which case clicks
	 * do nothing.
	 */
	LockResultListener callback;
	
	private Activity activity;
	private ImageButton decisionButton;
	private ImageButton cancelButton;
	private LayoutInflater inflater;
	private String lockText;
	
	View.OnClickListener decisionListener = new DecisionClickListener(this);
	View.OnClickListener cancelListener = new CancelClickListener(this);

	public LockDialog(Context context, String input, LockResultListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// The context must be an Activity; any other context fails this cast.
		this.activity = (Activity) context;
		lockText = input;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		callback = listener;
	}

	public String getPassword() {
		// Looks up the field in the layout set by onCreate, so it works only after the dialog has
		// been created.
		EditText passEditText = (EditText) findViewById(R.id.editText_passEditText);
		String pass = passEditText.getText().toString();
		
		return pass;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = inflater.inflate(R.layout.dialog_kakin_lock, null);
		setContentView(view);

		TextView titleTextView = (TextView) findViewById(R.id.LockText);
		titleTextView.setText(lockText);

		decisionButton = (ImageButton) findViewById(R.id.DecisionButton);
		decisionButton.setOnClickListener(decisionListener);
		cancelButton = (ImageButton) findViewById(R.id.CancleButton);
		cancelButton.setOnClickListener(cancelListener);


	}


	public void show() {
		super.show();
	}
}
