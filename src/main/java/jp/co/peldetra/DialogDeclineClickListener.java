/*
 * Negative-button handler: the owning birthday confirm dialog cancels its birthday first, and only
 * then is that dialog dismissed.
 */
package jp.co.peldetra;

import android.view.View;

class DialogDeclineClickListener implements View.OnClickListener {
    final BirthdayConfirmDialog owner;

    DialogDeclineClickListener(final BirthdayConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        this.owner.cancelBirthday();
        this.owner.dialog.dismiss();
    }
}
