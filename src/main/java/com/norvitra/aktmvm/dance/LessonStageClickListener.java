/*
 * Logs an analytics screen view and opens stage selection in mode 0 from the mode-select screen.
 */
package com.norvitra.aktmvm.dance;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.stageSelect.StageSelectActivity;

class LessonStageClickListener implements View.OnClickListener {

    final DanceLessonTopActivity activity;
    
    LessonStageClickListener(DanceLessonTopActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {

        AnalyticsTracker.create(activity).trackScreen("/ダンス楽曲選択練習");

        Intent intent = new Intent(activity, StageSelectActivity.class);

        // Mode 0 marks the practice path; the recording path uses mode 1.
        intent.putExtra("MODE", 0);
        activity.openScreen(intent);
    }
}
