package com.norvitra.aktmvm.dancecontest;

import android.view.View;

import com.norvitra.aktmvm.Utils.CustomEditText;
import com.norvitra.aktmvm.api.AuthClient;

/**
 * The send button: needs a title, keeps the inputs and signs in; the token goes on to the post.
 * Taps while a post is running are ignored.
 */
class SendClickListener implements View.OnClickListener, AuthClient.TokenListener {
    final DanceContestPostActivity activity;
    private final CustomEditText titleEdit;
    private final CustomEditText commentEdit;
    private final CustomEditText[] tagEdits;

    SendClickListener(DanceContestPostActivity activity, CustomEditText titleEdit, CustomEditText commentEdit,
                      CustomEditText[] tagEdits, View wonderTitle) {
        this.activity = activity;
        this.titleEdit = titleEdit;
        this.commentEdit = commentEdit;
        this.tagEdits = tagEdits;
    }

    @Override
    public void onClick(View view) {
        if (activity.isPosting || !activity.hasText(titleEdit)) {
            return;
        }
        activity.saveInputs(titleEdit, commentEdit, tagEdits);
        activity.isPosting = true;
        activity.connector.requestToken(this);
    }

    @Override
    public void onToken(String token) {
        activity.submitWithTags(token);
    }
}
