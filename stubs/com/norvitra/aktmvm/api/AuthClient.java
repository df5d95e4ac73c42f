/*
 * Stand-in for the contest sign-in and upload client (a sign-in service, which is not rebuilt).
 * The dance contest screen only creates it; no member of it is called.
 */
package com.norvitra.aktmvm.api;

import android.app.Activity;

public class AuthClient {
    public AuthClient(Activity activity) {
    }
}
