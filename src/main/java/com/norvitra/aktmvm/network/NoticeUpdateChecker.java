/*
 * start sends a HEAD request for the information page on a new thread and posts the outcome to the
 * main looper. markInformationRead later saves the Last-Modified value from the latest check as
 * read in the default SharedPreferences. The worker thread writes marker and markInformationRead
 * reads it from another thread, which is why marker is volatile. markInformationRead does nothing
 * before start, or after a check that found no Last-Modified header.
 */
package com.norvitra.aktmvm.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

/**
 * Asks the server, off the UI thread, whether the information page exists and whether its
 * Last-Modified differs from the one last read.
 */
public class NoticeUpdateChecker {
    static final String PREF_READ_MARKER = "notice_read_marker";
    private Context context;
    private volatile String marker;

    public NoticeUpdateChecker() {
    }

    public void start(Context context, final NoticeListener listener) {
        // The application context is kept, so the checker does not hold on to a short-lived
        // context such as an activity.
        this.context = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        final ApiRequest request = new ApiRequest(new ApiRequestFactory(this.context)) {
            @Override
            public void run() {
                if (!checkNetwork())
                    return;
                ServerRequest request = new ServerRequest(
                        ServerRequest.getRequestParams(4) + "webview/information/", 2, 5, null);
                execute(request);
                request.execute2();
            }

            @Override
            public void handleResult(RequestResult result) {
                String lastModified = null;
                if (validate(result)) {
                    // The name match is case-sensitive, and a header whose value contains ';'
                    // splits into more than two parts and is skipped.
                    for (String line : result.data.split("\n")) {
                        String[] pair = line.split(";");
                        if (pair.length == 2 && pair[0].equals("Last-Modified")) {
                            lastModified = pair[1];
                        }
                    }
                }
                final boolean exists = validate(result);
                // If the stored marker equals the new Last-Modified, fresh is false. If they
                // differ, or the header is missing, fresh is true as long as the request
                // succeeded.
                final boolean fresh = exists && (lastModified == null
                        || !lastModified.equals(prefs().getString(PREF_READ_MARKER, null)));
                // Overwritten even with null, so after a check without the header,
                // markInformationRead stores nothing.
                marker = lastModified;
                handler.post(new Runnable() {
                    public void run() {
                        listener.onNoticeChecked(exists, fresh);
                    }
                });
            }
        };
        new Thread(request).start();
    }

    /**
     * Stores the checked notice's marker as read.
     */
    public void markInformationRead() {
        if (context != null && marker != null) {
            prefs().edit().putString(PREF_READ_MARKER, marker).apply();
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
