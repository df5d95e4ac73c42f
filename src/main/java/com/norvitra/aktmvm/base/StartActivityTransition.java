/*
 * Once the transition overlay has faded in, launches the activity's pending intent without a
 * system animation, passing animateIntent as the "animation" extra, and finishes the activity if
 * finishOnLaunch is set.
 */
package com.norvitra.aktmvm.base;

class StartActivityTransition implements LoadingListener {
    final BaseActivity activity;
    public StartActivityTransition(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFadeInFinished() {
        activity.resumeState = 0;
        activity.interactive = false;
        int flags = activity.pendingIntent.getFlags();
        // Add FLAG_ACTIVITY_NO_ANIMATION (0x10000) if it is not set yet
        if ((flags / 65536) % 2 == 0) {
            activity.pendingIntent.setFlags(flags + 65536);
        }
        activity.pendingIntent.putExtra("animation", activity.animateIntent);
        // A requestCode of -1 means no result is expected; any other value launches for result.
        if (activity.requestCode == -1) {
            activity.startActivity(activity.pendingIntent);
        }else {
            activity.startActivityForResult(activity.pendingIntent, activity.requestCode);
        }
        if (activity.finishOnLaunch) {
            activity.finish();
        }
    }

    @Override
    public void onFadeOutFinished() {

    }

}
