/*
 * Forwards a ChoiceDialog's positive-button click to its result listener, doing nothing when no
 * listener is set.
 */
package jp.co.peldetra;

import android.view.View;

class PositiveClickListener
	implements android.view.View.OnClickListener
{

	PositiveClickListener(ChoiceDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		// 0: 肯定ボタン
		if(dialog.resultListener != null)
			dialog.resultListener.onResult(0);
	}

	final ChoiceDialog dialog;
}
