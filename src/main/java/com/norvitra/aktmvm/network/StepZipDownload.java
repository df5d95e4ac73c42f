/*
 * Downloads the archive for one step from macard/step/ under the base with index 2 into
 * destDir/stepID, and reports the result under PATH_ZIP. run passes the request to execute and
 * then calls execute2 on it. Every result is posted to the card.
 */
package com.norvitra.aktmvm.network;

class StepZipDownload extends ApiRequest {
    private final String stepID;
    private final String destDir;

    StepZipDownload(ApiRequestFactory factory, String stepID, String destDir) {
        super(factory);
        this.stepID = stepID;
        this.destDir = destDir;
    }

    @Override
    public void run() {
        if(!checkNetwork())
            return;

        // Example: stepID "t9" fetches base + "macard/step/t9" and saves to destDir + "/t9".
        String url = ServerRequest.getRequestParams(2)
                + "macard/step/" + stepID;
        String destPath = destDir + "/" + stepID;
        ServerRequest request = new ServerRequest(url, 0,
                4, destPath);
        execute(request);
        request.execute2();
    }

    @Override
    public void handleResult(RequestResult result) {
        if(validate(result)) {
            // After this, PATH_ZIP is the only entry in the map.
            result.resultMap.clear();
            result.resultMap.put("PATH_ZIP", result.data);
            result.resultCode = ResultCode.kNetworkResult_Succeeded;
        }
        if(getCard() != null)
            getCard().postResult(result);
    }
}
