/*
 * Fetches maintenance_on from the base with index 4 and passes the raw result to the card without
 * validating or parsing it.
 */
package com.norvitra.aktmvm.network;

class MaintenanceCheck extends ApiRequest {

    MaintenanceCheck(ApiRequestFactory factory) {
        super(factory);
    }

    @Override
    public void run() {
        if(!checkNetwork())
            return;

        String url = ServerRequest.getRequestParams(4)
                + "maintenance_on";
        // There are no parameters and no destination path.
        ServerRequest request = new ServerRequest(url, 0,
                0, null);
        execute(request);
        request.execute2();
    }

    @Override
    public void handleResult(RequestResult result) {
        // Reading the reply and setting any code is left to the card.
        if(getCard() != null)
            getCard().postResult(result);
    }
}
