/*
 * Asks api6.php for one step, sending the timestamp and the step ID, and turns a valid reply into
 * a map. ApiRequestFactory.newApi6Request creates a new instance per call, so each step has its
 * own object. run hands the request to execute and then calls execute2 on it, and handleResult
 * always forwards the result to the card when one is set.
 */
package com.norvitra.aktmvm.network;

import com.norvitra.aktmvm.music.JsonUtils;
import org.json.JSONException;

class Api6StepRequest extends ApiRequest {
    /**
     * Read by run; it never changes after construction.
     */
    private final String stepID;
    Api6StepRequest(ApiRequestFactory factory, String stepID) {
        super(factory);
        this.stepID = stepID;
    }

    @Override
    public void run() {
        if(!checkNetwork())
            return;

        String localDate = currentTimestamp();
        ServerRequest request = new ServerRequest(
                ServerRequest.getRequestParams(1) + "api6.php",
                1, 1, null);
        request.addParam("curDate", localDate);
        // The parameters are stepID and curDate.
        request.addParam("stepID", stepID);
        execute(request);
        request.execute2();
    }

    @Override
    public void handleResult(RequestResult result) {
        if(validate(result)) {
            try {
                // A successful parse replaces the whole map in the result.
                result.resultMap = JsonUtils.parseJsonToMap(result.data);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.resultCode = ResultCode.kNetworkResult_Succeeded;
        }
        // Runs for both valid and rejected results.
        if(getCard() != null)
            getCard().postResult(result);
    }
}
