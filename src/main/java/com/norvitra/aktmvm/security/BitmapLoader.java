/*
 * Loads bitmaps whose stored bytes must go through AKDecrypter.decrypt before BitmapFactory can
 * decode them, from either an app resource or a file path. Both loaders read the whole source into
 * memory, call decrypt on that array and then decode the same array. They return null when given a
 * null argument or when an IOException occurs. The LayerDrawable helpers put such a bitmap,
 * optionally passed through ImageUtils.enlargeBitmap, into one layer of a base layer-list
 * drawable. encryptBytes exposes the native encryptBuffer call.
 */
package com.norvitra.aktmvm.security;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;

import com.norvitra.aktmvm.Utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    public static Bitmap loadBitmapResource(int resId, Context context) {
        if (context == null) {
            return null;
        }
        Resources res = context.getResources();
        Uri uri = Uri.parse(new StringBuilder("android.resource://").append(res.getResourcePackageName(resId)).append("/").append(res.getResourceTypeName(resId)).append("/").append(res.getResourceEntryName(resId)).toString());
        try {
            byte[] bytes = readUriBytes(context, uri);
            // The boolean result is not checked; the array is decoded immediately afterward.
            AKDecrypter.decrypt(bytes);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadBitmapFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        try {
            byte[] bytes = readFileBytes(filePath);
            AKDecrypter.decrypt(bytes);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }

    public static LayerDrawable createLayerDrawable(int resId, int layerId, int baseDrawableId, Context context) {
        // The cast only succeeds if baseDrawableId refers to a layer-list drawable; otherwise a
        // ClassCastException is thrown.
        LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(baseDrawableId);
        layerDrawable.setDrawableByLayerId(layerId, new BitmapDrawable(context.getResources(), loadBitmapResource(resId, context)));
        return layerDrawable;
    }

    public static LayerDrawable createScaledLayerDrawable(int resId, int layerId, int baseDrawableId, Context context, int scaledWidth, int scaledHeight) {
        LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(baseDrawableId);
        // The loaded bitmap is passed to ImageUtils.enlargeBitmap with the target width and height
        // before it is wrapped; apart from that, this matches createLayerDrawable.
        Bitmap enlargedBitmap = ImageUtils.enlargeBitmap(loadBitmapResource(resId, context), scaledWidth, scaledHeight);
        layerDrawable.setDrawableByLayerId(layerId, new BitmapDrawable(context.getResources(), enlargedBitmap));
        return layerDrawable;
    }

    public static void encryptBytes(byte[] data) {
        AKDecrypter.encryptBuffer(data);
    }

    /**
     * Reads the stream to its end in 1024-byte chunks; the loop stops only when read returns -1,
     * and a count of 0 just writes nothing.
     */
    private static byte[] readUriBytes(Context context, Uri uri) throws IOException {
        if (context == null) {
            return null;
        }
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        byte[] bytes = new byte[1024];
        int count;
        while ((count = inputStream.read(bytes)) >= 0) {
            byteOut.write(bytes, 0, count);
        }
        byteOut.flush();
        byte[] result = byteOut.toByteArray();
        inputStream.close();
        byteOut.close();
        return result;
    }

    /**
     * Same chunked read as readUriBytes, but from a file path; a missing file raises
     * FileNotFoundException, an IOException that loadBitmapFile turns into null.
     */
    private static byte[] readFileBytes(String filePath) throws IOException {
        if (filePath == null) {
            return null;
        }
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        InputStream inputStream = new FileInputStream(filePath);
        byte[] bytes = new byte[1024];
        int count;
        while ((count = inputStream.read(bytes)) >= 0) {
            byteOut.write(bytes, 0, count);
        }
        byteOut.flush();
        byte[] result = byteOut.toByteArray();
        inputStream.close();
        byteOut.close();
        return result;
    }
}
