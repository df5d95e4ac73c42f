/*
 * Declares static native methods implemented in a native library through JNI; nothing here loads
 * that library, so it must be loaded before any call.
 */
package com.norvitra.aktmvm.jniload;

/**
 * Native Method 呼び出し用クラス
 *
 */
public class AKJNILoader {

    public static native boolean  verifyPayload(String base64value, String sign);

    public static native byte[] getStoreItem(final int index);

    public static native int  getStoreItemValue(final String str);


    public static native byte[] getRequestParams(final int param);

    public static native byte[] createPayload(final String str);

    public static native byte[] getPurchaseItem();
}
