/*
 * Second half of the reset: makes the device image visible (0 is View.VISIBLE) and restarts the
 * animation through the dialog's startAnimation.
 */
package com.norvitra.aktmvm.mvrec;

class RevealViewRunnable
	implements Runnable
{

	final ResetViewRunnable parent;

	RevealViewRunnable(ResetViewRunnable resetviewrunnable)
	{
		parent = resetviewrunnable;
	}

	@Override
	public void run()
	{
		if (parent.holder.deviceImage != null)
			parent.holder.deviceImage.setVisibility(0);
		if (parent.holder.animation != null)
			parent.holder.startAnimation();
	}
}
