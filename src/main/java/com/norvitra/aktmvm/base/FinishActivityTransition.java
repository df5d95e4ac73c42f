/*
 * Once the transition overlay has faded in, resets the activity's resume state, blocks input and
 * finishes it without an exit animation; fade-out is ignored.
 */
package com.norvitra.aktmvm.base;

class FinishActivityTransition implements LoadingListener {
    final BaseActivity activity;
    public FinishActivityTransition(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFadeInFinished() {
        activity.resumeState = 0;
        activity.interactive = false;
        activity.finish();
        // Called right after finish so the closing uses no window animation.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onFadeOutFinished() {
    }

}
