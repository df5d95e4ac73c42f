/*
 * One step of the download chain: run() posts a request that saves pendingFiles[index] into
 * danceDir, onNetworkResult extracts it on success, and onFinished either queues the next index or
 * reports the error, so files go strictly in order and the chain stops at the first failure.
 */
package com.norvitra.aktmvm.download;

import com.norvitra.aktmvm.card.CardTaskBase;
import com.norvitra.aktmvm.card.ScanWorkerThread;
import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;

class DownloadTask extends CardTaskBase {
	private final String fileName;
	private final int index;
	final DanceDownloader owner;
	// 0: network error, 1: other error
	private int errorCode = -1;

	DownloadTask(DanceDownloader owner, int index, String fileName) {
		this.owner = owner;
		this.index = index;
		this.fileName = fileName;
	}

	@Override
	public void onNetworkResult(RequestResult result) {
		if (result.resultCode == ResultCode.kNetworkResult_Succeeded) {
			owner.listener.onDownloaded(index);
			if (owner.unzipFile(index)) {
				postFinished(true);
			}
			else {
				postFinished(false);
			}
		}
		else {
			if (result.resultCode == ResultCode.kNetworkResult_NetworkError) {
				errorCode = 0;
			}
			else {
				errorCode = 1;
			}
			postFinished(false);
		}
	}

	@Override
	public void onFinished(boolean success) {
		if (success) {
			if (owner.listener != null) {
				owner.listener.onExtracted(index);
			}
			// The last index ends the batch with onAllDone.
			if (index >= owner.pendingFiles.size()-1) {
				if (owner.listener != null) {
					owner.listener.onAllDone();
				}
			}
			else {
				owner.downloadFile(index+1);
			}
		}
		else {
			if (owner.listener != null) {
				// errorCode is still -1 when only extraction failed, since it is set just for
				// network results.
				owner.listener.onError(errorCode);
			}
		}
	}

	@Override
	public void run() {
		ApiRequest task = owner.downloader.newQuizFrameDownload(
				"dance",
				(String)owner.pendingFiles.get(index),
				owner.danceDir,
				new DownloadCallback(this, index, fileName));
		task.setCard(this);

		ScanWorkerThread.post(task);
	}
}
