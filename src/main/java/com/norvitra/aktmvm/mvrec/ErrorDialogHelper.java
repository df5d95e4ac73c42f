/*
 * Shows a non-cancelable alert whose message is picked from an integer error code, with one OK
 * button that calls the given listener.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.Context;

import com.norvitra.aktmvm.R;

public class ErrorDialogHelper {
    public static void showErrorDialog(Context context, int i, android.content.DialogInterface.OnClickListener onClickListener)
    {
        // With a null context nothing is shown and the listener is never called.
        if(context != null)
        {
            int j = -1;
            // Code 4 gives the init error, 1 and 2 the record error, and 3 the no-record-info
            // message; any other code returns without showing a dialog.
            switch(i)
            {
            case 4: // '\004'
                j = R.string.store_alert_error_init;
                break;

            case 1: // '\001'
            case 2: // '\002'
                j = R.string.store_alert_error_record;
                break;

            case 3: // '\003'
                j = R.string.store_alert_no_record_info;
                break;

            default:
                return;
            }
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            // Not cancelable, so the dialog closes only through the OK button and its listener.
            builder.setCancelable(false);
            builder.setTitle(R.string.verification);
            builder.setNegativeButton(R.string.ok, onClickListener);
            if(j != -1)
                builder.setMessage(j);
            builder.create().show();
        }
    }
}
