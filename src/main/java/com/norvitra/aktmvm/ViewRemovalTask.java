/*
 * When the looping animation reports a frame end, drops the drawable from its ImageView and
 * removes the view from the window manager only while it is still attached, so a repeated call
 * skips the removal.
 */
package com.norvitra.aktmvm;

import android.graphics.drawable.AnimationDrawable;
import android.view.WindowManager;
import android.widget.ImageView;

class ViewRemovalTask extends LoopingAnimationDrawable {
    private final ImageView imageView;

    private final WindowManager windowManager;

    final SoundManager owner;

    ViewRemovalTask(SoundManager soundmanager, AnimationDrawable animationdrawable, ImageView imageview,
            WindowManager windowmanager) {
        super(animationdrawable);
        owner = soundmanager;
        imageView = imageview;
        windowManager = windowmanager;
    }

    @Override
    void onFrameEnd() {
        imageView.setImageDrawable(null);
        if (imageView.getParent() != null) {
            windowManager.removeView(imageView);
        }
    }
}
