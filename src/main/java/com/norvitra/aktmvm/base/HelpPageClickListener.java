/*
 * A click on the help page goes back one page, but only when the activity is past the first page
 * (pageIndex above 0).
 */
package com.norvitra.aktmvm.base;

import android.view.View;

class HelpPageClickListener implements View.OnClickListener {
    final BaseHelpActivity activity;

    HelpPageClickListener(BaseHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.pageIndex > 0) {
            activity.turnPage(false);
        }
    }
}
