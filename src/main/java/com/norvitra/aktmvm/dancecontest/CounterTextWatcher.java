package com.norvitra.aktmvm.dancecontest;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.norvitra.aktmvm.Utils.CustomEditText;

/**
 * Shows how many characters are left in a form field after each change.
 */
class CounterTextWatcher implements TextWatcher {
    final DanceContestPostActivity activity;
    private final int limit;
    private final CustomEditText edit;
    private final String pre;
    private final TextView countText;

    CounterTextWatcher(DanceContestPostActivity activity, int limit, CustomEditText edit, String pre,
                       TextView countText) {
        this.activity = activity;
        this.limit = limit;
        this.edit = edit;
        this.pre = pre;
        this.countText = countText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        countText.setText(String.format(pre, limit - edit.getText().length()));
    }
}
