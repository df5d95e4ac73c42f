/*
 * Fetches the product image entry for the current step group; this is the stage after a changed
 * step's detail fetch. If the response's prodImage value is a JSON array, its first object becomes
 * masterInfo.cardMap; otherwise the whole result map is stored. On success it marks the step done
 * and posts the asset fetch for the same position. Any failure resets the steps.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;

import com.norvitra.aktmvm.music.JsonUtils;
import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

class CardProdImageCallback extends CardTaskBase {
    CardProdImageCallback(CardListTopActivity owner, Cursor cursor, int position, int total) {
        this.owner = owner;
        this.cursor = cursor;
        this.position = position;
        this.total = total;
    }

    @Override
    public void onNetworkResult(RequestResult result) {
        if (result.resultCode == ResultCode.kNetworkResult_Succeeded) {
            // instanceof is false for null, so a missing prodImage key takes the whole-map branch.
            if (result.resultMap.get("prodImage") instanceof JSONArray) {
                ArrayList prodList = JsonUtils.parseObjectList(
                        (JSONArray) result.resultMap.get("prodImage"));
                // An empty array counts as failure because it has no first entry to store.
                if (prodList.isEmpty()) {
                    postFinished(false);
                    return;
                }
                owner.masterInfo.cardMap = (HashMap) prodList.get(0);
                postFinished(true);
            } else {
                owner.masterInfo.cardMap = result.resultMap;
                postFinished(true);
            }
        } else {
            postFinished(false);
        }
    }

    @Override
    public void onFinished(boolean success) {
        if (success) {
            owner.setStepDone();
            ScanWorkerThread.post(owner.createCardAssetFetchCallback(cursor, position, total));
        } else {
            owner.resetSteps();
        }
    }

    @Override
    public void run() {
        ApiRequest request = owner.networkHelper.newApi5Request(owner.masterInfo.stepGroupKey);
        request.setCard(this);
        ScanWorkerThread.post(request);
    }

    final CardListTopActivity owner;
    private final Cursor cursor;
    private final int position;
    private final int total;
}
