/*
 * Fetches the news parameters for the news dialog through the shared worker. run attaches this
 * task to the top-news request and posts it. onNetworkResult stores fresh data and reports the
 * outcome through postFinished. onFinished then either loads the image or releases the worker.
 */
package com.norvitra.aktmvm.base;

import com.norvitra.aktmvm.card.CardTaskBase;
import com.norvitra.aktmvm.card.ScanWorkerThread;
import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.ApiRequestFactory;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;

class NewsLoadTask extends CardTaskBase {
	final NewsDialog dialog;
	private final ApiRequestFactory requestFactory;

	NewsLoadTask(NewsDialog dialog, ApiRequestFactory requestFactory) {
		this.dialog = dialog;
		this.requestFactory = requestFactory;
	}

	@Override
	public void onNetworkResult(RequestResult result) {
		boolean success = true;
		// A success without a "date" entry still counts as a failure.
		if (result.resultCode == ResultCode.kNetworkResult_Succeeded) {
			String newDateString = (String) result.resultMap.get("date");
			if (newDateString != null) {
				String oldDateString = dialog.getUpdateDate();
				// A new server date resets the rotation to image 0 and stores the raw response. An
				// unchanged date keeps the current rotation.
				if (!newDateString.equals(oldDateString)) {
					dialog.saveUpdateDate(newDateString);
					dialog.saveImageNumber(0);
					dialog.saveNewsParams(result.data);
				}
			} else {
				success = false;
			}
		} else {
			success = false;
		}
		postFinished(success);
	}

	@Override
	public void onFinished(boolean success) {
		if (success) {
			dialog.loadNews();
		} else if (dialog.loader.release()) {
			try {
				// onFinished runs on the worker, which cannot wait for its own end.
				if (Thread.currentThread() != dialog.loader) {
					dialog.loader.join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		ApiRequest request = this.requestFactory.topNewsTask;
		request.setCard(this);
		ScanWorkerThread.post(request);
	}
}
