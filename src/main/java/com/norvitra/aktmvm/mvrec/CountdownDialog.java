/*
 * Shows a translucent full-screen countdown through five images with a sound on each step, then
 * notifies a CountdownListener. onCreate shows the last image and loads the sound, and show
 * registers a load callback that starts a one-second Timer. Each tick decrements remaining and
 * posts the image and sound step to a Handler. The final tick dismisses the dialog and posts the
 * listener notification 100 ms later.
 */
package com.norvitra.aktmvm.mvrec;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CountdownDialog extends Dialog {
    /**
     * Called on the dismissHandler's thread when the countdown ends; it may stay null.
     */
    CountdownListener listener = null;

    // countdown images
    private static final int[] COUNTDOWN_IMAGES =
        new int[] {R.drawable.countdown_1,
                   R.drawable.countdown_2,
                   R.drawable.countdown_3,
                   R.drawable.countdown_4,
                   R.drawable.countdown_5};


    // countdown img view & ticker
    private ImageView countdownImage = null;
    private TimerTask tickTask = null;
    private Timer tickTimer = null;
    Handler uiHandler = null;
    Runnable uiTick = null;
    Handler dismissHandler = null;
    Runnable dismissTask = null;

    // sound playback
    private SoundPool soundPool = null;
    private int soundId;

    /**
     * Index of the image to show. It starts at COUNTDOWN_IMAGES.length - 1, which is 4, and counts
     * down to -1, where the final tick dismisses.
     */
    int remaining = -1;

    public CountdownDialog(Context context) {
        super(context,
              android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.remaining = CountdownDialog.COUNTDOWN_IMAGES.length - 1;
    }

    void showCountdownImage(int index) {
        // A negative index is skipped, which covers the -1 that remaining reaches on the last
        // tick. countdownImage is null until onCreate.
        if ((index >= 0) && (this.countdownImage != null)) {
            this.countdownImage.setImageDrawable(null);
            this.countdownImage.setImageResource(CountdownDialog.COUNTDOWN_IMAGES[index]);
        }
    }

    private void clearUiHandler() {
        // pending ui callbacks are left in place
        if (this.uiHandler == null) {
        }
    }

    private void createDismissHandlers() {
        if (this.dismissHandler == null) {
            this.dismissHandler = new Handler();
        }
        if (this.dismissTask == null) {
            this.dismissTask = new ListenerNotifyTask(this);
        }
    }

    private void createUiHandlers() {
        if (this.uiHandler == null) {
            this.uiHandler = new Handler();
        }
        if (this.uiTick == null) {
            this.uiTick = new CountdownTickTask(this);
        }
    }

    private void startTicking() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and
        // rebuilt on every start.
        stopTicking();
        if (this.tickTask == null) {
            this.tickTask = new CountdownTimerTask(this);
        }
        if (this.tickTimer == null) {
            this.tickTimer = new Timer(false);
        }
        // The first tick comes after one second, then one every second. From remaining 4 the ticks
        // leave 3, 2, 1 and 0, and the fifth, at about five seconds, reaches -1 and dismisses.
        this.tickTimer.schedule(this.tickTask, 1000, 1000);
    }

    private void stopTicking() {
        if (this.tickTask != null) {
            this.tickTask.cancel();
            this.tickTask = null;
        }
        if (this.tickTimer != null) {
            this.tickTimer.cancel();
            this.tickTimer = null;
        }
    }

    @SuppressWarnings("deprecation")
    private void loadSound() {
        // load sound effect
        this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        AssetFileDescriptor afd =
            getContext().getResources().openRawResourceFd(R.raw.orgel_01c);
        this.soundId =
            this.soundPool.load(afd.getFileDescriptor(),
                                afd.getStartOffset(),
                                afd.getLength(),
                                1);
        try {
            afd.close();
        } catch (IOException e) {
        }
    }

    final void playSound() {
        if (this.soundPool != null) {
            this.soundPool.play(this.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    private void unloadSound() {
        if (this.soundPool != null) {
            this.soundPool.unload(this.soundId);
        }
    }

    private void releaseSoundPool() {
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }
    }

    public void startCountdown() {
        // Ticking needs onCreate to have run, so this does nothing before the view exists.
        if (this.countdownImage != null) {
            startTicking();
        }
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Stops the Timer before freeing the sound; once soundPool is null, playSound does
        // nothing.
        stopTicking();
        unloadSound();
        releaseSoundPool();
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_rec_countdown);
        this.countdownImage =
            (ImageView)this.findViewById(R.id.imageView_countdown);
        // Starts on the last image, index 4, before any tick.
        this.countdownImage.setImageResource(this.COUNTDOWN_IMAGES[this.remaining]);

        // The handlers are created here, so they post to the looper of the thread that runs
        // onCreate.
        createUiHandlers();
        createDismissHandlers();
        loadSound();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        clearUiHandler();
    }

    @Override
    public void show() {
        super.show();
        // The countdown starts only when the sound finishes loading, through SoundLoadCallback.
        // soundPool already exists because the first super.show() runs onCreate.
        if (this.soundPool != null) {
            this.soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this));
        }
    }

}
