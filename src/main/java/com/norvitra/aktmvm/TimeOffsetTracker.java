/*
 * Converts a playback position into a time relative to a movie's main end time. setBaseTime stores
 * a reference in microseconds, updateOffset subtracts the movie's end_time from it, and
 * applyPosition subtracts that offset from a position. All values start at -1, so the calls need
 * that order for a meaningful result.
 */
package com.norvitra.aktmvm;

import android.content.Context;

import com.norvitra.aktmvm.music.MusicUtils;

import java.util.Hashtable;

public class TimeOffsetTracker {

    private long baseTime;
    private long offsetUs;
    private long adjustedTimeUs;
    private boolean active;

    public TimeOffsetTracker() {
        resetState();
    }

    private void resetState() {
        baseTime = -1L;
        offsetUs = -1L;
        adjustedTimeUs = -1L;
        active = false;
    }

    public long getAdjustedTime() {
        return adjustedTimeUs;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public void updateOffset(Context context, String moviePath) {
        if (context == null) {
            return;
        }
        // mvId is -1 when the file is missing or its folder matches no pack name.
        int mvId = MediaFileIndexer.indexOfFile(moviePath);
        Hashtable mainTimes = MusicUtils.getMovieMainTimesFloat(context, mvId);
        // end_time is given in seconds; convert to microseconds
        float endTimeSec = ((Float) mainTimes.get("end_time")).floatValue();
        long endTimeUs = (long) (endTimeSec * 1000000.0f);
        // Without a base time the offset stays -1; e.g. base 10,000,000 and end_time 8.5 s give an
        // offset of 1,500,000.
        if (baseTime != -1) {
            offsetUs = baseTime - endTimeUs;
        }
    }

    public void applyPosition(long positionUs) {
        // With the offset still -1 the result is simply position + 1.
        adjustedTimeUs = positionUs - offsetUs;
    }
}
