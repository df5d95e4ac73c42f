/*
 * Runnable that calls setViewsVisible(0) on the control's activity, posted after the effect
 * starts.
 */
package com.norvitra.aktmvm;

class HideControlsTask
    implements Runnable
{

    final ActivityPlaybackControl control;

    HideControlsTask(ActivityPlaybackControl control)
    {
        this.control = control;
    }

    public void run()
    {
        control.activity.setViewsVisible(0);
    }
}
