/*
 * Positive-button handler: the owning birthday confirm dialog submits its birthday first, and only
 * then is that dialog dismissed.
 */
package jp.co.peldetra;

import android.view.View;

class DialogAcceptClickListener implements View.OnClickListener {
    final BirthdayConfirmDialog owner;

    DialogAcceptClickListener(final BirthdayConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        this.owner.submitBirthday();
        this.owner.dialog.dismiss();
    }
}
