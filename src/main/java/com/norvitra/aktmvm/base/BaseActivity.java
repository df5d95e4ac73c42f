/*
 * Base screen activity that inflates the layout chosen by its screen key and runs animated screen
 * changes on top of the normal activity transitions. goBack and the openScreen methods store where
 * to go, block touches and hide the navigation bars. Once that finishes, onTransitionDone either
 * launches the pending intent or finishes the activity, directly with a fade or through a
 * LoadingView overlay. onResume undoes the blocking and either posts resumeRunnable or installs a
 * loading overlay. The fields interactive, transitioning, launchingIntent and resumeState are
 * shared by all these steps, so their order of updates matters.
 */
package com.norvitra.aktmvm.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.SplashActivity;
import com.norvitra.aktmvm.ads.banner.AdBanner;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.rootcheck.RootChecker;

/**
 * Activity class with support for on-screen transitions on top of Android activity transitions.
 */
public abstract class BaseActivity extends Activity {

  /* package */ BaseNaviView naviView;
  /**
   * Second navigation bar, which holds the help button. beginTransition hides it together with
   * naviView but gives it no callback.
   */
  protected BaseNaviView secondaryNaviView;
  /* package */ BaseContentView contentView;
  /**
   * Root layout view found in onCreate. The title, the comment, the ad banner and the curtain
   * helpers all reach into it.
   */
  public BaseView baseView;
  /* package */ Intent pendingIntent;
  /**
   * Handler for delayed and posted work. onDestroy sets it to null, so nothing may post through it
   * after that.
   */
  public Handler handler = new Handler();
  /**
   * Set by goBack and openScreenWith, and cleared in onResume and onStop. goBack ignores calls
   * while it is true.
   */
  public boolean transitioning = false;
  /* package */ LoadingView transitionView;
  /**
   * The screen key used to look up the layout, title and comment resources.
   */
  protected int layoutId;
  /**
   * Counts transition completions since the last beginTransition, which resets it to zero.
   */
  private int transitionCount;
  /* package */ int requestCode = -1;
  // タッチ判定の状態
  public boolean interactive;
  /**
   * Direction of the current transition: true to launch pendingIntent, false to finish. Only
   * beginTransition assigns it, so it still holds the last direction when onResume reads it.
   */
  private boolean launchingIntent;
  /* package */ boolean hasIntent = false;
  // 起動アニメーションを表示するか
  protected boolean animated = true;
  /* package */ boolean finishOnLaunch = false;
  /* package */ boolean animateIntent = true;
  /**
   * Debounces the back key so that goBack runs once per resume. onResume clears it.
   */
  public boolean backPressed = false;
  /**
   * Handed to baseView in onCreate as its listener. It is built at construction, before any view
   * exists.
   */
  private Callback viewListener = new ActivityCallbackRunner(this);

  /**
   * When 0, onResume installs the loading overlay and sets it to 1. The non-animated launch and
   * finish paths reset it to 0.
   */
  public int resumeState = 0;

  /* package */ Runnable resumeRunnable = new FlagSetRunnable(this);

  /**
   * When true, onResume does not post PendingCallbackRunnable. onCreate resets it to false.
   */
  public boolean deferred = false;

  /**
   * Set to true when onResume finds a rooted device and shows the alert.
   */
  protected boolean waitingLogin = false;

  /**
   * Constructs a new instance of this activity with the given screen key.
   *
   * @param layoutId The screen key used to look up the layout resource.
   */
  public BaseActivity(int layoutId) {
    // Stored for onCreate, which resolves the layout, title and comment resources from this key.
    this.layoutId = layoutId;
  }

