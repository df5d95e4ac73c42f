/*
 * Callback run once a piece of work, such as an animation, has finished.
 */
package com.norvitra.aktmvm.base;

public interface Completion {
    public void onComplete();
}
