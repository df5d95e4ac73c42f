/*
 * The two wipe layouts that RecordingTypeClickListener switches between and passes to
 * swapWipeLayout.
 */
package com.norvitra.aktmvm.mvrec;

public enum RecordingType {
	RecordingType_mainUser, RecordingType_mainDemo;
}
