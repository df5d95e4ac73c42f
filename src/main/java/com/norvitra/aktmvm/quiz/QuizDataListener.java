/*
 * Fetches the quiz version file, decides whether the quiz data must be downloaded again, and
 * routes the top screen either to a fresh download or straight to unzipping. run binds the
 * loader's quizVersionTask to the activity's updateCallback and posts it to the scan worker
 * thread. onNetworkResult reads the downloaded CSV and leaves a new version in the activity's
 * quizVersion field, and onFinished acts on that field, then saves and clears it. Any read or
 * network failure ends in the quiz error.
 */
package com.norvitra.aktmvm.quiz;

import com.norvitra.aktmvm.Utils.CsvReader;
import com.norvitra.aktmvm.card.CardTaskBase;
import com.norvitra.aktmvm.card.ScanWorkerThread;
import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

class QuizDataListener
extends CardTaskBase {
    final QuizTopActivity activity;

    QuizDataListener(QuizTopActivity quizTopActivity) {
        this.activity = quizTopActivity;
    }

    @Override
    public void onNetworkResult(RequestResult r) {
        if (r.resultCode == ResultCode.kNetworkResult_Succeeded) {
            // Despite the key, the file at this path is read as CSV, not unpacked.
            String zipPath = (String)r.resultMap.get("PATH_ZIP");
            CsvReader csvReader = new CsvReader();
            List list;
            try {
                csvReader.openFile(zipPath);
                list = csvReader.readAll();
            }
            catch (FileNotFoundException fileNotFoundException) {
                this.postFinished(false);
                fileNotFoundException.printStackTrace();
                return;
            }
            catch (IOException iOException) {
                this.postFinished(false);
                iOException.printStackTrace();
                return;
            }
            // Only the first cell of the first row is taken as the version; an empty file or an
            // empty first row leaves quizVersion untouched, so onFinished takes the unzip path if
            // it was null.
            if (list != null && list.size() > 0) {
                String[] row = (String[])list.get(0);
                if (row.length > 0) {
                    String version = row[0];
                    File csvFile = new File(QuizRepository.getQuizCsvPath(this.activity));
                    String savedVersion = QuizRepository.getQuizVersion(this.activity);
                    // A new version is only recorded when it differs or the data is missing
                    if (savedVersion == null || !version.equals(savedVersion) || !csvFile.exists()) {
                        this.activity.quizVersion = version;
                    }
                }
            }
            // The downloaded version file is deleted on every successful read, whether or not the
            // version changed.
            File versionFile = new File(QuizRepository.getQuizVersionFile(this.activity));
            if (versionFile.exists()) {
                versionFile.delete();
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
            if (this.activity.quizVersion != null) {
                // The new version is saved before the download starts and the field is cleared
                // afterwards, so a later run starts from null again.
                QuizRepository.saveQuizVersion(this.activity, this.activity.quizVersion);
                this.activity.startQuizDownload();
                this.activity.quizVersion = null;
                return;
            }
            this.activity.startQuizUnzip();
            return;
        }
        this.activity.showQuizError();
    }

    @Override
    public void run() {
        ApiRequest apiRequest = this.activity.quizLoader.quizVersionTask;
        apiRequest.setCard(this.activity.updateCallback);
        ScanWorkerThread.post(apiRequest);
    }
}
