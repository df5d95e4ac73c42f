/*
 * Callback run once a CountdownDialog's countdown has ended, posted after dismissal.
 */
package com.norvitra.aktmvm.mvrec;

public interface CountdownListener {
    public void onCountdownFinished();
}
