/*
 * Shows a translucent dialog with a one-shot animation of a device turning, portrait to landscape
 * for the start of recording and the reverse otherwise, and dismisses itself after 4.8 seconds.
 * create picks the theme and type, and onCreate rotates the layout and builds the animation. show
 * starts the animation 100 ms later and schedules both the end task and the timeout. dismiss
 * cancels the end task and frees the animation and image.
 */
package com.norvitra.aktmvm.mvrec;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvitra.aktmvm.R;

public class RotateDeviceDialog extends Dialog {
    private static final int[] START_FRAME_IMAGES =
        new int[] {R.drawable.device_05portrait,
                   R.drawable.device_04,
                   R.drawable.device_03,
                   R.drawable.device_02,
                   R.drawable.device_01landscape};
    private static final int[] END_FRAME_IMAGES =
        new int[] {R.drawable.device_01landscape,
                   R.drawable.device_02,
                   R.drawable.device_03,
                   R.drawable.device_04,
                   R.drawable.device_05portrait};
    /**
     * Per-frame times shared by both frame lists through their index, totalling 800 ms. The last
     * frame in either order is held for 400 ms.
     */
    private static final int[] FRAME_DURATIONS_MS =
        new int[] {100,
                   100,
                   100,
                   100,
                   400};

    ImageView deviceImage = null;
    AnimationDrawable animation = null;

    private RotateType rotateType = RotateType.RotateType_startRecording;

    private Handler animationHandler = null;
    private Runnable animationEndTask = null;

    private Handler timeoutHandler = null;
    private Runnable timeoutTask = null;

    public RotateDeviceDialog(Context context) {
        super(context,
              android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public RotateDeviceDialog(Context context, boolean fullScreen) {
        super(context,
              android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Start-recording dialogs get the full-screen theme and any other type gets the theme without
     * full screen. rotateType must be set here, before show runs onCreate.
     */
    public static RotateDeviceDialog create(Context context, RotateType rotateType_) {
        RotateDeviceDialog createdDialog;

        if (rotateType_.equals(RotateType.RotateType_startRecording)) {
            createdDialog = new RotateDeviceDialog(context);
            createdDialog.rotateType = rotateType_;
        } else {
            createdDialog = new RotateDeviceDialog(context, true);
            createdDialog.rotateType = rotateType_;
        }

        return createdDialog;
    }

    private void scheduleTimeout() {
        if (this.timeoutHandler == null) {
            this.timeoutHandler = new Handler();
        }
        if (this.timeoutTask == null) {
            this.timeoutTask = new RotateDismissTask(this);
        }

        // Dismisses after 4800 ms. dismiss does not remove this callback, so a later run finds
        // deviceImage null and releaseAnimation returns early.
        this.timeoutHandler.postDelayed(this.timeoutTask, 4800L);
    }

    private void setupAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        // setup animation drawable for image
        this.animation = new AnimationDrawable();
        animation.setOneShot(true);
        if (this.rotateType.equals(RotateType.RotateType_startRecording)) {
            for (int i = 0; i < START_FRAME_IMAGES.length; i++) {
                int frameId = START_FRAME_IMAGES[i];
                // Entries of -1 are skipped; the duration stays tied to its image by index.
                if (frameId != -1) {
                    Drawable currentDrawable = context.getResources().getDrawable(frameId);
                    animation.addFrame(currentDrawable, FRAME_DURATIONS_MS[i]);
                }
            }
        } else {
            for (int i = 0; i < END_FRAME_IMAGES.length; i++) {
                int frameId = END_FRAME_IMAGES[i];
                if (frameId != -1) {
                    Drawable currentDrawable = context.getResources().getDrawable(frameId);
                    animation.addFrame(currentDrawable, FRAME_DURATIONS_MS[i]);
                }
            }
        }

        // set animation on imageview
        imageView.setImageDrawable(animation);
    }

    final void startAnimation() {
        // Needs onCreate to have set both fields, which it has because show calls super.show
        // first.
        if ((this.deviceImage == null) || (this.animation == null)) {
            return;
        }

        // start animation after a short delay
        this.deviceImage.postDelayed(new RotateStartTask(this), 100);

        // run the end task once all frames have been shown
        int totalDuration = 0;
        // The total is 100*4 + 400 = 800 ms, measured from this call rather than from the delayed
        // start.
        for (int duration : RotateDeviceDialog.FRAME_DURATIONS_MS) {
            totalDuration += duration;
        }
        this.createAnimationHandlers();
        this.animationHandler.postDelayed(this.animationEndTask, totalDuration);
    }

    private void createAnimationHandlers() {
        if (this.animationHandler == null) {
            this.animationHandler = new Handler();
        }
        if (this.animationEndTask == null) {
            this.animationEndTask = new ResetViewRunnable(this);
        }
    }

    private void cancelAnimationHandlers() {
        if (this.animationHandler != null) {
            // removeCallbacks drops a pending end task. Both fields are nulled, so the next
            // startAnimation builds fresh ones.
            this.animationHandler.removeCallbacks(this.animationEndTask);
        }
        this.animationEndTask = null;
        this.animationHandler = null;
    }

    private void releaseAnimation() {
        if ((this.deviceImage == null) || (this.animation == null)) {
            return;
        }

        // Stops the frames and detaches the drawable's view callback before the image is cleared.
        this.animation.stop();
        this.animation.setCallback(null);
        this.animation = null;

        this.deviceImage.setImageDrawable(null);
        this.deviceImage = null;
    }

    private void releaseAll() {
        cancelAnimationHandlers();
        releaseAnimation();
    }

    @Override
    public void dismiss() {
        // After super.dismiss, pending end work is cancelled and the animation released. A
        // repeated call finds the fields null and only repeats the handler cleanup.
        super.dismiss();
        releaseAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_rotate_device);

        // Start-recording rotates the container and image by -90 degrees, and end-recording leaves
        // them at 0.
        int rotation = -90;
        if (this.rotateType.equals(RotateType.RotateType_endRecording)) {
            rotation = 0;
        }

        LinearLayout containerLayout =
            (LinearLayout)findViewById(R.id.linearLayout_rotate_dialog_container);
        containerLayout.setRotation(rotation);

        this.deviceImage =
        	(ImageView)findViewById(R.id.imageView_rotate_device);
        this.deviceImage.setRotation(rotation);

        setupAnimation(this.deviceImage);
    }

    @Override
    public void show() {
        super.show();
        // On first show, super.show runs onCreate, so deviceImage and animation exist before
        // startAnimation.
        startAnimation();
        scheduleTimeout();
    }
}
