/*
 * Receives the convert dialog's result: progress 0 goes to the recording check screen, progress 1
 * to stage selection, and other values do nothing.
 */
package com.norvitra.aktmvm.dance;

import com.norvitra.aktmvm.mvrec.ProgressListener;
import com.norvitra.aktmvm.mvrec.RecordHistory;

class MvRecordListenerImpl implements ProgressListener {
    
    final DanceLessonTopActivity activity;

    MvRecordListenerImpl(DanceLessonTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress) {
        //トランジションとかステージセレクションをはじいて動画撮影チェック画面に入る
        if(progress == 0){
            activity.launchIntent();
        }else if(progress == 1){
            // Clearing the flag first means the next record tap skips the dialog.
            RecordHistory.setUnfinishedEncode(activity, false);
            activity.finishWithTransition();                                
        }
    }
}
