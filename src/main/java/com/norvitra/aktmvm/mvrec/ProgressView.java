/*
 * Drives a progress overlay made of three digit images, a bar whose width follows the percentage,
 * and a frame animation. The first setProgress call starts the animation. hide or dispose stops it
 * and detaches its view, and clearImages drops the digit and bar images. setProgress uses the bar
 * and digit views, so it must not be called after clearImages.
 */
package com.norvitra.aktmvm.mvrec;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class ProgressView
{
  final MVMakeingActivity activity;

  private ImageView hundredsDigit;

  private ImageView tensDigit;

  private ImageView onesDigit;

  private ImageView progressBar;

  private ImageView animationView;

  private AnimationDrawable animation;

  /**
   * Set on the first start attempt and never reset, so once dispose has nulled the animation,
   * later setProgress calls neither fetch nor restart it.
   */
  private boolean animationStarted;

  public ProgressView(MVMakeingActivity activity, ImageView hundredsDigit, ImageView tensDigit,
    ImageView onesDigit, ImageView progressBar, ImageView animationView)
  {
    this.activity = activity;

    this.hundredsDigit = null;
    this.tensDigit = null;
    this.onesDigit = null;
    this.progressBar = null;
    this.animationView = null;
    this.animation = null;

    this.animationStarted = false;

    this.hundredsDigit = hundredsDigit;
    this.tensDigit = tensDigit;
    this.onesDigit = onesDigit;
    this.progressBar = progressBar;
    this.animationView = animationView;
  }

  /**
   * Stops the animation but keeps it attached; hide or dispose also let it go.
   */
  final void stopAnimation()
  {
    if (animation != null)
    {
      animation.stop();
    }
  }

  private void startAnimation()
  {
    if (animation == null && !animationStarted)
    {
      animationStarted = true;
      // The view's drawable must be an AnimationDrawable, or this cast throws ClassCastException.
      animation = (AnimationDrawable) animationView.getDrawable();
      if (animation != null)
      {
        animation.start();
      }
    }
  }

  public void clearImages()
  {
    if (hundredsDigit != null)
    {
      hundredsDigit.setImageDrawable(null);
    }
    hundredsDigit = null;

    if (tensDigit != null)
    {
      tensDigit.setImageDrawable(null);
    }
    tensDigit = null;

    if (onesDigit != null)
    {
      onesDigit.setImageDrawable(null);
    }
    onesDigit = null;

    if (progressBar != null)
    {
      progressBar.setImageDrawable(null);
    }
    progressBar = null;
  }

  public void setProgress(int progress)
  {
    startAnimation();

    if (progress > 100)
    {
      progress = 100;
    }
    else if (progress < 0)
    {
      progress = 0;
    }

    // Nothing is updated until the bar has a parent, and that parent must be a RelativeLayout for
    // the casts below.
    ViewParent progressPanel = progressBar.getParent();
    if (progressPanel != null)
    {
      int width = ((RelativeLayout) progressPanel).getWidth();
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
      // Bar width is the panel width scaled by the percentage, e.g. a 600-pixel panel at 57 gives
      // 342 pixels.
      int space = (int) (width * progress / 100.0f);
      layoutParams.width = space;
      progressBar.setLayoutParams(layoutParams);
      int onesDigitNum = progress % 10;
      int tenTotal = progress / 10;
      int tenDigitNum = tenTotal % 10;
      int hundredDigitNum = (tenTotal / 10) % 10;
      onesDigit.setImageResource(MVMakeingActivity.numberImageIds[onesDigitNum]);
      // Tens is hidden for one-digit values except at 100, where its zero is shown: 5 hides it, 57
      // shows 5, and 100 shows 0 beside a hundreds 1.
      if (tenDigitNum == 0 && hundredDigitNum != 1)
      {
        tensDigit.setVisibility(View.INVISIBLE);
      }
      else
      {
        tensDigit.setImageResource(MVMakeingActivity.numberImageIds[tenDigitNum]);
        tensDigit.setVisibility(View.VISIBLE);
      }

      if (hundredDigitNum == 0)
      {
        hundredsDigit.setVisibility(View.INVISIBLE);
      }
      else
      {
        hundredsDigit.setImageResource(MVMakeingActivity.numberImageIds[hundredDigitNum]);
        hundredsDigit.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Ends the overlay's animation. Once it is ended, or if none has started, it does nothing.
   */
  public void hide()
  {
    if (animation != null)
    {
      dispose();
    }
  }

  /**
   * Needs a started animation, since animation must be non-null here; hide checks this before
   * calling.
   */
  public void dispose()
  {
    animation.stop();
    animation.setCallback(null);
    animation = null;
    animationView.setImageDrawable(null);
    animationView = null;
  }
}
