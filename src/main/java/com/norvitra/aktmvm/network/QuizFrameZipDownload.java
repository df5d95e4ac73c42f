/*
 * Downloads a quiz frame archive from quiz/frame/ under the base with index 4 into destDir, and
 * reports the result under PATH_ZIP. run builds the path and passes the request to execute and
 * then to execute2. handleResult forwards every result to the card.
 */
package com.norvitra.aktmvm.network;

class QuizFrameZipDownload extends ApiRequest {
    private final String frameName;
    /**
     * The constructor takes this as destPath, and it is used as given, with no file name added.
     */
    private final String destDir;

    QuizFrameZipDownload(ApiRequestFactory factory, String frameName, String destPath) {
        super(factory);
        this.frameName = frameName;
        this.destDir = destPath;
    }

    @Override
    public void run() {
        if(!checkNetwork())
            return;

        String path = "quiz/frame/" + frameName;
        // Example: "f1" becomes "quiz/frame/f1.zip", while "f1.zip" stays as it is, so callers may
        // pass either form.
        if(!path.endsWith(".zip")) {
            path += ".zip";
        }
        String url = ServerRequest.getRequestParams(4)
                + path;
        ServerRequest request = new ServerRequest(url, 0,
                4, destDir);
        execute(request);
        request.execute2();
    }

    @Override
    public void handleResult(RequestResult result) {
        if(validate(result)) {
            // Only PATH_ZIP remains for the card.
            result.resultMap.clear();
            result.resultMap.put("PATH_ZIP", result.data);
            result.resultCode = ResultCode.kNetworkResult_Succeeded;
        }
        if(getCard() != null)
            getCard().postResult(result);
    }
}
