/*
 * Posts the current timestamp to ak_topNews_android.php under the base with index 5 and parses a
 * valid reply into a map. Unlike most JSON requests here, it reports success only when a map is
 * present after parsing. Every result is then posted to the card.
 */
package com.norvitra.aktmvm.network;

import com.norvitra.aktmvm.music.JsonUtils;
import org.json.JSONException;

class TopNewsRequest extends ApiRequest {

    TopNewsRequest(ApiRequestFactory factory) {
        super(factory);
    }

    @Override
    public void run() {
        if(!checkNetwork())
            return;

        String localDate = currentTimestamp();
        ServerRequest request = new ServerRequest(
                ServerRequest.getRequestParams(5) + "ak_topNews_android.php",
                1, 1, null);
        // curDate is the only parameter.
        request.addParam("curDate", localDate);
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
            // If parsing throws, the assignment is skipped and resultMap keeps its earlier value.
            // So this finds null only if the map was already null or the parser returned null.
            if(result.resultMap == null) {
                result.resultCode = ResultCode.kNetworkResult_ServerError;
            }
            else {
                result.resultCode = ResultCode.kNetworkResult_Succeeded;
            }
        }
        // A rejected result is forwarded with its code untouched.
        if(getCard() != null)
            getCard().postResult(result);
    }
}
