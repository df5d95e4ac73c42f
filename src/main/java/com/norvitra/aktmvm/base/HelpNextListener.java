/*
 * Click listener that advances a help activity one page, unless it is already on the last page.
 */
package com.norvitra.aktmvm.base;

import android.view.View;

class HelpNextListener implements View.OnClickListener {

    final BaseHelpActivity activity;

    HelpNextListener(final BaseHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With pageCount 3, pages 0 and 1 advance, and page 2 does nothing.
        if (activity.pageIndex < activity.pageCount - 1) {
            activity.turnPage(true);
        }
    }

}
