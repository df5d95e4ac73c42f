/*
 * Opens the saved-movie list screen from the mode-select screen's list button, with no extras,
 * through the activity's openScreen.
 */
package com.norvitra.aktmvm.dance;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.mvList.MyMvListActivity;

class MvListClickListener implements View.OnClickListener {

    final DanceLessonTopActivity activity;
    
    MvListClickListener(DanceLessonTopActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(activity, MyMvListActivity.class);
        activity.openScreen(intent);
    }
    
}
