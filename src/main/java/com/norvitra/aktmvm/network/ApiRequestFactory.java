/*
 * Creates the request objects of this package and gives them the Android Context. Requests with no
 * arguments are built once as public fields, and every run of such a task reuses the same object.
 * Requests that need an ID or a path are made new on each call by the newXxx methods. The quiz
 * version, quiz CSV and frame CSV downloads read context from here to locate their files.
 */
package com.norvitra.aktmvm.network;

import android.content.Context;

public class ApiRequestFactory {
    /**
     * Field initializers run before the constructor body assigns context, so no constructor built
     * here may read factory.context; at that point it is still null.
     */
    public ApiRequest topNewsTask = new TopNewsRequest(this);
    public ApiRequest maintenanceTask = new MaintenanceCheck(this);
    public ApiRequest masterVersionTask = new MasterVersionRequest(this);
    public ApiRequest api1Task  = new Api1Request(this);
    public ApiRequest api2Task = new Api2Request(this);
    public ApiRequest seriesListTask = new SeriesListRequest(this);
    public ApiRequest quizVersionTask = new QuizVersionDownload(this);
    public ApiRequest quizCsvTask = new QuizCsvDownload(this);
    public ApiRequest frameCsvTask = new FrameCsvDownload(this);

    /**
     * Package-private so requests in this package can read it when they run.
     */
    Context context;
    public ApiRequestFactory(Context context) {
        this.context = context;
    }

    /**
     * Returns a fresh request each call; the step ID is fixed in that request.
     */
    public ApiRequest newApi5Request(String stepID) {
        return new Api5StepRequest(this, stepID);
    }
    public ApiRequest newQuizFrameZipDownload(String folderName, String path) {
        return new QuizFrameZipDownload(this, folderName, path);
    }
    public ApiRequest newCardZipDownload(String cardGroup, String cardID, String path) {
        return new CardZipDownload(this, cardID, path);
    }
    /**
     * A null path makes QuizFrameDownload fetch the HTML headers instead of saving a file.
     */
    public ApiRequest newQuizFrameDownload(String folderName, String htmlFileName, String path, DownloadListener listener) {
        return new QuizFrameDownload(this, folderName, htmlFileName, path, listener);
    }
    public ApiRequest newApi3Request(String stepID) {
        return new Api3StepRequest(this, stepID);
    }
    public ApiRequest newStepZipDownload(String seriesID, String stepID, String path) {
        return new StepZipDownload(this, stepID, path);
    }
    public ApiRequest newApi6Request(String stepID) {
        return new Api6StepRequest(this, stepID);
    }
    public ApiRequest newSeriesZipDownload(String cachedVersion, String seriesID, String path) {
        return new SeriesZipDownload(this, seriesID, path);
    } 
    /**
     * The seriesID given here is sent with the act macStep.getListWithSeriesID.
     */
    public ApiRequest newStepListBySeriesRequest(String seriesID) {
        return new StepListBySeriesRequest(this, seriesID);
    }
}
