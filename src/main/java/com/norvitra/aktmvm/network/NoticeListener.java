/*
 * fresh is never true when exists is false.
 */
package com.norvitra.aktmvm.network;

/**
 * Receives the result of NoticeUpdateChecker on the main thread.
 */
public interface NoticeListener {
    void onNoticeChecked(boolean exists, boolean fresh);
}
