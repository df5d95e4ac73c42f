/*
 * Long-press handler that toggles whether a card in the step list is owned. It asks for
 * confirmation in a dialog, and the confirm listeners do the database update and refresh the row
 * image; this class only decides which dialog, if any, to show.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.AlertDialogBuilder;

import java.util.HashMap;

class CardOwnLongClickListener implements View.OnLongClickListener {
    final CardListByStepActivity activity;
    private final int position;
    private final ImageView imageView;
    /**
     * Row map read for card_id, key_name, card_own and key_qr_code; it is passed on to the confirm
     * listeners, which change its card_own entry.
     */
    private final HashMap cardData;

    CardOwnLongClickListener(CardListByStepActivity cardListByStepActivity, HashMap hashMap, int position, ImageView imageView) {
        this.activity = cardListByStepActivity;
        this.cardData = hashMap;
        this.position = position;
        this.imageView = imageView;
    }

    public boolean onLongClick(View view) {
        String cardId = (String) this.cardData.get("card_id");
        String cardName = (String) this.cardData.get("key_name");
        boolean canSwitch;
        AlertDialogBuilder alertDialogBuilder;
        String format;
        if (((Boolean) this.cardData.get("card_own")).booleanValue()) {
            format = String.format(this.activity.getResources().getString(R.string.alert_card_switch_to_not_own), new Object[]{cardName});
            alertDialogBuilder = new AlertDialogBuilder(this.activity);
            alertDialogBuilder.setTitle(R.string.verification).setMessage(format).addButton(R.string.yes, 0, new SwitchToNotOwnConfirmListener(this, cardId, this.position, this.cardData, this.imageView));
            alertDialogBuilder.addButton(R.string.no, 1, null);
            alertDialogBuilder.show();
        } else {
            String qrCode = (String) this.cardData.get("key_qr_code");
            // A card with an empty QR code can always be switched to owned; otherwise the switch
            // is offered only when more than one tblCard row shares the same qrCode.
            if (qrCode.equals("")) {
                canSwitch = true;
            } else {
                this.activity.dbHelper.open();
                Cursor cursor = this.activity.dbHelper.queryByColumn("tblCard", "qrCode", qrCode);
                // For example, a qrCode matched by two rows gives a count of 2 and allows the
                // switch, while a single match or a null cursor does not.
                canSwitch = cursor != null && cursor.getCount() > 1;
                if (cursor != null) {
                    cursor.close();
                }
                this.activity.dbHelper.closeDatabase();
            }
            // When canSwitch is false no dialog appears, yet the long press is still consumed.
            if (canSwitch) {
                format = String.format(this.activity.getResources().getString(R.string.alert_card_switch_to_own), new Object[]{cardName});
                alertDialogBuilder = new AlertDialogBuilder(this.activity);
                alertDialogBuilder.setTitle(R.string.verification).setMessage(format).addButton(R.string.yes, 0, new SwitchToOwnConfirmListener(this, cardId, this.position, this.cardData, this.imageView));
                alertDialogBuilder.addButton(R.string.no, 1, new CancelClickListener(this));
                alertDialogBuilder.show();
            }
        }
        return true;
    }
}
