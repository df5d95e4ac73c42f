/*
 * Runs a three-shot photo session and hands the captured file paths to
 * ModelLessonCameraEndActivity once the pose index passes 2. Each round shows a pose image and a
 * shot number, then runs a three-second countdown with sound, and takeShot fires the camera.
 * onCreate builds the camera preview, views, animations, sound pool and one Handler. Every timed
 * step is posted to that Handler, so onPause can drop all pending steps with a single call. The
 * task and animation-listener objects are constructed with this activity. shotCount is the shared
 * cursor: it gives both the next pose index and the last-shot flag, and onResume uses it to
 * restart an interrupted round.
 */
package com.norvitra.aktmvm.model;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.camera.CameraController;
import com.norvitra.aktmvm.camera.CameraController2;
import com.norvitra.aktmvm.camera.CameraPreview;
import com.norvitra.aktmvm.camera.CaptureMode;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.resourceids.ResourceIds;

import java.util.ArrayList;

public class ModelLessonCameraActivity extends BaseActivity {

    /**
     * Pose fades of 1 s each, applied to poseView by fadeInPose and fadeOutPose; each carries a
     * listener built with this activity.
     */
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;
    /**
     * Fades whiteLayer from opaque to clear over 800 ms.
     */
    private AlphaAnimation flashAnimation;

    /**
     * One fade-in then fade-out set, 2 s in total, shared by numberView and startView so both
     * animate in step.
     */
    private AnimationSet sequenceAnimation;
    /**
     * Three 1 s frames played once; the tasks posted in startCountdown are timed to its 3 s
     * length.
     */
    private AnimationDrawable countdownAnimation;

    ImageView poseView;
    ImageView countdownView;
    ImageView numberView;
    ImageView startView;
    View whiteLayer;
    Handler handler;


    /**
     * Created lazily by getCameraController; other setup code reads this field directly, so
     * removeTransitionView must run before them.
     */
    private CameraController2 cameraController = null;

    int[] soundIds;
    SoundPool soundPool;

    CameraPreview cameraPreview;

    /**
     * Pose data from the launching intent, at least three entries; only indices 0 to 2 are
     * displayed.
     */
    FrameData[] frameData;

    /**
     * Counts successful takePicture calls and doubles as the index of the next pose; it runs from
     * 0 to 3, and 3 means every shot is done.
     */
    int shotCount = 0;



    /**
     * Sent as the "filepath" extra to the end screen, which finishes itself unless the list holds
     * exactly three paths.
     */
    ArrayList takenPhotos;

    PhotoComposer shutterTimer;

    /**
     * Set by onPause so that onResume restarts the interrupted round; on the first onResume it is
     * false, and ShowFirstPhotoTask starts the session instead.
     */
    boolean paused = false;

    /**
     * While true, finishCapture only schedules RefreshPreviewTask; showCountdownFrame clears it
     * once all shots are taken, so the next finishCapture navigates.
     */
    boolean delayAllowed = true;


    public ModelLessonCameraActivity() {
        super(ResourceIds.slot29);
    }


