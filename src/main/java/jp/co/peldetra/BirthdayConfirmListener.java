/*
 * Maps BirthdayConfirmDialog's mode-0 buttons: 0 saves the birthday and reports acceptance, 1
 * reports decline; each then dismisses the dialog, and other ids are ignored.
 */
package jp.co.peldetra;

import jp.co.melvolio.TosPreferences;

class BirthdayConfirmListener
	implements DialogButtonListener
{

	BirthdayConfirmListener(BirthdayConfirmDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResult(int buttonId)
	{
		switch(buttonId)
		{
		case 0:
			TosPreferences.saveBirthday(owner.activity.getApplicationContext(), owner.birthdayText, owner.birthdayTime);
			owner.callback.onAccepted();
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

	final BirthdayConfirmDialog owner;
}