  public boolean isTransitioning() {
    return transitioning;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // サウンドマネージャの Context をセット
    SoundManager.getInstance().setContext(getApplicationContext());

    // Defaults to true. launchIntent's non-animated path puts false under this extra, so a screen
    // opened without animation also skips its own title animation.
    animated = getIntent().getBooleanExtra("animation", true);
    // The splash screen never animates, whatever the intent says.
    if (this instanceof SplashActivity) {
      animated = false;
    }

    // The layout must contain baseView and both navi views. contentView is optional, which is why
    // it is null-checked later.
    setContentView(ResourceIds.getLayoutId(layoutId));
    baseView = (BaseView) findViewById(R.id.baseView);
    baseView.setBaseViewListener(viewListener);
    naviView = (BaseNaviView) findViewById(R.id.baseNaviView);
    secondaryNaviView = (BaseNaviView) findViewById(R.id.baseNaviView2);
    contentView = (BaseContentView) findViewById(R.id.contentView);

    // The title image and the comment image both come from the same screen key. BaseView hides the
    // comment when given -1.
    baseView.setTitleImage(ResourceIds.getDrawableId(layoutId));
    baseView.setComment(ResourceIds.getFallbackDrawableId(layoutId));

    // タイトルアニメーションをスキップする
    if (!animated) {
      // Both bars are told not to animate on layout, and the content is made visible at once
      // instead of waiting for an animation.
      naviView.setAnimateOnLayout(false);
      secondaryNaviView.setAnimateOnLayout(false);
      if (contentView != null) {
        contentView.setVisibility(View.VISIBLE);
      }
    }

    deferred = false;
    // Keeps the screen on while this activity's window is showing.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  /**
   * Drops the view and intent references before super.onDestroy. After this, the handler and the
   * views are null.
   */
  @Override
  protected void onDestroy() {
    // レイアウトのリソースの参照を削除します
    baseView = null;
    naviView = null;
    secondaryNaviView = null;
    contentView = null;
    handler = null;
    pendingIntent = null;

    super.onDestroy();
  }

  /**
   * For the back key, super is not called, so back is handled only through goBack. That happens
   * once, while interactive, after sound effect 1 plays.
   */
  @Override
  public boolean onKeyDown(final int keyCode, KeyEvent event) {
    final boolean result;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (!backPressed && interactive) {
          backPressed = true;
          SoundManager.getInstance().playSe(1);
          goBack();
        }
        result = false;
        break;
      default:
        result = super.onKeyDown(keyCode, event);
        break;
    }
    return result;
  }

  /**
   * Blocks touches and records the direction first, because onTransitionDone may run synchronously
   * in the else branch. Only naviView's hide gets transitionCallback. When baseView is missing or
   * not visible, the transition continues immediately.
   */
  private void beginTransition(boolean launching, boolean animated) {
    interactive = false;
    launchingIntent = launching;
    transitionCount = 0;
    if (contentView != null) {
      contentView.showWithCallback(animated, null);
    }
    if (baseView != null && baseView.getVisibility() == View.VISIBLE) {
      naviView.hide(animated, transitionCallback);
      secondaryNaviView.hide(animated, null);
    } else {
      // ナビがない場合、ただちに遷移を続けます。
      onTransitionDone();
    }
  }

  /**
   * Detaches the overlay from the window's content frame and forgets it.
   */
  void removeTransitionView() {
    ((ViewGroup) findViewById(android.R.id.content)).removeView(transitionView);
    transitionView = null;
  }

  /**
   * Any old overlay is removed first, so that at most one LoadingView sits in the content frame.
   */
  private void launchIntent() {
    if (transitionView != null) {
      removeTransitionView();
      transitionView = null;
    }
    if (!animateIntent) {
      resumeState = 0;
      interactive = false;
      // clear the 0x10000 flag if it is set
      int flag = pendingIntent.getFlags();
      // Tests bit 16. For example, flags 65537 give 65537 / 65536 = 1, and 1 % 2 = 1, so the flags
      // become 1. Flags 1 give 0, so they are left unchanged.
      if ((flag / 65536) % 2 == 1) {
        pendingIntent.setFlags(flag - 65536);
      }

      pendingIntent.putExtra("animation", animateIntent);

      // A requestCode of -1 (from openScreen, openScreenAnimated and openScreenAndClose) means a
      // plain start. Any other value expects a result.
      if (requestCode == -1) {
        startActivity(pendingIntent);
      } else {
        startActivityForResult(pendingIntent, requestCode);
      }

      // Must follow the start call so that the fade applies to this launch. finishOnLaunch then
      // closes this screen behind the new one.
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
      if (finishOnLaunch) {
        finish();
      }
    } else {
      // On the animated path nothing starts here. The overlay fades in and StartActivityTransition
      // is given the job of continuing.
      transitionView = new LoadingView(this, new StartActivityTransition(this));
      ((ViewGroup) findViewById(android.R.id.content)).addView(transitionView);
      transitionView.fadeIn();
    }
  }

