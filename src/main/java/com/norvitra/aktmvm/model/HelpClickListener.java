/*
 * Opens the help screen from the album footer button, passing ScreenType.modelLessonAlbumDelete as
 * the "page" extra; the album adapter installs it on that button.
 */
package com.norvitra.aktmvm.model;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;

class HelpClickListener implements View.OnClickListener {
    final ModelLessonAlbumAdapter adapter;

    HelpClickListener(ModelLessonAlbumAdapter adt) {
        this.adapter = adt;
    }

    @Override
    public void onClick(View v) {
        Intent intentHelp = new Intent(this.adapter.activity, BaseHelpActivity.class);
        intentHelp.putExtra("page", ScreenType.modelLessonAlbumDelete);
        this.adapter.activity.openScreen(intentHelp);
    }
}
