/*
 * Callbacks for a batch download, keyed by file index, plus completion and error codes.
 */
package com.norvitra.aktmvm.download;

public interface DownloadListener {
	void onDownloadProgress(int index, int progress);
	void onDownloaded(int index);
	void onExtractProgress(int index, int progress);
	void onExtracted(int index);
	void onAllDone();
	void onError(int error);
}
