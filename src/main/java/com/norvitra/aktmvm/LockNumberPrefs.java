/*
 * Stores a lock-number string per product id in the private "LockNumber" preferences file, where
 * mode 0 is MODE_PRIVATE.
 */
package com.norvitra.aktmvm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class LockNumberPrefs {
	
	public static String getLockNumber(Context context, String productId) {
		SharedPreferences prefs = context.getSharedPreferences("LockNumber", 0);
		// Returns null when nothing is stored for this product id.
		return prefs.getString(productId, null);
	}
	
	/**
	 * The value comes first and the key second, so callers must not swap lockNumber and productId.
	 */
	public static void saveLockNumber(Context context, String lockNumber, String productId) {
		SharedPreferences prefs = context.getSharedPreferences("LockNumber", 0);
		Editor editor = prefs.edit();
		editor.putString(productId, lockNumber);
		// commit writes to disk before it returns, unlike apply.
		editor.commit();
	}
	
	public static void removeLockNumber(Context context, String productId) {
		SharedPreferences prefs = context.getSharedPreferences("LockNumber", 0);
		Editor editor = prefs.edit();
		editor.remove(productId);
		editor.commit();
	}

}
