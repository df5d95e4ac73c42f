/*
 * Receives recording progress as a whole percentage.
 */
package com.norvitra.aktmvm.mvrec;

public interface ProgressListener {
    void onProgress(int percent);
}
