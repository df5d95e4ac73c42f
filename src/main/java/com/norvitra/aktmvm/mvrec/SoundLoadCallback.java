/*
 * Registered in CountdownDialog.show. Once SoundPool reports the load done, it starts the
 * one-second ticks and plays the first sound.
 */
package com.norvitra.aktmvm.mvrec;

import android.media.SoundPool;

class SoundLoadCallback implements SoundPool.OnLoadCompleteListener {
    final CountdownDialog dialog;

    SoundLoadCallback(CountdownDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoadComplete(SoundPool sound, int id, int status) {
        dialog.startCountdown();
        dialog.playSound();
    }
}
