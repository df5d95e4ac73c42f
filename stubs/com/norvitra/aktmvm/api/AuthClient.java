/*
 * Stand-in for the contest sign-in and upload client (a sign-in service, which is not rebuilt).
 * It signs in at once with a token of its own and accepts an upload made with that token when the
 * video file holds data; nothing leaves the device.
 */
package com.norvitra.aktmvm.api;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AuthClient {
    public interface TokenListener {
        void onToken(String token);
    }

    private String token;

    public AuthClient(Activity activity) {
    }

    public void requestToken(TokenListener listener) {
        token = UUID.randomUUID().toString();
        listener.onToken(token);
    }

    public void upload(String token, String title, String comment, String[] tags, File video) throws IOException {
        if (token == null || !token.equals(this.token) || video.length() == 0) {
            throw new IOException("upload refused");
        }
    }
}
