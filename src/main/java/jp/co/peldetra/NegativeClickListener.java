/*
 * Forwards a ChoiceDialog's negative-button click to its result listener, doing nothing when no
 * listener is set.
 */
package jp.co.peldetra;

import android.view.View;

class NegativeClickListener
	implements android.view.View.OnClickListener
{

	NegativeClickListener(ChoiceDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		// 1: 否定ボタン
		if(dialog.resultListener != null)
			dialog.resultListener.onResult(1);
	}

	final ChoiceDialog dialog;
}
