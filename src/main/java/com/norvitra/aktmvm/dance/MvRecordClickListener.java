/*
 * Starts the recording path only when more than 360 MB are free. It goes through the convert
 * dialog when an unfinished encode is recorded, and straight to stage selection otherwise.
 */
package com.norvitra.aktmvm.dance;

import android.view.View;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.download.DanceDownloader;
import com.norvitra.aktmvm.mvrec.RecordHistory;

class MvRecordClickListener implements View.OnClickListener {

    final DanceLessonTopActivity activity;
    
    MvRecordClickListener(DanceLessonTopActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        
        
        int freeSpaceMb = DanceDownloader.getFreeSpaceMb(activity);
        final String msg;
        final int req = 360;
        // The check is strict, so exactly 360 MB free is refused. With 200 MB free, the alert text
        // is formatted with 200 and 360.
        if(freeSpaceMb > req){

            boolean showMvImage = RecordHistory.hasUnfinishedEncode(activity);
    
            if(showMvImage){            
                activity.removeTransitionView();
            }else{
                activity.finishWithTransition();                                
            }
        }else{
            String temp = activity.getResources().getString(R.string.no_memory_video);
            msg = String.format(temp, freeSpaceMb, req);
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
            alertDialogBuilder.setTitle(R.string.verification)
            .setMessage(msg); //メッセージ設定
            alertDialogBuilder.show();
        }
        
        
    }
}
