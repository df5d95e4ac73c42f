/*
 * Native byte-array hooks; BitmapLoader decodes the same array right after calling decrypt.
 */
package com.norvitra.aktmvm.security;

public class AKDecrypter {
    public static native boolean decrypt(byte[] data);

    public static native boolean encryptBuffer(byte[] data);
}
