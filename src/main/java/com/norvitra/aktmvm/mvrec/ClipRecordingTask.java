/*
 * Starts the next clip. It reads the clip at transitionIndex, advances the index, and restarts
 * recCamera.mp4 in a new reader seeked past that clip's end, feeding frameSourceA.
 */
package com.norvitra.aktmvm.mvrec;

import com.norvitra.aktmvm.Utils.StorageDirs;

import java.io.File;

class ClipRecordingTask implements Runnable {
    final RecordFrameCallback owner;

    ClipRecordingTask(RecordFrameCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ClipInfo currentClip = (ClipInfo) owner.manager.transitions.get(owner.manager.transitionIndex);
        long clipEnd = currentClip.startUs + currentClip.durationUs;
        // Clip end relative to startTimeUs, plus one frame. For example, startUs 2000000,
        // durationUs 3000000, startTimeUs 1000000 and frameIntervalUs 33333 give seekTo 4033333.
        long seekTo = clipEnd - owner.manager.startTimeUs + owner.manager.frameIntervalUs;
        owner.manager.transitionIndex++;
        owner.manager.sourceReader = new VideoReader(owner.manager.context);
        File baseDir = StorageDirs.getStorageDir(owner.manager.context.getApplicationContext());
        File clipPath = new File(baseDir, "recCamera.mp4");
        owner.manager.sourceReader.open(clipPath.getAbsolutePath());
        owner.manager.sourceReader.start(seekTo, -1, owner.manager.frameSourceA);
    }
}
