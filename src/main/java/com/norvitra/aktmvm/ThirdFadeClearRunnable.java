/*
 * Clears the caution image and posts idleTask to handler2, continuing the splash sequence after
 * the third fade.
 */
package com.norvitra.aktmvm;

class ThirdFadeClearRunnable implements Runnable {
    final ThirdFadeOutListener listener;

    ThirdFadeClearRunnable(ThirdFadeOutListener thirdfadeoutlistener) {
        listener = thirdfadeoutlistener;
    }

    @Override
    public void run() {
        listener.activity.cautionNote.setImageBitmap(null);
        listener.activity.handler2.post(listener.activity.idleTask);
    }
}
