/*
 * First stage of card list loading: run() attaches itself to the shared master version task and
 * posts it. A successful response stores the required DB version, the server version and the local
 * master ID; a local ID of -1 counts as failure. If the local version is current, onFinished
 * dismisses loading, selects tab 0, clears the master table and starts the series fetch. An
 * outdated version posts alert 0. A failure posts alert 1 during a master update and a list
 * refresh otherwise.
 */
package com.norvitra.aktmvm.card;

import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;

class VersionCheckCallback extends CardTaskBase {
    final CardListTopActivity owner;

    VersionCheckCallback(CardListTopActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onNetworkResult(RequestResult result) {
        if (result.resultCode == ResultCode.kNetworkResult_Succeeded) {
            owner.masterInfo.selectedSeriesId = (String) result.resultMap.get("needsAppDBVerAndroid");
            owner.masterInfo.serverVersion = (String) result.resultMap.get("version");
            owner.masterInfo.downloadedCount = owner.database.getMasterId();
            if (owner.masterInfo.downloadedCount == -1) {
                postFinished(false);
                return;
            } else {
                postFinished(true);
                return;
            }
        } else {
            postFinished(false);
        }
    }

    @Override
    public void onFinished(boolean success) {
        boolean needsAlert = false;
        if (success) {
            if (owner.isLocalVersionCurrent()) {
                owner.postDismissLoading();
                owner.postTabSelection(0);
                owner.clearMasterTable();
                ScanWorkerThread.post(owner.seriesCallback);
            } else {
                owner.handler.post(new ApplyState0Runnable(this));
                needsAlert = true;
            }
        } else if (owner.isMasterUpdating()) {
            owner.handler.post(new ApplyState1Runnable(this));
            needsAlert = true;
        } else {
            owner.handler.post(new RefreshListRunnable(this));
            needsAlert = true;
        }
        // The three branches that do not continue loading all post a UI refresh after their
        // runnable.
        if (needsAlert) {
            owner.postUiRefresh();
        }
    }

    @Override
    public void run() {
        owner.networkHelper.masterVersionTask.setCard(this);
        ScanWorkerThread.post(owner.networkHelper.masterVersionTask);
    }
}
