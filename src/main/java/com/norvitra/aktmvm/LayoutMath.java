/*
 * Pure size helpers used by LayoutSizer: a 16:9 height for a width, a view size scaled from a
 * 568-wide reference, and centring margins.
 */
package com.norvitra.aktmvm;

import android.graphics.Point;

class LayoutMath {

    public static Point scaleToHeight16x9(Point point) {
        Point result;
        if (point == null) {
            result = null;
        } else {
            result = new Point();
            result.x = point.x;
            // Only the input width is used, e.g. 1080 gives (1080*9)/16 = 607.5, truncated to 607.
            result.y = (int) (((float) (result.x * 9)) / 16.0f);
        }
        return result;
    }

    // Sizes are scaled from a 568-pixel-wide reference layout
    public static Point computeLayoutSize(boolean isLandscape, Point fittedSize) {
        Point result;
        if (fittedSize == null) {
            result = null;
        } else {
            result = new Point();
            float ratio = ((float) fittedSize.x) / 568.0f;
            result.x = (int) (ratio * 317.0f);
            result.y = (int) (ratio * 238.0f);
            if (isLandscape) {
                // Landscape shrinks both sides by 13 reference pixels, e.g. fitted width 1136
                // gives ratio 2, size 634x476, minus 26 = 608x450.
                int offset = (int) (13.0f * ratio);
                result.x -= offset;
                result.y -= offset;
            }
        }
        return result;
    }

    public static Point computeMargins(boolean isLandscape, Point screenSize, Point fittedSize) {
        Point margins = new Point();
        margins.x = 0;
        // Centres the fitted band vertically; screenSize and fittedSize must both be non-null.
        margins.y = (int) (((float) (screenSize.y - fittedSize.y)) / 2.0f);
        if (isLandscape) {
            float ratio = ((float) fittedSize.x) / 568.0f;
            // Half of the landscape shrink is added to each margin.
            int offset = (int) ((ratio * 13.0f) / 2.0f);
            margins.x += offset;
            margins.y += offset;
        }
        return margins;
    }
}
