/*
 * Downloads the archive for one series from macard/series/ under the base with index 2 into
 * destDir/seriesID, and reports the result under PATH_ZIP. Every result is posted to the card.
 */
package com.norvitra.aktmvm.network;

class SeriesZipDownload extends ApiRequest {
    private final String seriesID;
    private final String destDir;

    SeriesZipDownload(ApiRequestFactory factory, String seriesID, String destDir) {
        super(factory);
        this.seriesID = seriesID;
        this.destDir = destDir;
    }

    @Override
    public void run() {
        if(!checkNetwork())
            return;

        // Example: seriesID "s3" fetches base + "macard/series/s3" and saves to destDir + "/s3".
        String url = ServerRequest.getRequestParams(2)
                + "macard/series/" + seriesID;
        String destPath = destDir + "/" + seriesID;
        ServerRequest request = new ServerRequest(url, 0,
                4, destPath);
        execute(request);
        request.execute2();
    }

    @Override
    public void handleResult(RequestResult result) {
        if(validate(result)) {
            // The map is cleared so PATH_ZIP is its only entry.
            result.resultMap.clear();
            result.resultMap.put("PATH_ZIP", result.data);
            result.resultCode = ResultCode.kNetworkResult_Succeeded;
        }
        // Rejected results arrive too, with their code unchanged.
        if(getCard() != null)
            getCard().postResult(result);
    }
}
