/*
 * Downloads the quiz data archive through the loader's quizCsvTask on the scan worker thread,
 * checks it and moves it to the quiz CSV path, and then moves the top screen on to unzipping.
 * Success or failure is reported through postFinished and handled in onFinished, which either
 * bumps the progress and starts the unzip or shows the quiz error.
 */
package com.norvitra.aktmvm.quiz;

import com.norvitra.aktmvm.card.CardTaskBase;
import com.norvitra.aktmvm.card.ScanWorkerThread;
import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;

class QuizAssetDownloader
extends CardTaskBase {
    final QuizTopActivity activity;

    QuizAssetDownloader(QuizTopActivity quizTopActivity) {
        this.activity = quizTopActivity;
    }

    @Override
    public void onNetworkResult(RequestResult r) {
        if (r.resultCode == ResultCode.kNetworkResult_Succeeded) {
            String string = (String)r.resultMap.get("PATH_ZIP");
            // A failed verifyAndMoveZip does not fail this step: only the new-quiz flag is left
            // unset, and the unzip still starts.
            if (this.activity.verifyAndMoveZip(string, 5, QuizRepository.getQuizCsvPath(this.activity))) {
                QuizRepository.saveQuizNew(this.activity, true);
            }
            this.postFinished(true);
        } else {
            this.postFinished(false);
        }
    }

    @Override
    public void onFinished(boolean bl) {
        if (bl) {
            QuizTopActivity quizTopActivity = this.activity;
            quizTopActivity.retryCount = 1 + quizTopActivity.retryCount;
            this.activity.showProgress(this.activity.retryCount);
            this.activity.startQuizUnzip();
            return;
        }
        this.activity.showQuizError();
    }

    @Override
    public void run() {
        ApiRequest apiRequest = this.activity.quizLoader.quizCsvTask;
        apiRequest.setCard(this);
        ScanWorkerThread.post(apiRequest);
    }
}
