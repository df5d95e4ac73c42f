/*
 * Receives the outcome of an update check: the changed items, or failure.
 */
package com.norvitra.aktmvm.download;

import java.util.List;

public interface UpdateCheckListener {
	void onCheckFailed();
	void onCheckComplete(List updates);
}
