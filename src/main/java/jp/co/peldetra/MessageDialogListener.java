/*
 * Treats every button of a MessageDialog as acceptance: calls onAccepted, then dismisses the
 * dialog.
 */
package jp.co.peldetra;

class MessageDialogListener
	implements DialogButtonListener
{

	MessageDialogListener(MessageDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResult(int buttonId)
	{
		owner.callback.onAccepted();
		owner.dialog.dismiss();
	}

	final MessageDialog owner;
}