  /**
   * Unlike launchIntent, this path is chosen by this screen's own animated flag, not by
   * animateIntent.
   */
  private void finishWithTransition() {
    if (transitionView != null) {
      removeTransitionView();
    }
    if (!animated) {
      resumeState = 0;
      interactive = false;
      finish();
      // Called after finish so that the fade replaces the default exit animation.
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    } else {
      transitionView = new LoadingView(this, new FinishActivityTransition(this));
      ((ViewGroup) findViewById(android.R.id.content)).addView(transitionView);
      transitionView.fadeIn();
    }
  }

  /**
   * Empty hook for subclasses.
   */
  public void onTransitionIn() {
  }

  /**
   * Empty hook that goBack calls before the exit transition starts.
   */
  public void onBeforeExit() {
  }

  /**
   * With a threshold of 1, the first completion after beginTransition proceeds. It continues with
   * a launch or a finish, depending on launchingIntent.
   */
  void onTransitionDone() {
    transitionCount++;
    if (transitionCount >= 1) {
      if (launchingIntent) {
        launchIntent();
      } else {
        finishWithTransition();
      }
    }
  }

  /**
   * Acts only when no transition is running and touches are enabled. It sets transitioning first,
   * so that a second call is ignored.
   */
  public void goBack() {
    if (!transitioning && interactive) {
      transitioning = true;
      onBeforeExit();
      beginTransition(false, animated);
    }
  }

  public void setTitleImage(int drawableId) {
    baseView.setTitleImage(drawableId);
  }

  public void openScreen(Intent intent) {
    openScreenWith(intent, -1, false, true);
  }

  public void openScreenForResult(Intent intent, int requestCode) {
    openScreenWith(intent, requestCode, false, true);
  }

  /**
   * Unlike goBack, this does not check transitioning or interactive. It stores every argument
   * because launchIntent reads them later, after the navi bars have hidden.
   */
  public void openScreenWith(Intent intent, int requestCode, boolean finishOnLaunch, boolean animateIntent) {
    transitioning = true;
    this.finishOnLaunch = finishOnLaunch;
    this.pendingIntent = intent;
    this.animateIntent = animateIntent;
    this.hasIntent = true;
    this.requestCode = requestCode;
    beginTransition(true, animateIntent);
  }

  /**
   * Non-result launch with a chosen animation flag, which also drives the content and navi hide
   * animations.
   */
  public void openScreenAnimated(Intent intent, boolean animation) {
    openScreenWith(intent, -1, false, animation);
  }

  public void setTitleBitmap(Bitmap bitmap) {
    baseView.setTitleImage(bitmap);
  }

  /**
   * The help button lives in the secondary navi bar, not in naviView.
   */
  public BaseButton getHelpButton() {
    return (BaseButton) secondaryNaviView.findViewById(R.id.helpButton);
  }

  /**
   * GONE, so the button also gives up its layout space.
   */
  public void hideHelpButton() {
    View helpButton = secondaryNaviView.findViewById(R.id.helpButton);
    helpButton.setVisibility(View.GONE);
  }

  public void setHelpScreen(ScreenType screen) {
    setHelpScreenAnimated(screen, true);
  }

  /**
   * Replaces any earlier click listener on the help button with one bound to this screen type and
   * animation flag.
   */
  public void setHelpScreenAnimated(ScreenType screenType, boolean animated) {
    BaseButton helpButton = (BaseButton) secondaryNaviView.findViewById(R.id.helpButton);
    helpButton.setOnClickListener(new HelpClickListener(this, screenType, animated));
  }

  public void setComment(int drawableId) {
    baseView.setComment(drawableId);
  }

  /**
   * Same as openScreen, but this activity finishes right after launching.
   */
  public void openScreenAndClose(Intent intent) {
    openScreenWith(intent, -1, true, true);
  }

