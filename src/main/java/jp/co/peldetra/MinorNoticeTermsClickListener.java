package jp.co.peldetra;

import android.view.View;

/**
 * Handler for the terms button. It shows the web terms over the owning notice dialog.
 */
class MinorNoticeTermsClickListener implements View.OnClickListener {
    final MinorNoticeDialog owner;

    MinorNoticeTermsClickListener(final MinorNoticeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        this.owner.showWebTerms();
    }
}
