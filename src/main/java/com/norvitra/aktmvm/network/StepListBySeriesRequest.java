/*
 * Asks index.php under the base with index 3 for the steps of one series, sending the timestamp,
 * the act macStep.getListWithSeriesID and the series ID, and parses a valid reply into a map.
 * ApiRequestFactory creates one instance per call. handleResult posts every result to the card
 * when one is set.
 */
package com.norvitra.aktmvm.network;

import com.norvitra.aktmvm.music.JsonUtils;
import org.json.JSONException;

class StepListBySeriesRequest extends ApiRequest {
    /**
     * Fixed at construction and sent as the seriesID parameter.
     */
    private final String seriesID;
    StepListBySeriesRequest(ApiRequestFactory factory, String seriesID) {
        super(factory);
        this.seriesID = seriesID;
    }

    @Override
    public void run() {
        if(!checkNetwork())
            return;

        String localDate = currentTimestamp();
        ServerRequest request = new ServerRequest(
                ServerRequest.getRequestParams(3) + "index.php",
                1, 1, null);
        request.addParam("curDate", localDate);
        request.addParam("act", "macStep.getListWithSeriesID");
        // Example: seriesID "s3" sends curDate, the act and seriesID=s3 together.
        request.addParam("seriesID", seriesID);
        execute(request);
        request.execute2();
    }

    @Override
    public void handleResult(RequestResult result) {
        if(validate(result)) {
            try {
                // On success the parsed map replaces result.resultMap.
                result.resultMap = JsonUtils.parseJsonToMap(result.data);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.resultCode = ResultCode.kNetworkResult_Succeeded;
        }
        // Reached for valid and rejected results alike.
        if(getCard() != null)
            getCard().postResult(result);
    }
}
