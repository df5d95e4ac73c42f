/*
 * Button handler for WebTermsDialog: calls its acceptWebTerms, then dismisses the dialog.
 */
package jp.co.peldetra;

import android.view.View;

class CloseClickListener
	implements android.view.View.OnClickListener
{

	CloseClickListener(WebTermsDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		owner.acceptWebTerms();
		owner.dialog.dismiss();
	}

	final WebTermsDialog owner;
}
