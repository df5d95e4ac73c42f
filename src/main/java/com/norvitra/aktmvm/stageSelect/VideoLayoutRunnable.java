/*
 * Sizes and places the preview video inside the carousel's client rectangle. It centres the video
 * horizontally and takes its width, height and top margin as fixed fractions of that rectangle.
 */
package com.norvitra.aktmvm.stageSelect;

import android.graphics.RectF;
import android.widget.RelativeLayout;

class VideoLayoutRunnable implements Runnable {
    final StageSelectCarouselListener listener;
    private final RectF bounds;

    VideoLayoutRunnable(StageSelectCarouselListener listener, RectF bounds) {
        this.listener = listener;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.listener.activity.videoView.getLayoutParams();
        // 14 is RelativeLayout.CENTER_HORIZONTAL.
        lp.addRule(14);

        float width = bounds.width();
        float height = bounds.height();
        float top = bounds.top;

        // For a width of 1024: 1024 * 0.8203125 = 840, minus 0.5 truncates to 839, and adding 1
        // gives 840.
        lp.width = (int) (width * 0.8203125f - 0.5f) + 1;
        // A height of 1024 puts the video 284 pixels below bounds.top.
        float topMargin = (bounds.height() * 284.0f / 1024.0f) + top;

        lp.height = (int) (0.46142578f * height);
        lp.topMargin = (int) topMargin;

        this.listener.activity.videoView.setLayoutParams(lp);
    }
}
