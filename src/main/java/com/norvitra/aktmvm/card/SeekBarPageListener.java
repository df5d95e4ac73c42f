/*
 * Lets the user jump through the step list by page with a seek bar: while dragging, a label shows
 * the page as progress + 1 over pageCount, and on release the bar position becomes a page offset,
 * the arrows are updated and the list reloads.
 */
package com.norvitra.aktmvm.card;

import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvitra.aktmvm.R;

class SeekBarPageListener implements SeekBar.OnSeekBarChangeListener {
    final CardListByStepActivity activity;
    private final TextView pageLabel;
    private final int pageCount;

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is zero-based, so progress 2 of 5 pages reads "3/5".
        this.pageLabel.setText(new StringBuilder(String.valueOf(progress + 1)).append("/").append(this.pageCount).toString());
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        this.pageLabel.setVisibility(0);
    }

    SeekBarPageListener(CardListByStepActivity cardListByStepActivity, TextView textView, int pageCount) {
        this.activity = cardListByStepActivity;
        this.pageLabel = textView;
        this.pageCount = pageCount;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.pageLabel.setVisibility(4);
        ImageButton imageButton = (ImageButton) this.activity.findViewById(R.id.arrow_left);
        ImageButton imageButton2 = (ImageButton) this.activity.findViewById(R.id.arrow_right);
        CardListByStepActivity cardListByStepActivity = this.activity;
        // Each step of the bar is one page of 30 cards: progress 2 gives offset 60.
        cardListByStepActivity.pageOffset = seekBar.getProgress() * 30;
        // The right arrow hides on the first page, offset 0.
        if (this.activity.pageOffset <= 0) {
            imageButton2.setVisibility(8);
        } else {
            imageButton2.setVisibility(0);
        }
        // The left arrow hides on the last page; for example, 60 cards with pageOffset 30 gives 60
        // >= 60.
        if (this.activity.pageOffset + 30 >= this.activity.totalCount) {
            imageButton.setVisibility(8);
        } else {
            imageButton.setVisibility(0);
        }
        this.activity.launchIntent();
    }
}
