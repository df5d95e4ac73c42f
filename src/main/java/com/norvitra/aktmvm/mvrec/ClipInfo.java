/*
 * Parses one comma-separated line into microsecond fields: start seconds, a file name under
 * rootPath, and duration seconds or -1. With -1, the duration is read from the file's MediaFormat.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.Context;
import android.media.MediaFormat;

public class ClipInfo {
    long startUs;
    long durationUs;
    long explicitDurationUs;
    String filePath;

    public ClipInfo(Context context, String rootPath, String line) {
        String[] fields = line.split(",", 0);
        // For "1.5,a.mp4,2" this gives startUs 1500000, filePath rootPath/a.mp4 and durationUs
        // 2000000.
        startUs = (long) (Float.valueOf(fields[0]) * 1E06F);
        filePath = rootPath + "/" + fields[1];
        float durationf = Float.valueOf(fields[2]);
        if (durationf != -1) {
            explicitDurationUs = (long) (durationf * 1E06F);
        }

        // fetch actual duration
        MediaFormat format = VideoReader.getFormat(filePath);
        if (durationf != -1) {
            durationUs = explicitDurationUs;
        } else {
            durationUs = format.getLong(MediaFormat.KEY_DURATION);
        }
    }
}
