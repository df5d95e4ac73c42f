/*
 * Checks one pack for a server-side change: run() posts a request with no target folder or
 * callback, onNetworkResult takes Last-Modified from the returned headers and adds the matching
 * StoreItem to updatedDances when it differs from the saved value, and onFinished moves to the
 * next index or ends the check.
 */
package com.norvitra.aktmvm.download;

import com.norvitra.aktmvm.card.CardTaskBase;
import com.norvitra.aktmvm.card.ScanWorkerThread;
import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;
import com.norvitra.aktmvm.store.StoreItem;
import com.norvitra.aktmvm.store.StoreTopActivity;

class ModifiedCheckTask extends CardTaskBase {
	private final String fileName;
	private final int index;
	final DanceDownloader owner;
	// 0: network error, 1: other error
	int errorCode = -1;

	ModifiedCheckTask(DanceDownloader owner, int index, String fileName) {
		this.owner = owner;
		this.index = index;
		this.fileName = fileName;
	}

	@Override
	public void onNetworkResult(RequestResult result) {
		if (result.resultCode == ResultCode.kNetworkResult_Succeeded) {
			// A success without a result map still counts as a failed check.
			if (result.resultMap != null) {
				String lastModified = null;
				String headerStrings[] = ((String) result.resultMap
						.get("HTML_HEADERS")).split("\n");
				for (String line : headerStrings) {
					String[] headerKeyValue = line.split(";");
					if (headerKeyValue.length == 2) {
						if (headerKeyValue[0].equals("Last-Modified")) {
							lastModified = headerKeyValue[1];
							break;
						}
					}
				}

				if (lastModified != null) {
					int itemCount = StoreTopActivity.musicPackFileNames.length;
					// An unmatched file name falls back to index 0, the first StoreItem.
					int itemIndex = 0;
					for (int i = 0; i < itemCount; ++i) {
						if (fileName
								.equals(StoreTopActivity.musicPackFileNames[i])) {
							itemIndex = i;
							break;
						}
					}

					StoreItem item = StoreItem.values()[itemIndex];
					String updateValue = item.getUpdateValue(owner.context);
					// A pack with no saved value counts as updated.
					if (updateValue == null
							|| !updateValue.equals(lastModified)) {
						owner.updatedDances.add(item);
					}
				}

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
			// With no check listener the last step reports nothing and pendingFiles is kept.
			if (index >= owner.pendingFiles.size()-1) {
				if (owner.checkListener != null) {
					owner.pendingFiles = null;
					owner.checkListener.onCheckComplete(owner.updatedDances);
				}
			}
			else {
				owner.checkModified(index+1);
			}
		}
		else {
			// onCheckFailed carries no code, so errorCode is not passed on.
			if (owner.checkListener != null) {
				owner.checkListener.onCheckFailed();
			}
		}
	}

	@Override
	public void run() {
		ApiRequest task = owner.downloader.newQuizFrameDownload(
				"dance",
				(String)owner.pendingFiles.get(index),
				null,
				null);
		task.setCard(this);

		ScanWorkerThread.post(task);
	}
}
