package com.norvitra.aktmvm.dancecontest;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.norvitra.aktmvm.Utils.CustomEditText;

/**
 * The keyboard's action key on a form field: hides the keyboard and moves the focus away.
 */
class FormEditorActionListener implements TextView.OnEditorActionListener {
    final DanceContestPostActivity activity;
    private final CustomEditText edit;

    FormEditorActionListener(DanceContestPostActivity activity, CustomEditText edit) {
        this.activity = activity;
        this.edit = edit;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        activity.dummyView.requestFocus();
        return true;
    }
}