    /**
     * キャンセル可能なコールバックを全てキャンセルする。
     */
    private void cancelCallbacks(Handler handler) {
        // Passing null to removeCallbacksAndMessages drops every pending Runnable and message on
        // this Handler, so no countdown, sound or shot step fires after a pause.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * カメラプレビューを作成し、プレビュー領域に追加する。
     */
    private void removeTransitionView() {
        cameraPreview = new CameraPreview(this);
        cameraPreview.setClickable(false);
        // Calling getCameraController here is what creates the controller that onTransitionDone
        // and finishWithTransition later use.
        cameraPreview.setHost(getCameraController());
        FrameLayout layout = (FrameLayout) findViewById(R.id.camera_preview);
        layout.addView(cameraPreview);
    }


    /**
     * 効果音を読み込む。
     */
    private void launchIntent() {
        // サウンドを準備。
        soundIds = new int[2];
        // Sound IDs are kept by position, and playShutterEffect plays index 0. The pool must
        // already exist, so onCreate creates it before calling this.
        soundIds[0] = soundPool.load(this, R.raw.se040, 1);
        soundIds[1] = soundPool.load(this, R.raw.orgel_01c, 1);
    }

    /**
     * 指定番号のポーズ画像と番号を表示する。全て撮り終えていれば撮影を終了する。
     *
     * @param index 撮影中の写真の番号
     */
    final void showCountdownFrame(int index) {
        int numberResId;
        // Index 0 to 2 selects photo_count_01 to 03. Any other value, in practice shotCount
        // reaching 3, ends the session instead of showing a pose.
        switch (index) {
            case 0:
                numberResId = R.drawable.photo_count_01;
                break;
            case 1:
                numberResId = R.drawable.photo_count_02;
                break;
            case 2:
                numberResId = R.drawable.photo_count_03;
                break;
            default:
                // The flag is cleared first so that finishCapture takes the navigation branch
                // rather than posting another refresh.
                delayAllowed = false;
                finishCapture();
                return;
        }
        poseView.setImageBitmap(frameData[index].getPnameBitmap(this));
        numberView.setImageResource(numberResId);
        fadeInPose();
    }

    /**
     * カメラを撮影用に設定する。
     */
    private void onTransitionDone() {
        cameraController.isFrontFacing();
        // Reset the last-shot flag; takeShot sets it again just before the third picture.
        cameraController.setLastShot(false);
        cameraController.setCaptureMode(CaptureMode.STILL_ONLY);

        // プレビューに撮影枚数を指定。
        cameraPreview.setPhotoCount(3);

        takenPhotos = new ArrayList();

        // 撮影結果を受け取るリスナーを設定する。
        cameraController.setPictureListener(new CameraPhotoSaveListener(this));
    }

    /**
     * カメラコントローラーを取得する。
     *
     * @return カメラコントローラー
     */
    private CameraController getCameraController() {
        if (cameraController == null) {
            cameraController = new CameraController2(this);
        }
        return cameraController;
    }


    /**
     * 写真撮影完了後の実行処理。
     */
    final void finishCapture() {
        if (delayAllowed) {
            handler.postDelayed(new RefreshPreviewTask(this), 200);
            return;
        }

        // 撮影結果の画面へ移動する。
        Intent intent = new Intent(this, ModelLessonCameraEndActivity.class);
        // The launching intent's extras are reused, so everything passed in, frame_data included,
        // travels on together with the new path list.
        Bundle extras = getIntent().getExtras();
        extras.putStringArrayList("filepath", this.takenPhotos);
        intent.putExtras(extras);
        openScreenAndClose(intent);
    }



    /**
     * ポーズ画像をフェードインさせる。
     */
    private void fadeInPose() {
        poseView.clearAnimation();
        poseView.setAnimation(fadeInAnimation);
        fadeInAnimation.start();
    }




    /**
     * 効果音を鳴らし、番号とスタート表示をアニメーションさせる。
     */
    final void playShutterEffect() {
        // スタート表示と数字を表示する。
        soundPool.play(soundIds[0], 1.0f, 1.0f, 0, 0, 1.0f);
        // Clearing both views first makes the shared set restart from the beginning, even if a
        // previous run is still going.
        this.numberView.clearAnimation();
        this.startView.clearAnimation();
        this.numberView.setAnimation(this.sequenceAnimation);
        this.startView.setAnimation(this.sequenceAnimation);
        this.sequenceAnimation.start();
    }

    /**
     * カウントダウンを開始する。
     */
    final void startCountdown() {
        // カウントダウンのアニメーションを開始する。
        this.countdownView.setVisibility(View.VISIBLE);
        // The view is made visible before the animation starts, so the first frame, countdown_3,
        // shows at once.
        this.countdownAnimation.start();

        // カウントダウンの合間に効果音を出す。
        for (int i = 0; i < 3; i++) {
            // Sound tasks are posted at 0, 1000 and 2000 ms, one at the start of each 1 s
            // countdown frame.
            handler.postDelayed(new ShutterSoundTask(this), i * 1000);
        }

        // カウントダウン終了後、カウントダウンのビューを消す。
        handler.postDelayed(new HideViewTask(this), 3000);

        // The countdown view is hidden at 3000 ms, when the last frame ends, and CameraStartTask
        // runs 300 ms after that.
        handler.postDelayed(new CameraStartTask(this), 3300);
    }

    /**
     * 白いレイヤーのフラッシュアニメーションを実行する。
     */
    final void flashWhiteLayer() {
        this.whiteLayer.clearAnimation();
        this.whiteLayer.setAnimation(this.flashAnimation);
        this.flashAnimation.start();
    }

    /**
     * 撮影の実行処理。
     */
    final boolean takeShot() {
        cameraPreview.prepareShot();

        // shotCount still holds the value before the increment, so 2 means this is the third
        // picture.
        if (shotCount == 2) {
            cameraController.setLastShot(true);
        }

        // On IllegalStateException the count is not advanced and nothing is scheduled, so the same
        // shot index stays current.
        try {
            cameraPreview.takePicture(false, true);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        shotCount++;
        // After the first and second shots (count 1 or 2), CameraStopTask follows in 1300 ms;
        // after the third (count 3), RefreshThumbnailTask follows in 500 ms.
        if (shotCount < 3) {
            handler.postDelayed(new CameraStopTask(this), 1300);
        } else {
            handler.postDelayed(new RefreshThumbnailTask(this), 500);
        }
        return true;
    }



    /**
     * ポーズ画像をフェードアウトさせる。
     */
    final void fadeOutPose() {
        poseView.clearAnimation();
        poseView.setAnimation(fadeOutAnimation);
        fadeOutAnimation.start();
    }


    /**
     * フェードインアニメーションを作成する。
     */
    private void createFadeInAnimation() {
        this.fadeInAnimation = new AlphaAnimation(0, 1);
        this.fadeInAnimation.setDuration(1000);
        this.fadeInAnimation.setRepeatCount(0);
        this.fadeInAnimation.setAnimationListener(new CameraPanelShowListener(this));
    }

    /**
     * フェードアウトアニメーションを作成する。
     */
    private void createFadeOutAnimation() {
        this.fadeOutAnimation = new AlphaAnimation(1, 0);
        this.fadeOutAnimation.setDuration(1000);
        this.fadeOutAnimation.setRepeatCount(0);
        this.fadeOutAnimation.setAnimationListener(new CameraPanelHideListener(this));
    }

    /**
     * フェードイン→フェードアウトの連続アニメーションを作成する。
     */
    private void createSequenceAnimation() {
        // The argument true shares one interpolator across both children; the fade-out starts at
        // 1000 ms, so the set spans 0 to 2000 ms.
        this.sequenceAnimation = new AnimationSet(true);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeIn.setStartOffset(0);
        fadeIn.setDuration(1000);
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(1000);
        this.sequenceAnimation.addAnimation(fadeIn);
        this.sequenceAnimation.addAnimation(fadeOut);

        // アニメーション終了時の処理を設定する。
        this.sequenceAnimation.setAnimationListener(new CameraOverlayAnimListener(this));
    }

    /**
     * カウントダウンのアニメーションを作成する。
     */
    private void createCountdownAnimation() {
        // Frames are added in 3, 2, 1 order; one-shot mode stops on countdown_1 instead of looping
        // back.
        countdownAnimation = new AnimationDrawable();
        countdownAnimation.addFrame(getResources().getDrawable(R.drawable.countdown_3), 1000);
        countdownAnimation.addFrame(getResources().getDrawable(R.drawable.countdown_2), 1000);
        countdownAnimation.addFrame(getResources().getDrawable(R.drawable.countdown_1), 1000);
        countdownAnimation.setOneShot(true);
        countdownView.setImageDrawable(countdownAnimation);
    }

    /**
     * フラッシュアニメーションを作成する。
     */
    private void createFlashAnimation() {
        this.flashAnimation = new AlphaAnimation(1, 0);
        this.flashAnimation.setDuration(800);
        this.flashAnimation.setRepeatCount(0);
        this.flashAnimation.setAnimationListener(new CameraAlphaAnimListener(this));
    }

    @Override
    public void goBack() {
        baseView.clearBusy();
        backPressed = false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.removeBackgroundView();
        this.baseView.setAlpha(0);

        // Analyticsのトラッキング。
        AnalyticsTracker.create(this).trackScreen("/\u30e2\u30c7\u30eb\u64ae\u5f71");

        Bundle extras = getIntent().getExtras();
        Parcelable[] frameDataInArray = extras.getParcelableArray("frame_data");
        // With fewer than three poses the activity finishes before any preview, sound pool or
        // handler exists; onDestroy's soundPool check handles this early exit.
        if (frameDataInArray == null || frameDataInArray.length < 3) {
            finish();
            return;
        }

        int length = frameDataInArray.length;
        this.frameData = new FrameData[length];
        for (int i = 0; i < length; i++) {
            // Each entry is cast to FrameData, so a Parcelable of any other type throws
            // ClassCastException here.
            this.frameData[i] = (FrameData) frameDataInArray[i];
        }

        // カメラプレビューを準備する。
        this.removeTransitionView();

        // Must follow removeTransitionView, because it dereferences both cameraController and
        // cameraPreview.
        this.onTransitionDone();
        this.poseView = (ImageView) this.findViewById(R.id.pose);

        // カウントダウン関連。
        this.numberView = (ImageView) this.findViewById(R.id.number_image);
        this.startView = (ImageView) this.findViewById(R.id.start_image);
        this.countdownView = (ImageView) this.findViewById(R.id.countdown_image);

        // フラッシュ用の白背景。
        this.whiteLayer = this.findViewById(R.id.white_layer);

        this.createFadeInAnimation();
        this.createFadeOutAnimation();
        this.createSequenceAnimation();
        this.createCountdownAnimation();
        this.createFlashAnimation();

        // Two simultaneous streams on the music stream; launchIntent loads into this pool, so the
        // order matters.
        this.soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        this.launchIntent();

        // The single Handler behind every timed step; onPause clears it through cancelCallbacks.
        this.handler = new Handler();
        this.shutterTimer = new PhotoComposer(this);
        this.shutterTimer.setListener(new CameraCaptureLimitListener(this));

        // The first round starts from this 1 s delayed task, not from onResume.
        this.handler.postDelayed(new ShowFirstPhotoTask(this), 1000);
    }



    @Override
    protected void onDestroy() {
        // soundPool is null only when onCreate exited early, before the views were looked up, so
        // only the base class is torn down.
        if (this.soundPool == null) {
            super.onDestroy();
            return;
        }
        this.soundPool.release();
        this.soundPool = null;
        this.countdownAnimation = null;
        this.poseView.setImageBitmap(null);
        this.countdownView.setImageBitmap(null);
        this.startView.setImageBitmap(null);
        this.cameraPreview = null;
        this.cameraController = null;
        this.shutterTimer = null;

        super.onDestroy();
    }


    @Override
    public void onPause() {
        paused = true;
        this.cameraPreview.stopPreview();

        cancelCallbacks(handler);

        super.onPause();
    }



    @Override
    public void onResume() {
        super.onResume();
        System.gc();

        SoundManager.getInstance().playBgmLooped(R.raw.bgm005fo, true);
        this.cameraPreview.startPreview();

        this.finishWithTransition();

        // Pending steps were dropped in onPause. The overlays are hidden, the white layer is made
        // transparent again, and the round for the current shotCount restarts; if shotCount is
        // already 3, this ends the session.
        if (paused) {
            paused = false;
            poseView.setVisibility(View.GONE);
            countdownView.setVisibility(View.GONE);
            numberView.setVisibility(View.GONE);
            startView.setVisibility(View.GONE);
            whiteLayer.setAlpha(0);
            showCountdownFrame(shotCount);
        }
    }

    /**
     * 画面と撮影画像の比率に合わせて、カメラプレビューのサイズを調整する。
     */
    private void finishWithTransition() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Display width over height.
        float screenRatio = (float) size.x / (float) size.y;

        Camera.Size supportedSize = cameraController.getPictureSize(cameraPreview.getParameters());
        float imageRatio;
        // imageRatio is always the short side over the long side, so it is at most 1 whatever the
        // sensor orientation.
        if (supportedSize.width > supportedSize.height) {
            imageRatio = (float) supportedSize.height / (float)supportedSize.width;
        } else {
            imageRatio = (float) supportedSize.width / (float)supportedSize.height;
        }

        int width;
        int height;
        // The preview covers the screen on both axes, and the excess is centered off-screen. On a
        // 1080x1920 screen (0.5625) with a 4000x3000 picture (0.75), it is 1441x1920. On a
        // 1200x1600 screen (0.75) with a 1920x1080 picture (0.5625), it is 1200x2134.
        if (screenRatio < imageRatio) {
            height = size.y;
            // The +1 makes up for the int truncation, so the preview never falls a pixel short of
            // the screen.
            width = (int) (height * imageRatio) + 1;
        } else {
            width = size.x;
            height = (int) (width / imageRatio) + 1;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        this.cameraPreview.setLayoutParams(params);
        this.cameraPreview.setPadding(-50, -100, 0, -100);
    }


}
