package jp.co.peldetra;

import android.view.View;

/**
 * Handler for the launch-terms button. It shows the web terms over the owning terms dialog.
 */
class TermsLaunchClickListener implements View.OnClickListener {
    final TermsDialog owner;

    TermsLaunchClickListener(final TermsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        this.owner.showWebTerms();
    }
}
