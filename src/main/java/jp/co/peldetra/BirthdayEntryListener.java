/*
 * Maps BirthdayEntryDialog's mode-0 buttons: 0 submits the typed birthday, 1 cancels; each then
 * dismisses the dialog, and other ids are ignored.
 */
package jp.co.peldetra;

class BirthdayEntryListener
	implements DialogButtonListener
{

	BirthdayEntryListener(BirthdayEntryDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResult(int buttonId)
	{
		switch(buttonId)
		{
		case 0:
			owner.submitBirthday();
			owner.dialog.dismiss();
			break;
		case 1:
			owner.cancelBirthday();
			owner.dialog.dismiss();
			break;
		default:
			break;
		}
	}

	final BirthdayEntryDialog owner;
}
