/*
 * Collects year, month and day as raw text and, after hiding the soft keyboard, passes them
 * unvalidated to its ResultListener, where validation happens. In mode 0, ChoiceDialog reports
 * buttons through BirthdayEntryListener and a btnToTerms button opens the web terms. In mode 1,
 * buildDialog wires btnPositive and btnNegative by name to the submit and cancel click listeners.
 * Each listener calls submitBirthday or cancelBirthday and dismisses the dialog once the callback
 * returns.
 */
package jp.co.peldetra;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import jp.co.melvolio.TermsUtils;
import jp.co.melsatia.ResultListener;

public class BirthdayEntryDialog extends BaseDialog
{

	public BirthdayEntryDialog(Activity activity, int backgroundRes, int stateColors[], ResultListener callback)
	{
		super(activity, backgroundRes, stateColors);
		this.callback = callback;
		buildLayout();
	}

	@Override
	protected void buildDialog(View view)
	{
		// Runs first so dialog exists with its content view before the buttons are looked up.
		super.buildDialog(view);
		android.view.View.OnClickListener clickListener = new BirthdaySubmitClickListener(this);
		View button = dialog.findViewById(getIdValue("btnPositive"));
		button.setBackground(positiveBackground);
		button.setOnClickListener(clickListener);
		clickListener = new BirthdayCancelClickListener(this);
		button = dialog.findViewById(getIdValue("btnNegative"));
		button.setBackground(negativeBackground);
		button.setOnClickListener(clickListener);
	}

	public void buildLayout()
	{
		View view = null;
		switch(layoutMode)
		{
		case 0: // '\0'
			view = activity.getLayoutInflater().inflate(TermsUtils.getResourceId(activity.getApplicationContext(), TermsUtils.RESOURCE_LAYOUT, "dialog_input_birthday_2"), null);
			break;
		case 1: // '\001'
			view = activity.getLayoutInflater().inflate(TermsUtils.getResourceId(activity.getApplicationContext(), TermsUtils.RESOURCE_LAYOUT, "cdialog_input_birthday_2"), null);
			break;
		default:
			break;
		}
		// The three fields are found here for both modes; hideKeyboard and submitBirthday depend
		// on them.
		yearEdit = (EditText)view.findViewById(TermsUtils.getResourceId(activity.getApplicationContext(), TermsUtils.RESOURCE_ID, "editYear"));
		monthEdit = (EditText)view.findViewById(TermsUtils.getResourceId(activity.getApplicationContext(), TermsUtils.RESOURCE_ID, "editMonth"));
		dayEdit = (EditText)view.findViewById(TermsUtils.getResourceId(activity.getApplicationContext(), TermsUtils.RESOURCE_ID, "editDay"));
		setupDialog(view);
	}

	@Override
	protected void createContentView(View view)
	{
		// Only the mode-0 path adds the link to the full terms, which opens on top while this
		// dialog stays open.
		Button button = (Button)view.findViewById(TermsUtils.getResourceId(activity.getApplicationContext(), TermsUtils.RESOURCE_ID, "btnToTerms"));
		button.setOnClickListener(new ShowTermsClickListener(this));
		dialog = new ChoiceDialog(activity, view, new BirthdayEntryListener(this));
	}

	private void hideKeyboard()
	{
		View view = null;
		// The first focusable field is used; all three share one window, so any one's token hides
		// the keyboard for it.
		if(yearEdit.isFocusable())
			view = yearEdit;
		else
		if(monthEdit.isFocusable())
			view = monthEdit;
		else
		if(dayEdit.isFocusable())
			view = dayEdit;
		if(view != null)
		{
			// "input_method" is the InputMethodManager service name.
			InputMethodManager inputMgr = (InputMethodManager)activity.getSystemService("input_method");
			inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	protected void submitBirthday()
	{
		hideKeyboard();
		// The texts may be empty; BirthdayCallback checks them with TermsManager.isValidBirthday.
		callback.onResult(yearEdit.getText().toString(), monthEdit.getText().toString(), dayEdit.getText().toString());
	}

	protected void cancelBirthday()
	{
		hideKeyboard();
		callback.onCancel();
	}

	public EditText yearEdit;
	public EditText monthEdit;
	public EditText dayEdit;
	public ResultListener callback;
}
