package com.norvitra.aktmvm.rootcheck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.norvitra.aktmvm.R;

import java.io.File;

/**
 * Both package lookups must fail before the su binary paths are checked.
 */
public class RootChecker
{
	// check if device is rooted
	public static boolean isRooted(Context context)
	{
		try
		{
			// see if one of two rooting apps exist
			context.getPackageManager().getApplicationInfo("com.noshufou.android.su", 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// package not found
		}
		catch (Exception ex)
		{

		}
		// Any failure of the first lookup, not only a missing package, falls through to this
		// second check.
		try
		{
			// see if one of two rooting apps exist
			context.getPackageManager().getApplicationInfo("eu.chainfire.supersu", 0);
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			// package not found
			File f = new File("/system/bin/su");
			File f1 = new File("/system/xbin/su");
			return f.exists() || f1.exists();
		}
		// Reached only when the second package lookup succeeds.
		return true;
	}

	// show an alert notifying user that his device is rooted
	public static void showRootAlert(Context context, DialogInterface.OnClickListener alertListener)
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		// Not cancelable, so the dialog closes only through its button, which also calls
		// alertListener.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle(R.string.verification);
		dialogBuilder.setMessage(R.string.alert_root);
		dialogBuilder.setNegativeButton(R.string.ok, alertListener);
		dialogBuilder.create().show();
	}
}
