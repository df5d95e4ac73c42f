/*
 * Draws a number as a row of digit images with leading zeros hidden, and can replay it digit by
 * digit with a sound. The constructor builds the slots. showGameScore and showRankingNumber set
 * the images and visibility and record firstVisible. playScore then uses firstVisible to chain
 * DigitPlayTask steps from the ones digit upward.
 */
package com.norvitra.aktmvm.ppLesson;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.norvitra.aktmvm.R;

public class ScoreDigitsView {
  /**
   * Digit images for ranking numbers (type 1), indexed by digit value.
   */
  private static final int[] rankingNumberImages = {
      R.drawable.pitchlesson_ranking_num0,
      R.drawable.pitchlesson_ranking_num1,
      R.drawable.pitchlesson_ranking_num2,
      R.drawable.pitchlesson_ranking_num3,
      R.drawable.pitchlesson_ranking_num4,
      R.drawable.pitchlesson_ranking_num5,
      R.drawable.pitchlesson_ranking_num6,
      R.drawable.pitchlesson_ranking_num7,
      R.drawable.pitchlesson_ranking_num8,
      R.drawable.pitchlesson_ranking_num9
  };
  /**
   * Digit images for game scores (type 0), indexed by digit value.
   */
  private static final int[] gameScoreImages = {
      R.drawable.pitchlesson_game_score_00,
      R.drawable.pitchlesson_game_score_01,
      R.drawable.pitchlesson_game_score_02,
      R.drawable.pitchlesson_game_score_03,
      R.drawable.pitchlesson_game_score_04,
      R.drawable.pitchlesson_game_score_05,
      R.drawable.pitchlesson_game_score_06,
      R.drawable.pitchlesson_game_score_07,
      R.drawable.pitchlesson_game_score_08,
      R.drawable.pitchlesson_game_score_09
  };
  /**
   * Slot 0 holds the ones digit; the constructor adds the highest index first, so that slot
   * appears leftmost.
   */
  ImageView[] digitViews;
  /**
   * One more than the index of the most significant shown digit, or 1 when the number is zero;
   * DigitPlayTask reveals the slots below it.
   */
  int firstVisible;
  private int digitCount;
  private LinearLayout container;

  public ScoreDigitsView(final Context context,
      final LinearLayout container,
      final int digitCount) {
    this.digitCount = digitCount;
    // With a digitCount of 0 or less, no views are made and container stays unset.
    if(digitCount > 0) {
      this.container = container;
      this.container.removeAllViews();
      this.digitViews = new ImageView[digitCount];

      int index = digitCount - 1;
      do {
        ImageView view = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1);
        params.weight = 1F;
        view.setLayoutParams(params);
        view.setAdjustViewBounds(true);
        view.setScaleType(ScaleType.FIT_CENTER);
        digitViews[index] = view;
        this.container.addView(view);
        index--;
      } while(index >= 0);
    }
  }

  final Runnable createPlayTask(final Handler handler, final SoundPool soundPool, final int soundId, final int index) {
    return new DigitPlayTask(this, index, soundPool, soundId, handler);
  }

  private void showDigits(int digits, final int type) {
    firstVisible = -1;

    // The divisor starts at the top digit's place value, for example 1000 for four slots.
    int divisor = (int) Math.pow(10D, digitCount - 1);
    final int iLimit = digitCount - 1;

    int index = iLimit;
    boolean showZero = false;
    // With four slots and 305: slot 3 is a hidden leading zero, and slot 2 shows 3 and sets
    // firstVisible to 3. Slot 1 shows 0 because showZero is now set, and slot 0 shows 5.
    while(index >= 0) {
      int value = digits / divisor;
      if(value < 10) {
        if(value == 0) {
          // the last digit is always shown, leading zeros are hidden
          if(index == 0) {
            digitViews[index].setVisibility(View.VISIBLE);
            if(firstVisible == -1) {
              firstVisible = 1;
            }
          } else {
            digitViews[index].setVisibility(showZero ? View.VISIBLE : View.INVISIBLE);
          }
        } else {
          digitViews[index].setVisibility(View.VISIBLE);
          if(firstVisible == -1) {
            firstVisible = index + 1;
          }
          showZero = true;
        }

        if(type == 0) {
          digitViews[index].setImageResource(gameScoreImages[value]);
        }
        if(type == 1) {
          digitViews[index].setImageResource(rankingNumberImages[value]);
        }

        // Drops the digit just drawn and moves to the next lower place.
        digits %= divisor;
        divisor /= 10;
      }
      index--;
    }
  }

  /**
   * Needs an earlier showGameScore or showRankingNumber call so that firstVisible is set.
   */
  public void playScore() {
    for(int i = 0; i < digitCount; i++) {
      digitViews[i].setVisibility(View.INVISIBLE);
    }

    // A fresh pool is made on each call, and the last DigitPlayTask step releases it.
    SoundPool pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    int soundId = pool.load(container.getContext(), R.raw.se006, 0);
    Handler handler = new Handler();
    // Starts at slot 0, the ones digit.
    handler.post(createPlayTask(handler, pool, soundId, 0));
  }

  public void showGameScore(int score) {
    showDigits(score, 0);
  }

  public void showRankingNumber(int number) {
    showDigits(number, 1);
  }
}
