/*
 * Shows a message dialog whose result goes to a WebTermsListener. Unlike the birthday dialogs, its
 * buildLayout does not go through setupDialog. Mode 0 passes the common layout straight to
 * createContentView; mode 1 puts the message into textMessage before buildDialog applies the base
 * styling.
 */
package jp.co.peldetra;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import jp.co.melsatia.WebTermsListener;

public class MessageDialog extends BaseDialog
{

	public MessageDialog(Activity activity, String title, String message, int backgroundRes, int stateColors[], WebTermsListener callback)
	{
		super(activity, backgroundRes, stateColors);
		this.callback = callback;
		this.title = title;
		this.message = message;
		buildLayout();
	}

	@Override
	protected void buildDialog(View view)
	{
		super.buildDialog(view);
	}

	public void buildLayout()
	{
		switch(layoutMode)
		{
		case 0: // '\0'
			createContentView(activity.getLayoutInflater().inflate(getLayoutValue("dialog_common"), null));
			break;
		case 1: // '\001'
			View view = (View)activity.getLayoutInflater().inflate(getLayoutValue("cdialog_common"), null);
			((TextView)view.findViewById(getIdValue("textMessage"))).setText(message);
			buildDialog(view);
			break;
		default:
			break;
		}
	}

	@Override
	protected void createContentView(View contentView)
	{
		dialog = new ChoiceDialog(activity, contentView, new MessageDialogListener(this));
	}

	public WebTermsListener callback;
	public String title;
	public String message;
}
