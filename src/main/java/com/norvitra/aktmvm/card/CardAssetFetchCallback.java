/*
 * Fetches the card index map for the current step group and then advances the per-step sync chain.
 * run() attaches itself to a new API request and posts it. onNetworkResult stores the result map
 * in the shared master info and reports through postFinished. onFinished then either starts the
 * detail fetch for the next step or, after the last step, closes the step cursor and posts the
 * activity's card callback.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;

import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;

class CardAssetFetchCallback extends CardTaskBase {
    CardAssetFetchCallback(CardListTopActivity owner, int position, int total, Cursor cursor) {
        this.owner = owner;
        this.position = position;
        this.total = total;
        this.cursor = cursor;
    }

    @Override
    public void onNetworkResult(RequestResult result) {
        if (result.resultCode == ResultCode.kNetworkResult_Succeeded) {
            owner.masterInfo.cardIndexMap = result.resultMap;
            postFinished(true);
        } else {
            postFinished(false);
        }
    }

    @Override
    public void onFinished(boolean success) {
        if (success) {
            owner.setStepPending();
            // position is zero-based, so with total 3 the chain ends after position 2. Only then
            // is the cursor that the chain has shared so far closed.
            if (position >= total - 1) {
                cursor.close();
                ScanWorkerThread.post(owner.cardCallback);
            } else {
                ScanWorkerThread.post(owner.createCardDetailFetchCallback(cursor, position + 1, total));
            }
        } else {
            // Any failure resets the steps, and no later step is fetched.
            owner.resetSteps();
        }
    }

    @Override
    public void run() {
        ApiRequest request = owner.networkHelper.newApi6Request(owner.masterInfo.stepGroupKey);
        request.setCard(this);
        ScanWorkerThread.post(request);
    }

    final CardListTopActivity owner;
    private final int position;
    private final int total;
    private final Cursor cursor;
}
