/*
 * Mode-1 negative-button handler: reports cancellation to the entry dialog's listener, then
 * dismisses the dialog.
 */
package jp.co.peldetra;

import android.view.View;

class BirthdayCancelClickListener
	implements android.view.View.OnClickListener
{

	BirthdayCancelClickListener(BirthdayEntryDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		owner.cancelBirthday();
		owner.dialog.dismiss();
	}

	final BirthdayEntryDialog owner;
}
