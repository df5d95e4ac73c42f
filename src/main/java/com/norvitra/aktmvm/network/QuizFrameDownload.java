/*
 * Downloads folder/fileName from the base with index 4 in one of two ways, chosen by whether a
 * target directory was given. With a directory, the file is saved there and its result is reported
 * as PATH_ZIP; without one, the result is reported as HTML_HEADERS. run records which way it chose
 * in isHtml, and handleResult reads that flag. So handleResult must follow run on the same
 * instance.
 */
package com.norvitra.aktmvm.network;

class QuizFrameDownload extends ApiRequest {
    private final String folder;
    private final String fileName;
    private final String zipDir;
    /**
     * Not final because it is set in run; before run it stays false.
     */
    private boolean isHtml;
    private final DownloadListener listener;

    QuizFrameDownload(ApiRequestFactory factory, String folder, String fileName, String zipDir, DownloadListener listener) {
        super(factory);
        this.folder = folder;
        this.fileName = fileName;
        this.zipDir = zipDir;
        this.listener = listener;
    }

    @Override
    public void run() {
        if(!checkNetwork())
            return;

        String url = ServerRequest.getRequestParams(4)
                + folder + "/" + fileName;
        ServerRequest request;
        // Without a target directory the result is stored as HTML headers instead of a zip path.
        if(zipDir == null) {
            isHtml = true;
            request = new ServerRequest(url, 2,
                    5, null);
        } else {
            isHtml = false;
            // Example: zipDir "/d" and fileName "a.zip" save to "/d/a.zip".
            String zipPath = zipDir + "/" + fileName;
            request = new ServerRequest(url, 0,
                    4, zipPath);
        }
        // The listener is attached in both branches.
        request.setListener(listener);
        execute(request);
        request.execute2();
    }

    @Override
    public void handleResult(RequestResult result) {
        if(validate(result)) {
            result.resultMap.clear();
            // Uses the mode run chose, so the key matches how the request was made.
            if(!isHtml) {
                result.resultMap.put("PATH_ZIP", result.data);
            } else {
                result.resultMap.put("HTML_HEADERS", result.data);
            }
            result.resultCode = ResultCode.kNetworkResult_Succeeded;
        }
        if(getCard() != null)
            getCard().postResult(result);
    }
}
