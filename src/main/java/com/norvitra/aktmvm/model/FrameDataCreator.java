/*
 * Parcelable creator that rebuilds a FrameData through its Parcel constructor and makes empty
 * typed arrays of the requested size.
 */
package com.norvitra.aktmvm.model;

import android.os.Parcel;
import android.os.Parcelable;

class FrameDataCreator implements Parcelable.Creator<FrameData> {
    @Override
    public FrameData createFromParcel(Parcel source) {
        return new FrameData(source);
    }

    @Override
    public FrameData[] newArray(int size) {
        return new FrameData[size];
    }
}
