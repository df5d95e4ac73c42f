/*
 * Shows the entered birthday for confirmation; on confirm it saves the birthday through
 * TosPreferences before telling its WebTermsListener, and on cancel it only reports onDeclined. In
 * mode 0 the buttons go through ChoiceDialog and BirthdayConfirmListener; in mode 1 buildDialog
 * wires btnPositive and btnNegative by name.
 */
package jp.co.peldetra;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import jp.co.melvolio.TermsUtils;
import jp.co.melvolio.TosPreferences;
import jp.co.melsatia.WebTermsListener;

public class BirthdayConfirmDialog extends BaseDialog
{

	public BirthdayConfirmDialog(Activity activity, int backgroundRes, int stateColors[], String birthdayText, long birthdayTime, WebTermsListener callback)
	{
		super(activity, backgroundRes, stateColors);
		this.callback = callback;
		this.birthdayText = birthdayText;
		this.birthdayTime = birthdayTime;
		buildLayout();
	}

	@Override
	protected void buildDialog(View view)
	{
		// The base setup must run first, because it creates dialog and sets its content view so
		// that the findViewById calls below can find the buttons.
		super.buildDialog(view);
		android.view.View.OnClickListener clickListener = new DialogAcceptClickListener(this);
		View button = dialog.findViewById(getIdValue("btnPositive"));
		button.setBackground(positiveBackground);
		button.setOnClickListener(clickListener);
		clickListener = new DialogDeclineClickListener(this);
		button = dialog.findViewById(getIdValue("btnNegative"));
		button.setBackground(negativeBackground);
		button.setOnClickListener(clickListener);
	}

	public void buildLayout()
	{
		View view = null;
		// The layout name picks the variant for the current layoutMode; the text view then shows
		// birthdayText, e.g. 1990/04/05.
		switch(layoutMode)
		{
		case 0: // '\0'
			view = activity.getLayoutInflater().inflate(TermsUtils.getResourceId(activity.getApplicationContext(), TermsUtils.RESOURCE_LAYOUT, "dialog_input_birthday_3"), null);
			break;
		case 1: // '\001'
			view = activity.getLayoutInflater().inflate(TermsUtils.getResourceId(activity.getApplicationContext(), TermsUtils.RESOURCE_LAYOUT, "cdialog_input_birthday_3"), null);
			break;
		default:
			break;
		}
		((TextView)view.findViewById(getIdValue("textInputBirthDay"))).setText(birthdayText);
		setupDialog(view);
	}

	@Override
	protected void createContentView(View view)
	{
		dialog = new ChoiceDialog(activity, view, new BirthdayConfirmListener(this));
	}

	protected void submitBirthday()
	{
		// Saved before onAccepted because TermsDialogCallback then runs
		// TermsManager.startAgeCheck, which reads the stored birthday time.
		TosPreferences.saveBirthday(activity.getApplicationContext(), birthdayText, birthdayTime);
		callback.onAccepted();
	}

	protected void cancelBirthday()
	{
		callback.onDeclined();
	}

	public WebTermsListener callback;
	public String birthdayText;
	public long birthdayTime;
}
