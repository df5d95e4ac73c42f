/*
 * Shows a date as ten image slots in a row: four year digits, a dot, two month digits, a dot and
 * two day digits. The constructor builds the empty slots once inside the given container. setDate
 * then fills each slot from the image table by splitting each number into decimal digits.
 */
package com.norvitra.aktmvm.ppLesson;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.norvitra.aktmvm.R;

public class RankingDateView {
  /**
   * Indexes 0 to 9 hold the digit images and index 10 holds the separator dot.
   */
  private static final int[] dateImages = {
      R.drawable.pitchlesson_ranking_ranking_date_00,
      R.drawable.pitchlesson_ranking_ranking_date_01,
      R.drawable.pitchlesson_ranking_ranking_date_02,
      R.drawable.pitchlesson_ranking_ranking_date_03,
      R.drawable.pitchlesson_ranking_ranking_date_04,
      R.drawable.pitchlesson_ranking_ranking_date_05,
      R.drawable.pitchlesson_ranking_ranking_date_06,
      R.drawable.pitchlesson_ranking_ranking_date_07,
      R.drawable.pitchlesson_ranking_ranking_date_08,
      R.drawable.pitchlesson_ranking_ranking_date_09,
      R.drawable.pitchlesson_ranking_ranking_date_dot
  };
  private LinearLayout container;
  private ImageView[] digitViews;

  public RankingDateView(Context context, LinearLayout container) {
    this.container = container;
    this.container.removeAllViews();
    this.digitViews = new ImageView[10];
    for(int i = 0; i < 10; i++) {
      ImageView view = new ImageView(context);
      // A width of 0 with a weight splits the row by weight, and height -1 is MATCH_PARENT. The
      // total weight is 9, so each dot gets half a digit's width.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1);
      // positions 4 and 7 hold the separator dots
      if(i == 4 || i == 7) {
        params.weight = 0.5F;
      } else {
        params.weight = 1F;
      }
      view.setLayoutParams(params);
      view.setAdjustViewBounds(true);
      view.setScaleType(ScaleType.FIT_CENTER);
      digitViews[i] = view;
      this.container.addView(view);
    }
  }
  
  public void setDate(int year, int month, int day) {
    // The divisor runs 1000, 100, 10, 1, so a year of 1234 yields 1, 2, 3 and 4; the year must be
    // 0 to 9999 for every value to fit the table.
    int divisor = 1000;
    for(int i = 0; i < 4; i++) {
      int value = year / divisor;
      digitViews[i].setImageResource(dateImages[value]);
      year %= divisor;
      divisor /= 10;
    }
    // Month and day take two digits each, with divisor 10 then 1, so 7 shows as 0 then 7; each
    // must be 0 to 99.
    divisor = 10;
    for(int i = 5; i < 7; i++) {
      int value = month / divisor;
      digitViews[i].setImageResource(dateImages[value]);
      month %= divisor;
      divisor /= 10;
    }
    divisor = 10;
    for(int i = 8; i < 10; i++) {
      int value = day / divisor;
      digitViews[i].setImageResource(dateImages[value]);
      day %= divisor;
      divisor /= 10;
    }
    digitViews[4].setImageResource(dateImages[10]);
    digitViews[7].setImageResource(dateImages[10]);
  }
}
