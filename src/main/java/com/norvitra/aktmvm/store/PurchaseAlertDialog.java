/*
 * Builds and shows an alert, titled with the verification string, for a purchase or download
 * outcome. alertType chooses the message. Every type gets a single OK button wired to
 * DialogOkListener.
 */
package com.norvitra.aktmvm.store;

import android.app.AlertDialog;

import com.norvitra.aktmvm.R;

/**
 * Purchase result alert
 */
public class PurchaseAlertDialog {

    /**
     * Show a purchase related alert dialog
     *
     * @param storeTop  Store top activity
     * @param alertType Alert id
     */
    public static void showAlert(final StoreTopActivity storeTop, int alertType) {
        // A null activity shows nothing.
        if (storeTop != null) {

            DialogOkListener btnListener = new DialogOkListener(storeTop);

            AlertDialog.Builder builder = new AlertDialog.Builder(storeTop);
            // Because the dialog cannot be cancelled, OK is the only way to close it, so
            // DialogOkListener always runs and removes the transition view.
            builder.setCancelable(false);
            builder.setTitle(R.string.verification);

            switch (alertType) {

                // Codes 0 and 1 report an item that was already purchased or already downloaded.
                case 0:
                    builder.setMessage(R.string.store_alert_already_purchased);
                    builder.setNegativeButton(R.string.ok, btnListener);
                    break;
                case 1:
                    builder.setMessage(R.string.store_alert_already_downloaded);
                    builder.setNegativeButton(R.string.ok, btnListener);
                    break;
                // Codes 2 and 4 report a download that succeeded or failed; code 3 reports that no
                // network is available.
                case 2:
                    builder.setMessage(R.string.store_alert_download_success);
                    builder.setNegativeButton(R.string.ok, btnListener);
                    break;
                case 3:
                    builder.setMessage(R.string.store_alert_no_network);
                    builder.setNegativeButton(R.string.ok, btnListener);
                    break;

                case 4:
                    builder.setMessage(R.string.store_alert_download_fail);
                    builder.setNegativeButton(R.string.ok, btnListener);
                    break;

                // Codes 5 and 7 report an unknown purchase error or a purchase the user cancelled.
                case 5:
                    builder.setMessage(R.string.store_alert_purchase_unknown_error);
                    builder.setNegativeButton(R.string.ok, btnListener);
                    break;

                case 7:
                    builder.setMessage(R.string.store_alert_purchase_user_cancel);
                    builder.setNegativeButton(R.string.ok, btnListener);
                    break;

                // PurchaseListener raises codes 8 and 9 for an unsupported device or a failed
                // purchase session. Code 10 reports that no owned item was found.
                case 8:
                    builder.setMessage(R.string.store_alert_unsupported_device);
                    builder.setNegativeButton(R.string.ok, btnListener);
                    break;
                case 9:
                    builder.setMessage(R.string.store_alert_failure_purchase_session);
                    builder.setNegativeButton(R.string.ok, btnListener);
                    break;
                case 10:
                    builder.setMessage(R.string.store_alert_no_own_item);
                    builder.setNegativeButton(R.string.ok, btnListener);
                    break;

                // Code 6, and any other value not listed above, shows the certificate error.
                default:
                    builder.setMessage(R.string.store_alert_certificate_error);
                    builder.setNegativeButton(R.string.ok, btnListener);
                    break;
            }

            builder.show();
        }
    }
}
