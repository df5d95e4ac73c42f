/*
 * Downloads the file for one card into destDir/cardID and reports the result under PATH_ZIP. run
 * builds the URL and the destination path, passes the request to execute and then calls execute2
 * on it. handleResult forwards every result to the card.
 */
package com.norvitra.aktmvm.network;

class CardZipDownload extends ApiRequest {
    private final String cardID;
    private final String destDir;

    CardZipDownload(ApiRequestFactory factory, String cardID, String destDir) {
        super(factory);
        this.cardID = cardID;
        this.destDir = destDir;
    }

    @Override
    public void run() {
        if(!checkNetwork())
            return;

        // Example: cardID "c7" gives the URL base + "card/tmp/c7" and saves to destDir + "/c7".
        String url = ServerRequest.getRequestParams(2)
                + "card/tmp/" + cardID;
        String destPath = destDir + "/" + cardID;
        ServerRequest request = new ServerRequest(url, 0,
                4, destPath);
        execute(request);
        request.execute2();
    }

    @Override
    public void handleResult(RequestResult result) {
        if(validate(result)) {
            // Clearing first leaves PATH_ZIP as the only entry the card sees.
            result.resultMap.clear();
            result.resultMap.put("PATH_ZIP", result.data);
            result.resultCode = ResultCode.kNetworkResult_Succeeded;
        }
        if(getCard() != null)
            getCard().postResult(result);
    }
}
