/*
 * Full-screen translucent dialog built from dialog_mv_making that reports its OK button through a
 * DialogResultListener. Callers set the type and listener before the dialog is first shown.
 * onCreate inflates the layout and applies the type once, so a later setDialogType leaves the
 * views as they were. The OK type hides the title and message texts and keeps the title image; the
 * error type hides the title image and keeps the texts.
 */
package com.norvitra.aktmvm.mvrec;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.BaseButton;

public class MvMakingDialog extends Dialog {
	/**
	 * Read by OkClickListener; when it is null, a click only dismisses the dialog.
	 */
	DialogResultListener listener;
	DialogType dialogType;
	private BaseButton okButton;
	
	private ImageView titleImage;
	private TextView titleText;
	private TextView messageText;

	public MvMakingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.listener = null;
		// Defaults to the error type when setDialogType is never called.
		this.dialogType = DialogType.DialogType_ERROR;
		this.okButton = null;
		this.titleImage = null;
		this.titleText = null;
		this.messageText = null;
	}
	
	private void initViews() {
		this.okButton = (BaseButton)this.findViewById(R.id.baseButton_making_ok);
		// Views missing from the layout stay null and are skipped, both here and in
		// applyVisibility.
		if (this.okButton != null) {
			this.okButton.setOnClickListener(new OkClickListener(this));
		}
		this.titleImage = (ImageView)this.findViewById(R.id.imageView_title);
		this.titleText = (TextView)this.findViewById(R.id.textView_dialog_title);
		this.messageText = (TextView)this.findViewById(R.id.textView_dialog_message);
		this.applyVisibility(this.dialogType);
	}
	
	private void applyVisibility(final DialogType mode) {
		switch(mode) {
			case DialogType_OK:
				if (this.titleText != null) {
					final TextView textView = this.titleText;
					textView.setVisibility(View.INVISIBLE);
				}
				if (this.messageText != null) {
					final TextView textView = this.messageText;
					textView.setVisibility(View.INVISIBLE);
				}
				break;
			case DialogType_ERROR:
				if (this.titleImage != null) {
					final ImageView imageView = this.titleImage;
					imageView.setVisibility(View.INVISIBLE);
				}
				break;
		}
	}
	
	public void setListener(DialogResultListener listener) {
		this.listener = listener;
	}
	
	public void setDialogType(DialogType mode) {
		this.dialogType = mode;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_mv_making);
		this.initViews();
	}
	
	@Override
	public void show() {
		super.show();
	}
}
