/*
 * Stops the looper of whichever thread runs it; ScanWorkerThread.release posts it to end its loop.
 */
package com.norvitra.aktmvm.card;

import android.os.Looper;

class QuitLooperRunnable implements Runnable {
    final ScanWorkerThread thread;

    QuitLooperRunnable(ScanWorkerThread scanWorkerThread) {
        this.thread = scanWorkerThread;
    }

    public void run() {
        Looper.myLooper().quit();
    }
}
