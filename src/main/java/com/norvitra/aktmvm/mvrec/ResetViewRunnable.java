/*
 * Stops the dialog's animation, hides the device image and reattaches the drawable. It then posts
 * RevealViewRunnable 200 ms later to show the image again and restart the animation.
 */
package com.norvitra.aktmvm.mvrec;

class ResetViewRunnable
	implements Runnable
{

	final RotateDeviceDialog holder;

	ResetViewRunnable(RotateDeviceDialog rotatedevicedialog)
	{
		holder = rotatedevicedialog;
	}

	@Override
	public void run()
	{
		if (holder.animation != null)
			holder.animation.stop();
		if (holder.deviceImage != null)
		{
			holder.deviceImage.setVisibility(4);
			holder.deviceImage.setImageDrawable(null);
			holder.deviceImage.setImageDrawable(holder.animation);
		}
		holder.deviceImage.postDelayed(new RevealViewRunnable(this), 200L);
	}
}
