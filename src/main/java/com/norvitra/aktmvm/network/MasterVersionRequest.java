/*
 * Asks index.php under the base with index 3 for the master version, sending the timestamp and the
 * act macMaster.getVer. Unlike most JSON requests here, it decides success from the resultCode
 * field inside the parsed reply. A reply that fails validate is forwarded as it is.
 */
package com.norvitra.aktmvm.network;

import com.norvitra.aktmvm.music.JsonUtils;
import org.json.JSONException;

class MasterVersionRequest extends ApiRequest {

    MasterVersionRequest(ApiRequestFactory factory) {
        super(factory);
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
        // The act names the server operation; the same index.php serves the series and step list
        // requests with other acts.
        request.addParam("act", "macMaster.getVer");
        execute(request);
        request.execute2();
    }

    @Override
    public void handleResult(RequestResult result) {
        if(validate(result)) {
            try {
                result.resultMap = JsonUtils.parseJsonToMap(result.data);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The parsed map must hold resultCode as an Integer. A missing code, or a value of 1,
            // means error and discards the map, and any other value counts as success.
            Object resultCode = result.resultMap.get("resultCode");
            // The cast throws ClassCastException if resultCode arrives as another type, such as a
            // String. Example: {"resultCode":0} succeeds, and {"resultCode":1} takes this branch.
            if(resultCode == null || (Integer)resultCode == 1) {
                // The card then receives a null map, so it has to check the code before reading
                // any data.
                result.resultMap = null;
                result.resultCode = ResultCode.kNetworkResult_ServerError;
            }
            else {
                result.resultCode = ResultCode.kNetworkResult_Succeeded;
            }
        }
        if(getCard() != null)
            getCard().postResult(result);
    }
}
