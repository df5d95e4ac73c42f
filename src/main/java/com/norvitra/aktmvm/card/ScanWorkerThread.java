/*
 * Keeps at most one looper thread for decoding work, shared by a reference count: acquire hands
 * out the instance, post queues work only once its looper is running, and release drops a count
 * and, on the last one, quits the looper.
 */
package com.norvitra.aktmvm.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Shared, reference-counted looper thread on which camera frames are decoded.
public class ScanWorkerThread extends Thread {
    private static ScanWorkerThread instance;
    private Handler handler;
    private boolean ready = false;
    private int refCount = 0;

    private ScanWorkerThread(Context context) {
    }

    public static ScanWorkerThread acquire(Context context) {
        // A new thread replaces the old one when none exists, it has died, or its looper has not
        // yet set ready.
        if (instance == null || !instance.isAlive() || !instance.ready) {
            instance = new ScanWorkerThread(context);
        }
        instance.refCount++;
        return instance;
    }

    public static void post(Runnable runnable) {
        // Work posted before run sets ready, or after release, is dropped.
        if (instance != null && instance.isReady()) {
            instance.handler.post(runnable);
        }
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean release() {
        this.refCount--;
        if (this.refCount <= 0) {
            this.refCount = this.refCount <= 0 ? 0 : this.refCount;
            instance = null;
            this.ready = false;
            this.handler.removeCallbacksAndMessages(null);
            this.handler.post(new QuitLooperRunnable(this));
            return true;
        }
        return false;
    }

    public void run() {
        Looper.prepare();
        this.handler = new Handler();
        this.ready = true;
        Looper.loop();
    }
}
