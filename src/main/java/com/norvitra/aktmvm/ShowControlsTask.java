/*
 * Runnable that calls setViewsVisible(1) on the control's activity, posted when the playback
 * marker is passed.
 */
package com.norvitra.aktmvm;

class ShowControlsTask
    implements Runnable
{

    final ActivityPlaybackControl control;

    ShowControlsTask(ActivityPlaybackControl control)
    {
        this.control = control;
    }

    public void run()
    {
        control.activity.setViewsVisible(1);
    }
}
