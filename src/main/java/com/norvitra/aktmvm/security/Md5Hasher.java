/*
 * Turns strings into lowercase hexadecimal MD5 digests; md5HashSafe returns null if no MD5
 * provider is available.
 */
package com.norvitra.aktmvm.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {
    public static String md5HashSafe(String str) {
        try {
            return md5Hash(str);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        for (byte block : bytes) {
            // Bytes below 0x10 get a leading zero so that each byte becomes exactly two hex
            // digits, for example 0x0A gives "0a" rather than "a"; a 16-byte MD5 digest therefore
            // always yields 32 characters.
            if ((block & 0xFF) < 0x10) {
                hexString.append("0" + Integer.toHexString(0xFF & block));
            } else {
                hexString.append(Integer.toHexString(0xFF & block));
            }
        }
        return hexString.toString();
    }

    public static String md5Hash(String str) throws NoSuchAlgorithmException {
        String alg = "MD5";

        // Null or empty input throws IllegalArgumentException, which md5HashSafe does not catch.
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException("error string format");
        }

        MessageDigest messageDigest = MessageDigest.getInstance(alg);
        // getBytes uses the platform default charset, so the same string can hash differently on
        // platforms with different defaults.
        messageDigest.update(str.getBytes());
        byte[] hash = messageDigest.digest();
        return toHex(hash);
    }
}
