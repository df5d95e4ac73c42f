/*
 * Shows the three photos from the capture screen as thumbnails plus a main image. From here they
 * can be saved one at a time or all together, or the user can leave, with a warning first if any
 * photo is unsaved. onCreate prepares the three frames and the saved flags, then requires the
 * "filepath" extra to hold exactly three paths. It then loads scaled thumbnails and binds click
 * listeners that are constructed with this activity. savedFlags is the shared state that retake
 * and saveAllPhotos read; savePhoto is the only place that sets a flag to true. onDestroy deletes
 * the captured files, so only the copies written by savePhoto remain.
 */
package com.norvitra.aktmvm.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.ImageUtils;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.camera.CameraController2;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.resourceids.ResourceIds;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ModelLessonCameraEndActivity extends BaseActivity {

    /**
     * 撮影した画像のパスのリスト。
     */
    ArrayList filePaths;
    boolean reserved = false;
    /**
     * 現在選択している、メイン表示を行う画像のインデックス。
     */
    int selectedIndex;
    /**
     * メインに大きく表示する画像。
     */
    ImageView photoMainView;
    /**
     * 全画面に大きく表示する画像。
     */
    ImageView fullScreenView;
    /**
     * サムネイルのビューを囲うレイアウト群。
     */
    private RelativeLayout[] photoLayouts;
    /**
     * 背景にセットするスタジオの画像。
     */
    private Bitmap background;
    /**
     * 各写真が保存済みかどうか。
     */
    boolean[] savedFlags;
    /**
     * 選択中の枠のお知らせアニメーション。
     */
    private AlphaAnimation arrowBlinkAnimation;


    public ModelLessonCameraEndActivity() {
        super(ResourceIds.slot30);
    }


    /**
     * Lets onResume start the two-track music only on the first resume, and the looped track alone
     * on later ones.
     */
    private boolean firstResume = true;

    /**
     * グラフィックを更新する。
     *
     * @param index 対象の枠番号
     * @param show  選択状態か、未選択状態か
     */
    void setArrowVisible(int index, boolean show) {
        // index must be 0 to 2. The one arrowBlinkAnimation instance is shared, so several visible
        // arrows blink in step.
        ImageView arrowView = (ImageView) photoLayouts[index].findViewById(R.id.arrow);
        arrowView.setVisibility(show ? View.VISIBLE : View.GONE);
        arrowView.setAnimation(show ? arrowBlinkAnimation : null);
    }


    /**
     * 全て保存済みなら画面を離れ、未保存の写真があれば確認ダイアログを表示する。
     *
     * @param returnToTop トップ画面へ戻るかどうか
     */
    void retake(boolean returnToTop) {
        // One unsaved frame is enough to require the confirmation dialog.
        boolean allSaved = true;
        for (int i = 0; i < 3; i++) {
            if (savedFlags[i] == false) {
                allSaved = false;
                break;
            }
        }

        if (allSaved) {
            if (returnToTop) {
                Intent intent = new Intent(this, ModelLessonTopActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing top-screen instance and removes
                // the activities above it, rather than stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                openScreenAndClose(intent);
            } else {
                // The base back handling is called through super, because this class's goBack
                // would lead straight back into retake.
                super.goBack();
            }
        } else {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            // The yes listener receives returnToTop, so it knows which way the user was leaving;
            // no only dismisses the dialog.
            builder.setTitle(R.string.verification).setMessage(R.string.alert_picture_not_saved).addButton(R.string.yes, 0, new CameraEndClickListener(this, returnToTop));
            builder.addButton(R.string.no, 1, new DismissClickListener(this));
            builder.show();
        }
    }


    /**
     * サムネイルの枠と、選択中を示す矢印のアニメーションを準備する。
     */
    private void removeTransitionView() {
        // Runs before the file paths are checked, so bitmaps and savedFlags exist even when
        // onCreate finishes early and onDestroy iterates them.
        selectedIndex = 0;
        photoMainView = (ImageView) findViewById(R.id.photo_main);

        photoLayouts = new RelativeLayout[3];
        photoLayouts[0] = (RelativeLayout) findViewById(R.id.photo1);
        photoLayouts[1] = (RelativeLayout) findViewById(R.id.photo2);
        photoLayouts[2] = (RelativeLayout) findViewById(R.id.photo3);

        LayoutInflater inflater = getLayoutInflater();
        // 枠を各サムネイルに追加する。
        for (int i = 0; i < 3; i++) {
            inflater.inflate(R.layout.view_model_lesson_end_frame, photoLayouts[i]);

            // 写真のビューに枠番号を埋め込む。
            photoLayouts[i].findViewById(R.id.photo).setTag(Integer.valueOf(i));
        }

        // 各サムネイルに番号を振る。
        ImageView number;
        number = (ImageView) photoLayouts[0].findViewById(R.id.number);
        number.setImageResource(R.drawable.sheets_01);
        number = (ImageView) photoLayouts[1].findViewById(R.id.number);
        number.setImageResource(R.drawable.sheets_02);
        number = (ImageView) photoLayouts[2].findViewById(R.id.number);
        number.setImageResource(R.drawable.sheets_03);

        // 各写真の保存状態を初期化。
        bitmaps = new Bitmap[3];
        savedFlags = new boolean[3];
        for (int i = 0; i < 3; i++) {
            savedFlags[i] = false;
        }

        // 最初の枠に矢印を表示する。
        ImageView arrow = (ImageView) photoLayouts[0].findViewById(R.id.arrow);
        // Frame 0 starts selected, matching selectedIndex 0 and the main image chosen in
        // finishWithTransition.
        arrow.setVisibility(View.VISIBLE);

        // 矢印を点滅させるアニメーション。
        arrowBlinkAnimation = new AlphaAnimation(1, 0);
        arrowBlinkAnimation.setDuration(500);
        // Alpha goes from 1 to 0 over 500 ms, reversed and repeated forever, so one full blink
        // takes 1 s.
        arrowBlinkAnimation.setRepeatCount(Animation.INFINITE);
        arrowBlinkAnimation.setRepeatMode(Animation.REVERSE);
        arrow.setAnimation(arrowBlinkAnimation);
        arrowBlinkAnimation.start();
    }

    Bitmap[] bitmaps;

    /**
     * 写真を読み込む。表示サイズに合わせてリサイズを行う。
     *
     * @param index 読み込む画像のインデックス
     * @return リサイズ完了後のビットマップ
     */
    private Bitmap loadPhoto(int index) {
        Bitmap bitmap = null;
        // Returns null for an index outside 0 to 2 or a file that cannot be read or decoded.
        if (index >= 0 && index < 3) {
            // canRead is false for missing files as well as unreadable ones, and a null from
            // decodeFile covers a file that cannot be decoded.
            if (new File((String) filePaths.get(index)).canRead()) {
                Bitmap original = BitmapFactory.decodeFile((String) filePaths.get(index));
                if (original == null) {
                    return null;
                }
                int originalWidth = original.getWidth();
                int originalHeight = original.getHeight();
                int width = (int)getResources().getDimension(R.dimen.model_end_photo_width);
                int height = (int)getResources().getDimension(R.dimen.model_end_photo_height);

                // 縦長ならリサイズ、横長ならリサイズと回転を行う。
                if (originalWidth <= originalHeight) {
                    bitmap = ImageUtils.enlargeBitmap(original, width, height);
                } else {
                    bitmap = ImageUtils.scaleAndRotate(original, (float) height / (float) originalWidth, 270);
                }
                // The full-size decode is recycled here; only the returned bitmap is kept in
                // bitmaps.
                original.recycle();
            }
        }
        return bitmap;
    }


    /**
     * 案内テキストをフェードアウトさせる。
     */
    private void launchIntent() {
        ImageView imageView = (ImageView) this.findViewById(R.id.fade_out_text);
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        // setFillAfter keeps the text at alpha 0 after the 1 s fade, which begins 2 s after start.
        animation.setFillAfter(true);
        animation.setStartOffset(2000);
        animation.setDuration(1000);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new CameraEndImageClearListener(this, imageView));
        imageView.setAnimation(animation);
        animation.start();
    }

    @Override
    public void onTransitionIn() {
        super.onTransitionIn();
        // The guide-text fade starts from the transition-in hook, not from onCreate.
        this.launchIntent();
    }


    /**
     * 指定の写真を保存する。
     *
     * @param frameNumber 枠番号
     * @return 保存できたかどうか
     */
    private boolean savePhoto(int frameNumber) {
        // 写真をフルサイズ読み込み→保存する。
        Bitmap bitmap = BitmapFactory.decodeFile((String) filePaths.get(frameNumber));
        // The photo is re-encoded from a full-size decode at JPEG quality 100 rather than copied
        // byte for byte.
        File saveDirectory = CameraController2.getSaveDirectory();
        if (bitmap != null && saveDirectory != null) {

            String pathname = saveDirectory.getAbsolutePath() + "/";
            File from = new File((String) filePaths.get(frameNumber));
            // The saved file keeps the temporary file's name, so saving the same frame twice
            // overwrites the earlier copy.
            pathname = pathname + from.getName();

            FileOutputStream fos = null;
            boolean written = false;
            try {
                fos = new FileOutputStream(pathname);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                written = false;
            }
            // Any failure leaves written false, so the frame stays unsaved and shows no ribbon.
            if (!written) {
                return false;
            }

            // The media scanner is asked to index the new file as image/jpeg; no completion
            // callback is given.
            MediaScannerConnection.scanFile(this, new String[] { pathname },
                    new String[] { "image/jpeg" }, null);

            // 保存済みのリボンを表示する。
            ImageView check = (ImageView) photoLayouts[frameNumber].findViewById(R.id.ribbon);
            check.setVisibility(View.VISIBLE);
            // The flag is what retake() and saveAllPhotos() check to decide whether a frame still
            // needs saving.
            savedFlags[frameNumber] = true;
            return true;
        }
        return false;
    }


    /**
     * 選択された写真を保存し、ダイアログを表示する。
     *
     * @param frameNumber 枠番号
     */
    final void savePhotoWithDialog(int frameNumber) {
        // The dialog appears whether or not the save worked; only its title and message differ.
        boolean saved = savePhoto(frameNumber);

        // ダイアログ表示。
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(saved ? R.string.finish_saving : R.string.verification);
        builder.setMessage(saved ? R.string.picture_was_saved : R.string.picture_save_fail);
        builder.addButton(R.string.ok, 0, new CameraEndUnlockClickListener(this));
        builder.show();
    }



    /**
     * 写真を読み込み、サムネイルとメイン表示にセットする。
     */
    private void finishWithTransition() {
        ImageView photo;
        for (int i = 0; i < 3; i++) {
            photo = (ImageView) photoLayouts[i].findViewById(R.id.photo);
            // A null from loadPhoto leaves that thumbnail empty and does not stop the other frames
            // from loading.
            bitmaps[i] = loadPhoto(i);
            photo.setImageBitmap(bitmaps[i]);
        }

        // The main view starts on frame 0, matching selectedIndex.
        photoMainView.setImageBitmap(bitmaps[0]);
    }

    private void onTransitionDone() {
        filePaths = getIntent().getStringArrayListExtra("filepath");
        // finish() does not stop onCreate from running on, so onCreate checks isFinishing before
        // loading any photos.
        if (filePaths == null || filePaths.size() != 3) {
            finish();
        }
    }


    /**
     * 写真を全て保存する。
     */
    final void saveAllPhotos() {
        // 未保存の写真を保存する。
        boolean newPhoto = false;
        boolean failed = false;
        for (int i = 0; i < 3; i++) {
            // Only unsaved frames are written; newPhoto chooses between the "saved" message and
            // the "all already saved" message, unless a write failed.
            if (savedFlags[i] == false) {
                newPhoto = true;
                // The non-short-circuit |= still calls savePhoto for every unsaved frame. With
                // flags {true, false, false} and a failed second write, the third photo is still
                // saved, but the failure message is shown.
                failed |= !savePhoto(i);
            }
        }

        // ダイアログ表示。
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        if (failed) {
            builder.setTitle(R.string.verification).setMessage(R.string.picture_save_fail);
        } else if (newPhoto) {
            builder.setTitle(R.string.finish_saving).setMessage(R.string.picture_was_saved);
        } else {
            builder.setTitle(R.string.verification).setMessage(R.string.all_picture_saved);
        }
        builder.addButton(R.string.ok, 0, new CameraEndUnlockAltClickListener(this));
        builder.show();
    }

    /**
     * 撮影した一時ファイルを全て削除する。
     */
    private void deleteTempFiles() {
        // 写真データの削除。
        for (int i = 0; filePaths != null && i < filePaths.size(); i++) {
            File file = new File((String) filePaths.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
    }


    private void bindListeners() {
        for (int i = 0; i < 3; i++) {
            ((ImageView) photoLayouts[i].findViewById(R.id.photo)).setOnClickListener(new FrameSelectClickListener(this));
        }
        ImageButton button = (ImageButton) this.findViewById(R.id.save_one);
        button.setOnClickListener(new CameraEndShootClickListener(this));
        ((ImageButton) this.findViewById(R.id.save_all)).setOnClickListener(new CameraEndButtonClickListener(this, button));
        fullScreenView = (ImageView) this.findViewById(R.id.full_screen_image);
        fullScreenView.setOnClickListener(new CameraEndHideClickListener(this));
        this.findViewById(R.id.photo_main).setOnClickListener(new PhotoPreviewClickListener(this));
        this.findViewById(R.id.retake).setOnClickListener(new RetakeClickListener(this));
    }

    @Override
    public void goBack() {
        // Back always goes through the unsaved-photo check, heading for the top screen.
        retake(true);
    }

    /**
     * 保存せずに画面を離れる（未保存確認ダイアログの「はい」）。
     */
    final void closePhotoView() {
        // Leaves without the saved check by calling the base back handling directly.
        super.goBack();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analyticsのトラッキング。
        AnalyticsTracker.create(this).trackScreen("/\u30e2\u30c7\u30eb\u4fdd\u5b58");

        findViewById(R.id.imageView4).setVisibility(View.GONE);
        this.hideHelpButton();

        background = BitmapFactory.decodeResource(getResources(), R.drawable.studio_bg);
        // The field ends up holding the enlarged bitmap that is shown, and onDestroy recycles that
        // one.
        background = ImageUtils.enlargeBitmap(background
                , (int) getResources().getDimension(R.dimen.model_end_background_frame_width)
                , (int) getResources().getDimension(R.dimen.model_end_background_frame_height));
        ((ImageView) this.findViewById(R.id.background)).setImageBitmap(background);

        removeTransitionView();

        onTransitionDone();
        if (isFinishing()) {
            return;
        }
        finishWithTransition();

        // 各イベント処理の処理を設定する。
        bindListeners();
    }






    @Override
    protected void onDestroy() {
        // 一時ファイルは全て削除する。
        deleteTempFiles();

        // If onCreate finished early, the array holds only nulls, which the null check allows for.
        for(Bitmap b : bitmaps) {
            if(b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        this.bitmaps = null;

        if (photoMainView != null) {
            photoMainView.setImageDrawable(null);
            photoMainView = null;
        }

        if (fullScreenView != null) {
            fullScreenView.setImageDrawable(null);
            fullScreenView = null;
        }

        if (!background.isRecycled()) {
            background.recycle();
            background = null;
        }

        super.onDestroy();
    }



    @Override
    protected void onPause() {
        // The shared blink is stopped while paused; onResume resets it and starts it again from
        // the beginning.
        arrowBlinkAnimation.cancel();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        arrowBlinkAnimation.reset();
        arrowBlinkAnimation.start();

        if (firstResume) {
            // playBgmWithCallback is given both tracks on the first resume; later resumes only
            // loop bgm003roop.
            SoundManager.getInstance().playBgmWithCallback(R.raw.jin2_002, R.raw.bgm003roop);
            firstResume = false;
        } else {
            SoundManager.getInstance().playBgmLooped(R.raw.bgm003roop, true);
        }
    }

}
