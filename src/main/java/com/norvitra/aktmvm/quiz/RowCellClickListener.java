/*
 * Handles a tap on one grid cell: it shows that frame's bitmap in the zoom image, records its
 * index as selectedIndex, which FrameAnswerClickListener later uses, and starts the closing
 * transition.
 */
package com.norvitra.aktmvm.quiz;

import android.view.View;

class RowCellClickListener
implements View.OnClickListener {
    final QuizFrameRowHolder holder;
    private final int position;

    RowCellClickListener(QuizFrameRowHolder quizFrameRowHolder, int n) {
        this.holder = quizFrameRowHolder;
        this.position = n;
    }

    @Override
    public void onClick(View view) {
        this.holder.adapter.frame.zoomImage.setImageBitmap(this.holder.adapter.frame.loadFrameBitmap(this.position));
        this.holder.adapter.frame.selectedIndex = this.position;
        this.holder.adapter.frame.finishWithTransition();
    }
}
