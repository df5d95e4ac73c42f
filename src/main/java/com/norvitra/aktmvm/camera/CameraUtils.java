package com.norvitra.aktmvm.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

/**
 * Accumulation of static methods used by the
 * camera package.
 */
public class CameraUtils {

    public static Camera.Size getOptimalPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters) {
        // A tolerance of 0.0 never triggers the early stop, since differences are never negative,
        // so every size is checked.
        return getOptimalPreviewSizeWithTolerance(displayOrientation, width, height, parameters, 0.0);
    }

    /**
     * Uses the camera parameters to return the preview size
     * whose aspect ratio is closest to the aspect ratio
     * of the surface view, after display orientation
     * is taken into account.
     *
     * @param displayOrientation Orientation of the surface view,
     *                           in degrees.
     * @param width              Width, in pixels, of the
     *                           surface view.
     * @param height             Height, in pixels, of the surface
     *                           view.
     * @param parameters         Camera parameters
     *                           containing supported preview sizes.
     * @param minDiff            The search stops once the ratio
     *                           difference drops below this value.
     * @return The camera preview size that is most
     * optimal for the surface view.
     */
    public static Camera.Size getOptimalPreviewSizeWithTolerance(int displayOrientation, int width, int height, Camera.Parameters parameters, double minDiff) {
        double targetRatio = (double) width / height;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size optimalSize = null;
        double minDiffSearch = Double.MAX_VALUE;


        // Swap height and width if using 90 or 270
        // so that it takes device orientation
        // into account.
        if (displayOrientation == 90 || displayOrientation == 270) {
            // E.g. a 1080×1920 view at 90 degrees gives 1920/1080 ≈ 1.78, which a 1920×1080
            // preview matches exactly.
            targetRatio = (double) height / width;
        }

        // Traversing list sorted from largest to smallest
        // determines a bigger optimal size.
        Collections.sort(sizes, Collections.reverseOrder(new SizeAreaComparator()));
        // The sort above reorders the supported-sizes list in place.
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;

            // Strict less-than keeps the larger size when two share the same ratio difference.
            if (Math.abs(ratio - targetRatio) < minDiffSearch) {
                optimalSize = size;
                minDiffSearch = Math.abs(ratio - targetRatio);
            }
            // Stops at the largest size within tolerance; otherwise the closest ratio wins. An
            // empty list returns null.
            if (minDiffSearch < minDiff) break;
        }

        return optimalSize;
    }

    public static Camera.Size getOptimalPictureSize(Camera.Parameters parameters) {
        Camera.Size targetSize = null;
        List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();

        // Largest picture size whose height lies within the configured range
        for (Camera.Size size : sizeList) {
            // Both height bounds are inclusive; width is not limited.
            if (size.height <= CameraSettings.getInstance().getMaxPictureHeight()) {
                if (size.height >= CameraSettings.getInstance().getMinPictureHeight()) {
                    if (targetSize == null) {
                        targetSize = size;
                    } else {
                        int resultArea = targetSize.width * targetSize.height;
                        int newArea = size.width * size.height;

                        // Strict greater-than keeps the earlier size on equal area. Returns null
                        // if no height fits the range.
                        if (newArea > resultArea) {
                            targetSize = size;
                        }
                    }
                }
            }

        }

        return targetSize;
    }

    public static boolean hasFlashFeature(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // Device-wide feature check; it doesn't say which camera has the flash.
        return (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH));
    }

    public static boolean hasAutoFocusFeature(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

}
