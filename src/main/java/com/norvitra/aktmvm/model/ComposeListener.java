/*
 * Callback that PhotoComposer invokes after each attempt to write the composed JPEG, including
 * failed ones.
 */
package com.norvitra.aktmvm.model;

public interface ComposeListener {
    void onComposed();
}
