/*
 * Mutable holder for a recording's count, start date and IntPair config. Setters store values as
 * given, and unset fields read as 0 or null.
 */
package com.norvitra.aktmvm.mvrec;

import com.norvitra.aktmvm.Utils.IntPair;

import java.util.Date;

public class RecordingState {
    private int count;
    private Date startDate;
    private IntPair config;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setConfig(IntPair config) {
        this.config = config;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public IntPair getConfig() {
        return config;
    }
}
