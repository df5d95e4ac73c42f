/*
 * Loading overlay with a progress gauge, a three-digit percent readout and a spinning frame
 * animation, added to the activity's content frame. A single handler carries all delayed
 * follow-ups. Each setProgress call or dismiss call first cancels the pending ones, so only the
 * latest request decides whether the overlay resets or is removed. With keepVisible set, reaching
 * 100 resets the overlay to 0 instead of dismissing it, and dismiss waits 700 ms before removing
 * it.
 */
package com.norvitra.aktmvm.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;

public class ProgressOverlay {

  /**
   * Digit images indexed by value, so digitImages[d] shows digit d from 0 to 9.
   */
  private static final int[] digitImages = {
      R.drawable.smallnumber_0, R.drawable.smallnumber_1,
      R.drawable.smallnumber_2, R.drawable.smallnumber_3,
      R.drawable.smallnumber_4, R.drawable.smallnumber_5,
      R.drawable.smallnumber_6, R.drawable.smallnumber_7,
      R.drawable.smallnumber_8, R.drawable.smallnumber_9
  };

  Activity activity;
  RelativeLayout overlay;
  private boolean keepVisible;
  private ImageView gauge;
  private ImageView hundreds;
  private ImageView tens;
  private ImageView units;
  private Handler handler;

  /**
   * Constructs a new instance of this overlay with an <em>Activity</em> context.
   *
   * @param context An activity context. This overlay cannot be attached to non-activity contexts.
   */
  public ProgressOverlay(Context context) {
    activity = (Activity) context;
    keepVisible = false;
    // Inflated without a parent, and then centred in whatever parent it is added to.
    overlay = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.dialog_progress, null);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    overlay.setLayoutParams(params);
    gauge = (ImageView) overlay.findViewById(R.id.gauge);
    hundreds = (ImageView) overlay.findViewById(R.id.hundreds);
    tens = (ImageView) overlay.findViewById(R.id.tens);
    units = (ImageView) overlay.findViewById(R.id.units);
    // Created on the constructing thread, so every delayed step runs there.
    handler = new Handler();
  }

  /**
   * Both branches cancel pending resets or dismissals first. With keepVisible set, removal waits
   * 700 ms; otherwise the overlay is removed at once.
   */
  public void dismiss() {
    if (keepVisible) {
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(new ProgressRemoveRunnable(this), 700);
    } else {
      handler.removeCallbacksAndMessages(null);
      ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(overlay);
    }
  }

  public void setProgress(int percent) {
    // Cancels any pending reset or dismissal from an earlier 100, so that a new value takes over.
    handler.removeCallbacksAndMessages(null);

    if (percent < 0) {
      percent = 0;
    } else if (percent > 100) {
      percent = 100;
    }
    RelativeLayout gaugeBox = (RelativeLayout) overlay.findViewById(R.id.gauge_wrap);
    // Gauge width as a fraction of its box. For example, a 300 px box at 45 percent gives 135 px.
    // Before the first layout pass, the box width is 0, so the gauge is 0 wide.
    int scaleWidth = (int) (gaugeBox.getWidth() * percent / 100.0F);
    RelativeLayout.LayoutParams gaugeParams = (RelativeLayout.LayoutParams) gauge.getLayoutParams();
    gaugeParams.width = (int) scaleWidth;
    gauge.setLayoutParams(gaugeParams);
    int one = percent % 10;
    int ten = (percent / 10) % 10;
    // For 100 this gives hundred 1, ten 0 and one 0. For 45 it gives 0, 4 and 5.
    int hundred = (percent / 10) / 10 % 10;
    units.setImageResource(digitImages[one]);
    // The tens digit is hidden for values below 10 (for example, 7 shows only 7), but it is kept
    // as 0 for 100.
    if (ten == 0 && hundred != 1) {
      tens.setVisibility(View.INVISIBLE);
    } else {
      tens.setImageResource(digitImages[ten]);
      tens.setVisibility(View.VISIBLE);
    }
    // The hundreds digit is shown only at 100, because the value is clamped to that range.
    if (hundred == 0) {
      hundreds.setVisibility(View.INVISIBLE);
    } else {
      hundreds.setImageResource(digitImages[hundred]);
      hundreds.setVisibility(View.VISIBLE);
    }

    // 100%に到達してから0.7秒待って、0%に戻すか非表示処理を行う
    if (percent == 100) {
      if (keepVisible) {
        handler.postDelayed(new ProgressResetRunnable(this), 700);
      } else {
        handler.postDelayed(new ProgressDismissRunnable(this), 700);
      }
    }
  }

  /**
   * Specifies whether the view remains visible after displaying 100%.
   *
   * @param keepVisible A flag if the view can remain visible.
   */
  public void setKeepVisible(boolean keepVisible) {
    this.keepVisible = keepVisible;
  }

  /**
   * Sets the overlay's background drawable.
   */
  public void setBackground(int drawableId) {
    // The drawable replaces the overlay's background from its layout.
    overlay.setBackgroundResource(drawableId);
  }

  /**
   * The overlay is added to the content frame, and adding it a second time without dismissing it
   * first would fail. The progress circle's drawable must be an AnimationDrawable for the cast to
   * work.
   */
  public void show() {
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay);
    setProgress(0);
    ImageView circle = (ImageView) overlay.findViewById(R.id.progress_circle);
    AnimationDrawable progressAnimation = (AnimationDrawable) circle.getDrawable();
    progressAnimation.start();
  }

}
