/*
 * Sizes views held in a FrameLayout against the device display. The constructor reads the display
 * size in pixels and derives a full-width 16:9 band; applyLayout caches a scaled portrait or
 * landscape size and applies it with margins, and applyFullscreen later widens a TextureView to
 * 16:9 from that cached height. applyFullscreen does nothing for an orientation until applyLayout,
 * or for landscape resetLayoutFill, has stored its size. Every view method returns quietly on a
 * null view or on layout params that are not FrameLayout params.
 */
package com.norvitra.aktmvm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

public class LayoutSizer {

    private Context context;
    private Point screenSize;
    private Point fittedSize;
    private Point portraitSize;
    private Point landscapeSize;

    public LayoutSizer(Context context) {
        this.context = null;
        this.screenSize = null;
        this.fittedSize = null;
        this.portraitSize = null;
        this.landscapeSize = null;
        this.context = context;
        initialize();
    }

    private void initialize() {
        checkContext();
        computeScreenSize();
    }

    private void checkContext() {
        if (context == null) {
            return;
        }
    }

    private void computeScreenSize() {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenSize = new Point();
        screenSize.x = metrics.widthPixels;
        screenSize.y = metrics.heightPixels;
        // The band keeps the screen width with a 16:9 height, e.g. 1080x1920 pixels gives
        // 1080x607; with a null context both sizes stay null.
        fittedSize = LayoutMath.scaleToHeight16x9(screenSize);
    }

    public void applyFullscreen(TextureView view, boolean landscape) {
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams params;
        try {
            // The cast fails when the view's parent is not a FrameLayout; such a view is left
            // untouched.
            params = (FrameLayout.LayoutParams) view.getLayoutParams();
        } catch (ClassCastException e) {
            return;
        }
        int height;
        if (landscape) {
            if (landscapeSize == null) {
                return;
            }
            height = landscapeSize.y;
        } else {
            if (portraitSize == null) {
                return;
            }
            height = portraitSize.y;
        }
        // Width comes from the cached height at 16:9, e.g. a stored height of 450 gives width
        // 450*16/9 = 800.
        params.width = (int) (((float) height * 16.0f) / 9.0f);
        params.height = height;
        // 17 is Gravity.CENTER, so the widened view is centred in its parent.
        params.gravity = 17;
        view.setLayoutParams(params);
    }

    public void setAspectWidth(TextureView view, int widthRatio, int heightRatio) {
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams params;
        try {
            params = (FrameLayout.LayoutParams) view.getLayoutParams();
        } catch (ClassCastException e) {
            return;
        }
        int currentHeight = params.height;
        // Only the width changes, scaled from the current height, e.g. height 450 with ratio 4:3
        // gives 600; the division is in float, so a heightRatio of 0 yields infinity, which the
        // int cast turns into Integer.MAX_VALUE.
        params.width = (int) (((float) (currentHeight * widthRatio)) / heightRatio);
    }

    public void applyFittedSize(View view) {
        if (view == null) {
            return;
        }
        if (fittedSize == null) {
            return;
        }
        FrameLayout.LayoutParams params;
        try {
            params = (FrameLayout.LayoutParams) view.getLayoutParams();
        } catch (ClassCastException e) {
            return;
        }
        // Copies the full-width 16:9 band onto the params; nothing is set when the constructor had
        // no context.
        params.width = fittedSize.x;
        params.height = fittedSize.y;
    }

    public void applyLayout(View view, boolean landscape) {
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams params;
        try {
            params = (FrameLayout.LayoutParams) view.getLayoutParams();
        } catch (ClassCastException e) {
            return;
        }
        // Precondition: fittedSize must exist, i.e. the constructor had a context, since the
        // result is dereferenced below.
        Point layoutSize = LayoutMath.computeLayoutSize(landscape, fittedSize);
        if (landscape) {
            // The size is cached per orientation so applyFullscreen can later derive a 16:9 width
            // from its height.
            landscapeSize = layoutSize;
        } else {
            portraitSize = layoutSize;
        }
        params.width = layoutSize.x;
        params.height = layoutSize.y;
        Point margins = LayoutMath.computeMargins(landscape, screenSize, fittedSize);
        // Landscape margins go on the right and bottom, portrait margins on the left and top; the
        // other side's margins keep whatever they held.
        if (landscape) {
            params.rightMargin = margins.x;
            params.bottomMargin = margins.y;
        } else {
            params.leftMargin = margins.x;
            params.topMargin = margins.y;
        }
        view.setLayoutParams(params);
    }

    public void resetLayoutFill(View view) {
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams params;
        try {
            params = (FrameLayout.LayoutParams) view.getLayoutParams();
        } catch (ClassCastException e) {
            return;
        }
        // -1 is MATCH_PARENT, so together with zero margins the view fills its parent.
        params.width = -1;
        params.height = -1;
        // landscapeSize becomes the full screen size, so a later applyFullscreen(view, true) uses
        // the screen height; portraitSize is left as it was.
        landscapeSize = new Point(screenSize);
        params.setMargins(0, 0, 0, 0);
        view.setLayoutParams(params);
    }
}
