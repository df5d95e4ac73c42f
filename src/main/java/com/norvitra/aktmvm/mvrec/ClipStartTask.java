package com.norvitra.aktmvm.mvrec;

/**
 * Opens the current cut-in clip from its start into frameSourceB.
 */
class ClipStartTask implements Runnable {
    final ImmediateFrameCallback owner;

    ClipStartTask(ImmediateFrameCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ClipInfo clip = (ClipInfo) owner.manager.transitions.get(owner.manager.transitionIndex);
        owner.manager.sourceReader = new VideoReader(owner.manager.context);
        owner.manager.sourceReader.open(clip.filePath);
        owner.manager.sourceReader.start(-1, -1, owner.manager.frameSourceB);
    }
}
