/*
 * Opens the web terms from the birthday entry dialog through BaseDialog.showWebTerms, leaving the
 * entry dialog open.
 */
package jp.co.peldetra;

import android.view.View;

class ShowTermsClickListener
	implements android.view.View.OnClickListener
{

	ShowTermsClickListener(BirthdayEntryDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		owner.showWebTerms();
	}

	final BirthdayEntryDialog owner;
}
