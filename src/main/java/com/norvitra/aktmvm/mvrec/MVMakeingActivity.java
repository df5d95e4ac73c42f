/*
 * Shows progress while a recorded MV is encoded, then offers the result. onCreate turns the
 * intent's date, id, profile and cut-in flag into output file names and an unsaved MvItem, and
 * builds the encoder. Encoding begins only on the first gain of window focus after that. Progress
 * and the final result reach the screen through the static setCounterProgress and showMakingResult
 * entry points. Pausing cancels and drops the encoder, so resuming shows a result dialog based on
 * encodeSucceeded, and finishWithResult stores the MvItem and returns its new id to the caller.
 */
package com.norvitra.aktmvm.mvrec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.IntPair;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.database.MvItem;
import com.norvitra.aktmvm.dance.DanceLessonTopActivity;
import com.norvitra.aktmvm.security.BitmapLoader;

import java.io.File;
import java.util.Date;

public class MVMakeingActivity
  extends Activity
{
  /**
   * Digit images 0 to 9; element i is the image for digit i.
   */
  static final int[] numberImageIds = { R.drawable.smallnumber_0, R.drawable.smallnumber_1, R.drawable.smallnumber_2,
      R.drawable.smallnumber_3, R.drawable.smallnumber_4, R.drawable.smallnumber_5, R.drawable.smallnumber_6,
      R.drawable.smallnumber_7, R.drawable.smallnumber_8, R.drawable.smallnumber_9 };
  static final int[] bannerImageIds = { R.drawable.bnr_1, R.drawable.bnr_2, R.drawable.bnr_3 };
  ProgressView counterView = null;
  VideoEncodeManager3 encodeManager;
  RecordingObserver encodeListener = new RecordingCallback(this);
  /**
   * Read by onResume to pick the OK or error dialog after the encoder has been dropped.
   */
  boolean encodeSucceeded = false;
  /**
   * Guards onWindowFocusChanged so start runs only once, even though focus changes repeatedly.
   */
  private boolean encodeStarted = false;
  Handler handler;
  private ImageCycler bannerCycler = null;
  ImageView bannerView = null;
  private MvItem mvItem;
  
  private void updateCounter(int progress)
  {
    this.counterView.setProgress(progress);
  }
  
  private void createMvItem(int mvId, String videoFileName, String thumbnailFileName, Date createdDate)
  {
    this.mvItem = new MvItem();
    this.mvItem.status = 1;
    this.mvItem.mvId = mvId;
    this.mvItem.comment = "";
    this.mvItem.name = "no name";
    this.mvItem.videoFileName = videoFileName;
    this.mvItem.thumbnailFileName = thumbnailFileName;
    // createdAt is kept as formatted text rather than as a Date.
    this.mvItem.createdAt = ((String)DateFormat.format("yyyy-MM-dd kk:mm:ss", createdDate));
  }
  
  /**
   * Static so other classes in the package can reach the private progress and dialog methods.
   */
  static void setCounterProgress(MVMakeingActivity activity, int progress)
  {
    activity.updateCounter(progress);
  }
  
  static void showMakingResult(MVMakeingActivity activity, MakingResult result)
  {
    activity.showResultDialog(result);
  }
  
  private void showResultDialog(MakingResult result)
  {
    MvMakingDialog dialog = new MvMakingDialog(this);
    dialog.setCancelable(false);
    dialog.setListener(new MakingDialogListener(this));
    // Any other result leaves the dialog at its default type.
    switch (result)
    {
    case MakingResult_OK:
      dialog.setDialogType(DialogType.DialogType_OK);
      break;
    case MakingResult_ERROR:
      dialog.setDialogType(DialogType.DialogType_ERROR);
      break;
    default:
      break;
    }
    dialog.show();
    // The result BGM plays only on success.
    if (result.equals(MakingResult.MakingResult_OK)) {
      playResultBgm();
    }
  }
  
  private void startEncoding(String mvPath, File thumbnailFile, IntPair profile, boolean showCutin)
  {
    // Only configures the encoder; it is started later in onWindowFocusChanged.
    this.encodeManager = new VideoEncodeManager3(getApplicationContext(), this.mvItem.mvId, mvPath, thumbnailFile, showCutin);
    this.encodeManager.setSettings(profile);
    this.encodeManager.setListener(this.encodeListener);
  }
  
  private void initBanner()
  {
    this.bannerView = ((ImageView)findViewById(R.id.imageView_banner));
    Bitmap bitmap = BitmapLoader.loadBitmapResource(bannerImageIds[0], this);
    // Cycling starts only if the first banner loads; otherwise no cycler is created.
    if (bitmap != null)
    {
      this.bannerView.setImageBitmap(bitmap);
      this.bannerCycler = new ImageCycler(this, this);
      this.bannerCycler.restart();
    }
  }
  
  final void finishWithResult()
  {
    Intent intent = new Intent();
    // The value returned by insert is handed back as RESULT_MYMVID; -1 is RESULT_OK.
    intent.putExtra("RESULT_MYMVID", SoundManager.getInstance().getDataCache(this).insert(this.mvItem));
    setResult(-1, intent);
    finish();
  }
  
  final void openDanceLessonTop()
  {
    Intent intent = new Intent(this, DanceLessonTopActivity.class);
    // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing lesson top are finished
    // instead of a new copy being stacked.
    intent.setFlags(67108864);
    startActivity(intent);
  }
  
  private void initCounter()
  {
    // Built only once; counterView stays null if any of the five views is missing from the layout.
    if (this.counterView != null) {
      return;
    }
    ImageView hundredsView = (ImageView)findViewById(R.id.hundreds);
    ImageView tensView = (ImageView)findViewById(R.id.tens);
    ImageView unitsView = (ImageView)findViewById(R.id.units);
    ImageView gaugeView = (ImageView)findViewById(R.id.imageView_gauge);
    ImageView circleView = (ImageView)findViewById(R.id.progress_circle);
    if ((hundredsView == null) || (tensView == null) || (unitsView == null) || (gaugeView == null) || (circleView == null)) {
      return;
    }
    this.counterView = new ProgressView(this, hundredsView, tensView, unitsView, gaugeView, circleView);
  }
  
  private void playResultBgm()
  {
    SoundManager.getInstance().playBgmWithCallback(R.raw.jin2_002, R.raw.bgm003roop);
  }
  
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_mv_making);
    // 128 is FLAG_KEEP_SCREEN_ON, so the display stays on during encoding.
    getWindow().addFlags(128);
    bundle = getIntent().getExtras();
    IntPair profile = (IntPair)bundle.getSerializable("KEY_PROFILE");
    int i = bundle.getInt("KEY_MV_ID");
    Date date = (Date)bundle.getSerializable("KEY_DATE");
    // One timestamp names both outputs, mv_<stamp>.dat and mv_<stamp>.jpg, tying the video to its
    // thumbnail.
    String str = (String)DateFormat.format("yyyyMMdd_kkmmss", date);
    String str1 = String.format("mv_%s.dat", new Object[] { str });
    String str2 = String.format("mv_%s.jpg", new Object[] { str });
    createMvItem(i, str1, str2, date);
    this.handler = new Handler();
    initCounter();
    updateCounter(0);
    File storageDir = StorageDirs.getStorageDir(getApplicationContext());
    // Both files go in the app's storage directory, and the cut-in flag is passed straight to the
    // encoder.
    startEncoding(new File(storageDir, str1).getAbsolutePath(), new File(storageDir, str2), profile, bundle.getBoolean("KEY_CUTIN"));
    initBanner();
  }
  
  @Override
  protected void onDestroy()
  {
    if (this.counterView != null) {
      this.counterView.clearImages();
    }
    super.onDestroy();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    if (this.encodeManager != null)
    {
      // Cancelling here means encoding never continues once the activity leaves the foreground.
      this.encodeManager.cancel();
      this.encodeManager = null;
    }
    if (this.bannerCycler != null) {
      this.bannerCycler.release();
    }
    this.counterView.stopAnimation();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // The encoder is dropped in onPause, so coming back means encoding has ended
    if (this.encodeManager == null)
    {
      if (this.encodeSucceeded) {
        showResultDialog(MakingResult.MakingResult_OK);
      } else {
        showResultDialog(MakingResult.MakingResult_ERROR);
      }
    }
    // The looping BGM restarts on every resume, while onStart and onStop pair the SoundManager's
    // acquire and release.
    SoundManager.getInstance().playBgmLooped(R.raw.bgm003roop, true);
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    SoundManager.getInstance().acquire();
  }
  
  @Override
  protected void onStop()
  {
    SoundManager.getInstance().release();
    super.onStop();
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    if (!this.encodeStarted && this.encodeManager != null)
    {
      this.encodeStarted = true;
      this.encodeManager.start();
    }
  }
}
