package com.norvitra.aktmvm.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Manages the storage directory for app files
 */
public class StorageDirs {

    private static final String DIR_TMP = "/classic_tmp/";

    /* Returns the app's external files directory, or a classic_tmp folder on external storage if it is unavailable */
    public static File getStorageDir(Context context) {
        File dir = null;
        try {// try to access external storage
            // Returns null when external storage isn't available, which leads to the fallback path
            // below.
            dir = context.getExternalFilesDir(null);
            if (dir != null) {
                if (!dir.getAbsoluteFile().exists()) {
                    dir.getAbsoluteFile().mkdirs();
                }
                if (dir.getPath().length() > 0) {
                    return dir;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fallback directory is not created here; callers must create it before writing.
        dir = new File(Environment.getExternalStorageDirectory().getPath()
                + DIR_TMP);

        return dir;
    }


}
