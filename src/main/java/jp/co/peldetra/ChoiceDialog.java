/*
 * Dialog with a translucent, title-less theme that shows a prepared content view, or a layout
 * looked up by name when none is given. When a DialogButtonListener is supplied, onCreate wires
 * the image buttons with ids ResourceIds.btnPositive and btnNegative, which report 0 and 1.
 */
package jp.co.peldetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import jp.co.melvolio.ResourceIds;
import jp.co.melvolio.TermsUtils;

public class ChoiceDialog extends Dialog
{

	public ChoiceDialog(Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// The context has to be an Activity, otherwise this cast throws ClassCastException.
		activity = (Activity)context;
		inflater = (LayoutInflater)context.getSystemService("layout_inflater");
	}

	public ChoiceDialog(Context context, View contentView, DialogButtonListener resultListener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		activity = (Activity)context;
		inflater = (LayoutInflater)context.getSystemService("layout_inflater");
		this.contentView = contentView;
		this.resultListener = resultListener;
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(contentView == null)
		{
			contentView = inflater.inflate(TermsUtils.getResourceId(activity.getApplicationContext(), TermsUtils.RESOURCE_LAYOUT, "dialog_input_birthday_1"), null);
		}
		setContentView(contentView);
		// Without a listener, as from BaseDialog.buildDialog, no buttons are wired here and the
		// caller attaches its own click listeners.
		if(resultListener != null)
		{
			positiveButton = (ImageButton)findViewById(ResourceIds.btnPositive);
			positiveButton.setOnClickListener(positiveClickListener);
			// The positive button has to exist as an ImageButton; a missing or differently typed
			// negative view is swallowed here and simply left unwired.
			try
			{
				negativeButton = (ImageButton)findViewById(ResourceIds.btnNegative);
				negativeButton.setOnClickListener(negativeClickListener);
			}
			catch(Exception e) { }
		}
	}

	@Override
	public void show()
	{
		super.show();
	}

	/**
	 * Each instance gets its own listeners bound to this dialog, so resultListener is read at
	 * click time.
	 */
	View.OnClickListener positiveClickListener = new PositiveClickListener(this);
	View.OnClickListener negativeClickListener = new NegativeClickListener(this);
	private Activity activity;
	private LayoutInflater inflater;
	private View contentView;
	DialogButtonListener resultListener;
	private ImageButton positiveButton;
	private ImageButton negativeButton;

}
