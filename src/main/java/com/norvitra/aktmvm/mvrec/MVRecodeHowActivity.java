/*
 * Shows a yes/no screen on the slot8 resource set. Yes goes to HelpClickListener and no to
 * RecodeRestartClickListener, with the help button hidden.
 */
package com.norvitra.aktmvm.mvrec;

import android.os.Bundle;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.resourceids.ResourceIds;

public class MVRecodeHowActivity extends BaseActivity {

	boolean confirmed = false;

	public MVRecodeHowActivity() {
		super(ResourceIds.slot8);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hideHelpButton();
		
		BaseButton yesButton = (BaseButton) findViewById(R.id.oYesButton);
		yesButton.setOnClickListener(new HelpClickListener(this));
		
		BaseButton noButton = (BaseButton) findViewById(R.id.oNoButton);
		noButton.setOnClickListener(new RecodeRestartClickListener(this));
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// confirmed is reset on every resume, including returns from other screens.
		confirmed = false;
	}
	
}
