/*
 * Shows a share panel as a view added to the activity's content frame, not as a system dialog. The
 * constructor inflates the panel and wires the confirm button and the Twitter, Facebook, LINE and
 * mail buttons to listeners. Those listeners read this object's activity and clickListener. show
 * attaches the panel and dismiss detaches it.
 */
package com.norvitra.aktmvm.option;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.BaseButton;

public class ShareDialog {
	Activity activity;
	View.OnClickListener clickListener;
	
	private RelativeLayout dialogView;
	public ShareDialog(Context context) {
		// The context must be an Activity, because the listeners start intents from it and show
		// and dismiss use its content view.
		this.activity = (Activity)context;
        dialogView = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.view_share_dialog, null);
        setupButton();
        setupShareButtons();
    }

    private void layoutButtonText() {
        TextView buttonLabel = (TextView) dialogView.findViewById(R.id.button_text);
        int btnHeight = (int) activity.getResources().getDimension(R.dimen.ok_button_height);
        int btnPadding = (int) activity.getResources().getDimension(R.dimen.ok_button_padding_top);
        // The label is the button height minus the top and bottom padding, placed one padding
        // below the button's top: a 60px button with 10px padding gives a 40px label 10px down.
        int txtHeight = btnHeight - btnPadding * 2;
        final RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, txtHeight);
        ll.topMargin = btnPadding;
        ll.addRule(RelativeLayout.ALIGN_TOP, R.id.button);
        buttonLabel.setLayoutParams(ll);
    }

	private void setupButton() {
        BaseButton button = (BaseButton)dialogView.findViewById(R.id.button);
        button.setOnClickListener(new ShareConfirmClickListener(this, button));
        layoutButtonText();
	}
	
    final void dismiss() {
        ((ViewGroup)activity.findViewById(android.R.id.content)).removeView(dialogView);
	}

	public void show() {
        ((ViewGroup)activity.findViewById(android.R.id.content)).addView(dialogView);
	}

	/**
	 * Must be set before the confirm button is tapped; while it is null, a tap only dismisses the
	 * panel.
	 */
	public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
	}
	
	public void setupShareButtons() {
		View twitterButton = dialogView.findViewById(R.id.twitter);
		twitterButton.setOnClickListener(new TwitterClickListener(this));
		
		View facebookButton = dialogView.findViewById(R.id.facebook);
		facebookButton.setOnClickListener(new FacebookClickListener(this));
		
		View lineButton = dialogView.findViewById(R.id.line);
		lineButton.setOnClickListener(new LineClickListener(this));
		
		View mailButton = dialogView.findViewById(R.id.mail);
		mailButton.setOnClickListener(new MailClickListener(this));
	}
}
