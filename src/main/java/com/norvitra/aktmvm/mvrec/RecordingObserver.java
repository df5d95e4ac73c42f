/*
 * Callbacks a caller receives for recording start, percent progress, stop and failure.
 */
package com.norvitra.aktmvm.mvrec;

public interface RecordingObserver {
    public void onStarted();

    public void onProgress(int percent);

    public void onStopped();

    public void onFailed();
}
