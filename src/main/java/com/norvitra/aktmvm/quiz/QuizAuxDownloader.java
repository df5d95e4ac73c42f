/*
 * Downloads the frame data archive through the loader's frameCsvTask on the scan worker thread,
 * checks it and moves it to the frame CSV path, then has the top screen check for pending
 * downloads. Any failure, network or verification, ends in the quiz error.
 */
package com.norvitra.aktmvm.quiz;

import com.norvitra.aktmvm.card.CardTaskBase;
import com.norvitra.aktmvm.card.ScanWorkerThread;
import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;

class QuizAuxDownloader
extends CardTaskBase {
    final QuizTopActivity activity;

    QuizAuxDownloader(QuizTopActivity quizTopActivity) {
        this.activity = quizTopActivity;
    }

    @Override
    public void onNetworkResult(RequestResult r) {
        if (r.resultCode == ResultCode.kNetworkResult_Succeeded) {
            String string = (String)r.resultMap.get("PATH_ZIP");
            // Unlike the quiz data step, a failed verifyAndMoveZip here fails the whole step.
            if (this.activity.verifyAndMoveZip(string, 2, QuizRepository.getFrameCsvPath(this.activity))) {
                this.postFinished(true);
                return;
            }
            this.postFinished(false);
            return;
        }
        this.postFinished(false);
    }

    @Override
    public void onFinished(boolean bl) {
        if (bl) {
            QuizTopActivity quizTopActivity = this.activity;
            // retryCount serves as the running progress value: each finished step adds one and
            // shows it.
            quizTopActivity.retryCount = 1 + quizTopActivity.retryCount;
            this.activity.showProgress(this.activity.retryCount);
            this.activity.checkPendingDownloads();
            return;
        }
        this.activity.showQuizError();
    }

    @Override
    public void run() {
        ApiRequest apiRequest = this.activity.quizLoader.frameCsvTask;
        apiRequest.setCard(this);
        ScanWorkerThread.post(apiRequest);
    }
}
