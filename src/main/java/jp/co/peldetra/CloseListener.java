/*
 * ChoiceDialog result handler for WebTermsDialog: any button id accepts the web terms and
 * dismisses.
 */
package jp.co.peldetra;

class CloseListener
	implements DialogButtonListener
{

	CloseListener(WebTermsDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResult(int buttonId)
	{
		owner.acceptWebTerms();
		owner.dialog.dismiss();
	}

	final WebTermsDialog owner;
}
