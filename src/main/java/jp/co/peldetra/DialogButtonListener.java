/*
 * Callback for ChoiceDialog buttons: 0 means positive, 1 negative.
 */
package jp.co.peldetra;

public interface DialogButtonListener
{

	public abstract void onResult(int i);
}
