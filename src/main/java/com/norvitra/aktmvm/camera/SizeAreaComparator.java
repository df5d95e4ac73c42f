/*
 * Orders Camera.Size objects by pixel area, smallest first. CameraUtils reverses this to scan
 * sizes from largest down.
 */
package com.norvitra.aktmvm.camera;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Comparator ordering camera sizes by area, smaller first
 */
public class SizeAreaComparator implements Comparator {
    public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
        int lhsArea = lhs.width * lhs.height;
        int rhsArea = rhs.width * rhs.height;

        // Compares rather than subtracts, e.g. 1920x1080 (2073600) against 1280x720 (921600)
        // yields 1.
        return lhsArea < rhsArea ? -1 : (lhsArea == rhsArea ? 0 : 1);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Raw Comparator: any element that is not a Camera.Size causes a ClassCastException.
        return compareSizes((Camera.Size) lhs, (Camera.Size) rhs);
    }
}
