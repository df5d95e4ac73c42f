/*
 * Common base for the terms dialogs. Each subclass builds its layout in its constructor, and the
 * result takes one of two styles chosen by layoutMode. In mode 0 the subclass's createContentView
 * makes a ChoiceDialog that reports button presses through a DialogButtonListener. In mode 1,
 * buildDialog makes a ChoiceDialog with no listener and applies the shared background and button
 * drawables, and the subclass wires the buttons itself. show() relies on construction having set
 * dialog.
 */
package jp.co.peldetra;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import jp.co.melvolio.TermsManager;
import jp.co.melvolio.TermsUtils;

public abstract class BaseDialog
{

	public BaseDialog(Activity activity, int backgroundRes, int stateColors[])
	{
		this.activity = activity;
		this.backgroundRes = backgroundRes;
		this.stateColors = stateColors;
		// layoutMode is copied once here, so later changes to TermsManager.layoutMode do not
		// affect this dialog.
		layoutMode = TermsManager.layoutMode;
	}

	protected int getLayoutValue(String resourceName)
	{
		// Lookups are by name in the hosting app's package and yield 0 when the name is missing.
		return TermsUtils.getResourceId(activity.getApplicationContext(), TermsUtils.RESOURCE_LAYOUT, resourceName);
	}

	protected int getIdValue(String resourceName)
	{
		return TermsUtils.getResourceId(activity.getApplicationContext(), TermsUtils.RESOURCE_ID, resourceName);
	}

	protected String getStringValue(String resourceName)
	{
		return activity.getString(TermsUtils.getResourceId(activity.getApplicationContext(), TermsUtils.RESOURCE_STRING, resourceName));
	}

	/**
	 * Opens the web terms over the current dialog, passing TermsManager.termsName, which
	 * startTermsCheck sets.
	 */
	protected void showWebTerms()
	{
		(new WebTermsDialog(activity, null, backgroundRes, stateColors, TermsManager.termsName)).show();
	}

	@SuppressWarnings("deprecation")
	protected Drawable getDrawable2(int resId)
	{
		return activity.getResources().getDrawable(resId);
	}

	protected void buildDialog(View view)
	{
		dialog = new ChoiceDialog(activity, view, null);
		// Window features must be requested before setContentView, so this comes first.
		dialog.getWindow().requestFeature(1);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(view);
		view.setBackgroundResource(backgroundRes);
		// stateColors needs at least two entries: [0] for normal and [1] for pressed. The
		// unpressed state is added first and matches whenever the button is not pressed. Each
		// button gets its own StateListDrawable so their pressed states are tracked separately.
		positiveBackground = new StateListDrawable();
		positiveBackground.addState(new int[] { -android.R.attr.state_pressed }, getDrawable2(stateColors[0]));
		positiveBackground.addState(new int[] { android.R.attr.state_pressed }, getDrawable2(stateColors[1]));
		negativeBackground = new StateListDrawable();
		negativeBackground.addState(new int[] { -android.R.attr.state_pressed }, getDrawable2(stateColors[0]));
		negativeBackground.addState(new int[] { android.R.attr.state_pressed }, getDrawable2(stateColors[1]));
	}

	protected void setupDialog(View view)
	{
		// dialog is cleared first so it refers only to the ChoiceDialog from the branch taken; the
		// two flags below keep the back key and outside touches from closing it.
		dialog = null;
		switch(layoutMode)
		{
		case 0: // '\0'
			createContentView(view);
			break;
		case 1: // '\001'
			buildDialog(view);
			break;
		default:
			break;
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}

	protected abstract void createContentView(View view);

	public void show()
	{
		dialog.show();
	}

	protected Activity activity;
	protected ChoiceDialog dialog;
	protected int backgroundRes;
	protected int stateColors[];
	protected int layoutMode;
	protected StateListDrawable positiveBackground;
	protected StateListDrawable negativeBackground;

}
