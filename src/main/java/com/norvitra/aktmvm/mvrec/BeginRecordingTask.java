/*
 * Posted by RecordingListener.onStop, it replaces the manager's sourceReader with a new
 * VideoReader over recCamera.mp4 in the app storage directory and starts it with -1 for both
 * position arguments, feeding frameSourceA.
 */
package com.norvitra.aktmvm.mvrec;

import com.norvitra.aktmvm.Utils.StorageDirs;

import java.io.File;

class BeginRecordingTask implements Runnable {
    final RecordingListener listener;

    BeginRecordingTask(RecordingListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.manager.sourceReader = new VideoReader(listener.manager.context);
        File baseDir = StorageDirs.getStorageDir(listener.manager.context.getApplicationContext());
        File clipPath = new File(baseDir, "recCamera.mp4");
        listener.manager.sourceReader.open(clipPath.getAbsolutePath());
        listener.manager.sourceReader.start(-1, -1, listener.manager.frameSourceA);
    }
}
