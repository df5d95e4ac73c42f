// Stand-in for the push notification service (h.PushManager): registers nothing.
package com.norvitra.aktmvm.h;

import android.content.Context;

public class PushManager {
    public static void initialize(Context context) {
    }
}
