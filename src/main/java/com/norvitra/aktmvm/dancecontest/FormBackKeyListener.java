package com.norvitra.aktmvm.dancecontest;

import com.norvitra.aktmvm.Utils.CustomEditText;

/**
 * The back key while a form field has the keyboard: the field gives up its focus.
 */
class FormBackKeyListener implements CustomEditText.OnBackKeyPressedListener {
    final DanceContestPostActivity activity;
    private final CustomEditText edit;

    FormBackKeyListener(DanceContestPostActivity activity, CustomEditText edit) {
        this.activity = activity;
        this.edit = edit;
    }

    @Override
    public void onBackKeyPressed() {
        edit.clearFocus();
        activity.dummyView.requestFocus();
    }
}
