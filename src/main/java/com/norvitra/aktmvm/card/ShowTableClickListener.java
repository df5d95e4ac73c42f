/*
 * On each click, looks up the details screen's table layout again, stores it on the activity and
 * makes it visible.
 */
package com.norvitra.aktmvm.card;

import android.view.View;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;

class ShowTableClickListener implements View.OnClickListener {
    ShowTableClickListener(CardDetailsActivity card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        card.tableLayout = (RelativeLayout) card.findViewById(R.id.table);
        card.tableLayout.setVisibility(View.VISIBLE);
    }

    final CardDetailsActivity card;
}
