/*
 * Handles one step of the card sync chain, chosen by position in the master step list. run()
 * records the step's ID as the current group key and compares the step's version against the
 * cursor. Mode 0 skips the network and succeeds at once; any other mode requests the step's card
 * list. On success the cards are parsed, stale rows removed, each card saved and the step record
 * stored. onFinished then either moves to the next step or, for a changed step, continues to the
 * product-image fetch for the same position.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;

import com.norvitra.aktmvm.music.JsonUtils;
import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;

import java.util.HashMap;

import org.json.JSONArray;

class CardDetailFetchCallback extends CardTaskBase {
    CardDetailFetchCallback(CardListTopActivity owner, int position, Cursor cursor, int total) {
        this.owner = owner;
        this.position = position;
        this.cursor = cursor;
        this.total = total;
    }

    @Override
    public void onNetworkResult(RequestResult result) {
        if (result.resultCode == ResultCode.kNetworkResult_Succeeded) {
            owner.masterInfo.cardRows = JsonUtils.parseObjectList((JSONArray) result.resultMap.get("cardList"));
            // This cursor over the group's existing rows is used both to remove stale cards and to
            // save each card. It is closed after the step record is saved.
            Cursor stepCursor = owner.database.queryByColumn("tblCard", "stepID",
                    owner.masterInfo.stepGroupKey);
            owner.removeStaleCards(stepCursor);
            int size = owner.masterInfo.cardRows.size();
            for (int i = 0; i < size; i++) {
                // Stops saving if the activity's master info has been cleared in the meantime; in
                // that case no finish is posted.
                if (owner.masterInfo == null) {
                    return;
                }
                HashMap cardMap = (HashMap) owner.masterInfo.cardRows.get(i);
                owner.saveCard(cardMap, stepCursor);
            }
            // Written only after every card in the list has been saved, and it receives the mode
            // computed in run().
            owner.saveStepRecord((HashMap) owner.masterInfo.stepList.get(position), mode);
            stepCursor.close();
            postFinished(true);
            return;
        }
        postFinished(false);
    }

    @Override
    public void onFinished(boolean success) {
        if (success) {
            if (mode == 0) {
                // With total 4, positions 0 to 3 are visited. At position 3 the chain's cursor is
                // closed before the final card callback is posted.
                if (position >= total - 1) {
                    cursor.close();
                    ScanWorkerThread.post(owner.cardCallback);
                } else {
                    ScanWorkerThread.post(owner.createCardDetailFetchCallback(cursor, position + 1, total));
                }
            } else {
                // A changed step goes on to the image fetch and then the asset fetch at the same
                // position; CardAssetFetchCallback later advances to position + 1.
                ScanWorkerThread.post(owner.createCardProdImageCallback(cursor, position, total));
            }
        } else {
            owner.resetSteps();
        }
    }

    @Override
    public void run() {
        HashMap seriesEntry = (HashMap) owner.masterInfo.stepList.get(position);
        owner.masterInfo.stepGroupKey = seriesEntry.get("stepID").toString();
        mode = owner.compareStepVersion(seriesEntry, cursor);
        if (mode == 0) {
            postFinished(true);
        } else {
            ApiRequest request = owner.networkHelper.newApi3Request(owner.masterInfo.stepGroupKey);
            request.setCard(this);
            ScanWorkerThread.post(request);
        }
    }

    final CardListTopActivity owner;
    /**
     * Set in run() and read in both callbacks, so run() must come before them.
     */
    private int mode;
    private final Cursor cursor;
    private final int total;
    private final int position;
}
