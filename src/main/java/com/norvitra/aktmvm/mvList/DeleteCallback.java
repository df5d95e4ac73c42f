/*
 * Completion hook for DeleteMvTask, called from its onPostExecute on the UI thread once the
 * background delete returns.
 */
package com.norvitra.aktmvm.mvList;

public interface DeleteCallback {
	void onDeleted();
}
