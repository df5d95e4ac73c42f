/*
 * Handles the No button of the switch-to-own confirmation; its onClick is empty.
 */
package com.norvitra.aktmvm.card;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CardOwnLongClickListener longClickListener;

    CancelClickListener(CardOwnLongClickListener cardOwnLongClickListener) {
        this.longClickListener = cardOwnLongClickListener;
    }

    public void onClick(View view) {
    }
}
