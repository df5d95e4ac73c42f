/*
 * Mode-1 positive-button handler: submits the typed birthday to the entry dialog's listener, then
 * dismisses the dialog.
 */
package jp.co.peldetra;

import android.view.View;

class BirthdaySubmitClickListener
	implements android.view.View.OnClickListener
{

	BirthdaySubmitClickListener(BirthdayEntryDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		owner.submitBirthday();
		owner.dialog.dismiss();
	}

	final BirthdayEntryDialog owner;
}