  /**
   * The view must already have a parent. It is detached first, because a view with a parent cannot
   * be added again. It is then inserted at index 1 of baseView's first child with its old layout
   * params, so it draws above child 0 and below the later children.
   */
  public void bringCurtainOnTopOf(View view) {
    ((ViewGroup) view.getParent()).removeView(view);
    RelativeLayout base = (RelativeLayout) baseView.getChildAt(0);
    base.addView(view, 1, view.getLayoutParams());
  }

  /**
   * Removes the background view only if it is still attached, so calling this twice is harmless.
   */
  protected void removeBackgroundView() {
    View bgView = baseView.findViewById(R.id.baseBackgroundView);
    if (bgView.getParent() != null) {
      ((ViewGroup) bgView.getParent()).removeView(bgView);
    }
  }

  /**
   * Removes the ad container only if it is still attached.
   */
  protected void removeAdContainer() {
    View adContainerView = baseView.findViewById(R.id.frameLayout_adContainer);
    if (adContainerView.getParent() != null) {
      ((ViewGroup) adContainerView.getParent()).removeView(adContainerView);
    }
  }

  /**
   * Posts the runnable so that it runs on a later pass of the message loop, after the current
   * callback returns.
   */
  public void finishLater() {
    handler.post(new DelayedCallbackRunnable(this));
  }

  /**
   * While not interactive, every event is consumed without reaching the views. Every ACTION_DOWN,
   * blocked or not, still posts a BaseTouchRunnable.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean result;
    if (interactive) {
      result = super.dispatchTouchEvent(ev);
    } else {
      result = true;
    }
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      handler.post(new BaseTouchRunnable(this, ev));
    }
    return result;
  }

  /**
   * Paired with the release in onStop.
   */
  @Override
  protected void onStart() {
    super.onStart();

    // サウンドを利用可能にします
    SoundManager.getInstance().acquire();
  }

  /**
   * Given only to naviView's hide in beginTransition.
   */
  private NaviAnimationCallback transitionCallback = new HelpCallbackAdapter(this);

  /**
   * Callback of the LoadingView that onResume installs.
   */
  private LoadingListener exitCallback = new HandlerTransitionStart(this);

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    // On a rooted device, the rest of resume is skipped: flags are not reset and no ad is
    // attached.
    if (RootChecker.isRooted(this)) {
      waitingLogin = true;
      RootChecker.showRootAlert(this, new ExitDialogClickListener(this));
    } else {
      // The ad is resumed and attached only when canShowAd allows it.
      AdBanner adBanner = AdBanner.getInstance(this);
      if (adBanner.canShowAd(this)) {
        adBanner.resume();
        adBanner.attachToContainer(baseView);
      }

      if (baseView != null) {
        baseView.clearBusy();
      }
      // Re-enables back handling and navigation after returning to this screen.
      backPressed = false;
      transitioning = false;

      // Returning from a screen opened with animateIntent false, or first showing a screen created
      // with animated false, posts resumeRunnable after 600 ms and skips the overlay.
      if (launchingIntent) {
        if (!animateIntent) {
          handler.postDelayed(resumeRunnable, 600);
          return;
        }
      } else if (!animated) {
        handler.postDelayed(resumeRunnable, 600);
        return;
      }
      // Any leftover overlay is replaced by a fresh LoadingView using exitCallback, and touches
      // stay blocked. Unless deferred, PendingCallbackRunnable follows after 500 ms.
      if (resumeState == 0 || transitioning || !interactive) {
        resumeState = 1;
        if (transitionView != null) {
          removeTransitionView();
        }
        if (transitionView == null) {
          transitionView = new LoadingView(this, exitCallback);
          ((ViewGroup) findViewById(android.R.id.content)).addView(transitionView);
        }
        interactive = false;
        if (!deferred) {
          handler.postDelayed(new PendingCallbackRunnable(this), 500);
        }
      }
    }
  }

  /**
   * Clears any transition state and overlay so that nothing is left over when the activity is not
   * visible. Sound is released before super.onStop.
   */
  @Override
  protected void onStop() {
    if (transitioning) {
      transitioning = false;
    }
    if (transitionView != null) {
      removeTransitionView();
    }
    // サウンドを利用不可にします
    SoundManager.getInstance().release();

    super.onStop();
  }
}
