/*
 * Adapts a BaseActivity to the Callback interface, so executing the callback makes the activity go
 * back.
 */
package com.norvitra.aktmvm.base;

class ActivityCallbackRunner implements Callback {
    final BaseActivity activity;

    ActivityCallbackRunner(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.goBack();
    }
}
