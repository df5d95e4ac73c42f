/*
 * Downloads and unpacks frame archives one at a time. Each instance handles the entry at index in
 * a list of {name, version} pairs, and on success asks the top screen's downloadQuizFiles to
 * handle index + 1. When the last of totalCount entries finishes, the quiz is shown as ready. A
 * failure at any entry shows the quiz error and stops the chain, while entries already finished
 * stay saved.
 */
package com.norvitra.aktmvm.quiz;

import com.norvitra.aktmvm.card.CardTaskBase;
import com.norvitra.aktmvm.card.ScanWorkerThread;
import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;

import java.util.ArrayList;

class QuizZipSequenceDownloader
extends CardTaskBase {
    final QuizTopActivity activity;
    private final ArrayList zipPaths;
    private final int index;
    private final float progressStep;
    private final int totalCount;

    QuizZipSequenceDownloader(QuizTopActivity quizTopActivity, ArrayList arrayList, int n, float f, int n2) {
        this.activity = quizTopActivity;
        this.zipPaths = arrayList;
        this.index = n;
        this.progressStep = f;
        this.totalCount = n2;
    }

    @Override
    public void onNetworkResult(RequestResult result) {
        if (result.resultCode == ResultCode.kNetworkResult_Succeeded) {
            // Progress spans 2 * progressStep per entry; with step 10, index 1 and retryCount 3
            // this shows (int)(20 + 10) - 3 = 27, and after unpacking it shows 2 * 2 * 10 = 40.
            this.activity.showProgress((int)(2.0f * ((float)this.index * this.progressStep) + this.progressStep) - this.activity.retryCount);
            String zipPath = (String)result.resultMap.get("PATH_ZIP");
            if (this.activity.unzipToDir(zipPath, QuizRepository.getFrameFolder(this.activity, ((String[])this.zipPaths.get(this.index))[0]))) {
                this.activity.showProgress((int)(2.0f * ((float)(1 + this.index) * this.progressStep)));
                // Name and version are recorded only after a successful unzip.
                QuizRepository.saveFrameNamed(this.activity, ((String[])this.zipPaths.get(this.index))[0], true);
                QuizRepository.saveFrameVersion(this.activity, ((String[])this.zipPaths.get(this.index))[0], ((String[])this.zipPaths.get(this.index))[1]);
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
            if (this.index == this.totalCount - 1) {
                this.activity.showQuizReady();
                return;
            }
            this.activity.downloadQuizFiles(this.zipPaths, this.index + 1);
            return;
        }
        this.activity.showQuizError();
    }

    @Override
    public void run() {
        String frameName = ((String[])this.zipPaths.get(this.index))[0];
        // The download target is the frame's zip path with .zip appended.
        String zipPath = new StringBuilder(String.valueOf(QuizRepository.getFrameZipPath(this.activity, frameName))).append(".zip").toString();
        ApiRequest apiRequest = this.activity.quizLoader.newQuizFrameZipDownload(frameName, zipPath);
        apiRequest.setCard(this);
        ScanWorkerThread.post(apiRequest);
    }
}
