/*
 * Runs a dance-recording screen. A movie plays on one SurfaceView through a MediaPlayer2 while a
 * CameraPreview records the user, and the two views can trade places between the full-screen root
 * and a small wipe container. onCreate builds both views and polls for readiness, and
 * restartPreview queues a PreviewRetryRunnable with the loaded movie paths, which startEncoder
 * plays on a surface. showStartDialog opens a countdown, resumeRecording starts the take, and
 * finishRecording hands the profile, movie id and start date to MvRecodeCheckActivity, while
 * stopRecording and onPause abandon it. The resumed, startPending and reopenPending flags hold
 * work requested while paused until onResume runs.
 */
package com.norvitra.aktmvm.mvrec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvitra.aktmvm.MediaPlayer2;
import com.norvitra.aktmvm.PlayerEventListener;
import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.IntPair;
import com.norvitra.aktmvm.camera.CameraController;
import com.norvitra.aktmvm.camera.CameraController2;
import com.norvitra.aktmvm.camera.CameraPreview;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.music.MusicUtils;
import com.norvitra.aktmvm.store.StoreFileUtils;
import com.norvitra.aktmvm.store.StoreItem;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

public class MVRecodeActivity extends Activity
{
    /**
     * Player for the movie track, created fresh in startEncoder; releaseEncoder, stopRecording and
     * a successful finishRecording set it back to null after releasing it.
     */
    MediaPlayer2 recorder;
    
    CameraPreview cameraPreview;
    
    Handler handler = new Handler();
    
    CameraController cameraController = null;
    
    BaseButton startButton;
    
    BaseButton wipeSideButton;
    
    BaseButton switchButton;
    
    BaseButton wipeChangeButton;
    
    BaseButton modeChangeButton;
    
    private SurfaceView videoView;
    
    /**
     * Current layout choice, starting at the demo-main type; swapWipeLayout shows how a type
     * places the two views.
     */
    RecordingType wipeType = RecordingType.RecordingType_mainDemo;
    
    /**
     * Movie id from the MV_ID extra. Ids 0 to 3 pick analytics screen names, and id 4 shifts the
     * playback start by 50.
     */
    private int mvId;
    
    /**
     * Set when startTimer begins a take, then passed to RecordHistory and sent on as KEY_DATE.
     */
    private Date startDate;
    
    /**
     * Last queued PreviewRetryRunnable, kept so restartPreview can cancel it before queuing
     * another.
     */
    private Runnable pendingStart;
    
    ImageView recBackground;
    
    ImageView recButtonText;
    
    /**
     * True from startTimer until the take is stopped or finished; it guards against starting or
     * stopping twice.
     */
    boolean isRecording = false;
    
    /**
     * True between onResume and onPause. resumeRecording and stopRecording check it and defer
     * their work while it is false.
     */
    private boolean resumed = false;
    
    /**
     * Set when resumeRecording runs while paused; onResume clears it and posts an
     * ActivityUpdateRunnable.
     */
    private boolean startPending = false;
    
    /**
     * Lets the start-recording rotate dialog appear only on the first onResume of this instance.
     */
    private boolean introShown = false;
    
    /**
     * Set when stopRecording runs while paused; onResume clears it and posts a
     * DelayedStateRunnable one second later.
     */
    private boolean reopenPending = false;
    
    RecodeLockController recordState = new RecodeLockController(this);
    
    private RotateDeviceDialog loadingDialog = null;
    
    private CountdownDialog countdownDialog = null;
    
    SurfaceHolder.Callback surfaceCallback = new RecordSurfaceCallback(this);
    
    private PlayerEventListener recordListener = new RecordEventListener(this);
    
    /**
     * Only RESULT_OK opens the check screen; any other code just finishes. On success the camera
     * profile's video bit rate and frame rate are packed into an IntPair, stored with the movie id
     * and start date in RecordHistory, and sent as extras that MvRecodeCheckActivity reads back
     * under the same keys.
     */
    final void finishWithResult(int resultCode)
    {
        Intent resultIntent = new Intent(this, MvRecodeCheckActivity.class);
        
        if (resultCode == RESULT_OK)
        {
            // Ids outside 0 to 3 send no screen event.
            switch (mvId)
            {
                case 0:
                    AnalyticsTracker.create(this).trackScreen("/ダンス録画終了キラキラデイズ");
                    break;
                case 1:
                    AnalyticsTracker.create(this).trackScreen("/ダンス録画終了アイドル活動");
                    break;
                case 2:
                    AnalyticsTracker.create(this).trackScreen("/ダンス録画終了Signalize");
                    break;
                case 3:
                    AnalyticsTracker.create(this).trackScreen("/ダンス録画終了キラパワー");
                    break;
            }
            CamcorderProfile profile = cameraController.getCamcorderProfile(cameraController.getCameraId());
            
            IntPair sendProfile = new IntPair();
            sendProfile.primary = profile.videoBitRate;
            sendProfile.secondary = profile.videoFrameRate;
            
            RecordHistory.saveRecord(this, mvId, startDate, sendProfile);
            
            resultIntent.putExtra("KEY_PROFILE", sendProfile);
            resultIntent.putExtra("KEY_MV_ID", mvId);
            resultIntent.putExtra("KEY_DATE", startDate);
            resultIntent.putExtra("KEY_AFTER_RECORD", true);
            
            startActivity(resultIntent);
        }
        
        // finish runs for every result code, so this activity never stays behind the check screen.
        finish();
    }
    
    // when start preview record, call this function
    final void startEncoder(SurfaceHolder holder, Hashtable paths)
    {
        // A new player is made for each start. The listener, handler and callback are attached
        // before prepare, so they are in place when playback starts.
        recorder = new MediaPlayer2(recordListener);
        recorder.setHandler(handler);
        recorder.setCallback(new PostToMainCallback(this));
        
        Hashtable times = MusicUtils.getMovieMainTimes(this, mvId);
        Integer start = (Integer) times.get("start_time");
        
        // The range ends one second after the movie's durationUs and is converted to milliseconds
        // below; for example, 180,000,000 becomes 181,000,000 and then 181,000.
        long duration = VideoReader.getFormat((String) paths.get(MusicUtils.moviePath)).getLong("durationUs") + 1000000L;// + 1s
        
        recorder.setTrackType(1);
        // The table's start_time is scaled by 1000, so 12 gives 12000; for movie 4 it becomes
        // 12050.
        long startTime = start * 1000L;
        if (mvId == 4)
            startTime = startTime + 50L;
        recorder.setRange(startTime, duration / 1000L);
        
        recorder.setSurface(holder.getSurface());
        recorder.prepare((String) paths.get(MusicUtils.moviePath));
        recorder.start();
    }
    
    /**
     * Does nothing until both containers and both views exist. For RecordingType_mainUser the
     * movie view goes into the wipe container and the camera preview into the root; any other type
     * does the reverse. The preview is stopped while the views move and started again afterwards.
     */
    final void swapWipeLayout(RecordingType type)
    {
        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.frameLayout_root);
        FrameLayout wipeContainer = (FrameLayout) findViewById(R.id.frameLayout_wipe_container);
        
        if (rootLayout == null || wipeContainer == null || videoView == null || cameraPreview == null)
        {
            return;
        }
        
        // stop preview while the views are moved
        cameraPreview.stopPreview();
        
        // Both views are detached from their current parents first, because addView throws for a
        // view that already has a parent.
        View big, small;
        if (type == RecordingType.RecordingType_mainUser)
        { // preview with big
            big = videoView;
            small = cameraPreview;
        }
        else
        { // playback with big
            big = cameraPreview;
            small = videoView;
        }
        
        // remove
        if (big.getParent() != null)
        {
            ((ViewGroup) big.getParent()).removeView(big);
        }
        if (small.getParent() != null)
        {
            ((ViewGroup) small.getParent()).removeView(small);
        }
        
        // margin = (sh * 16 / 9 - sw) / 2
        
        FrameLayout.LayoutParams bigParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        
        // Negative side margins widen the view to a 16:9 box at the root's height. For example,
        // height 1200 and width 1920 give (19200/9 = 2133, minus 1920) / 2 = 106, so 106 pixels
        // are cut on each side.
        int bigMarginH = (int) ((rootLayout.getMeasuredHeight() * 16 / 9 - rootLayout.getMeasuredWidth()) / 2.0F);
        bigParams.setMargins(-bigMarginH, 0, -bigMarginH, 0);
        bigParams.gravity = Gravity.CENTER;
        
        FrameLayout.LayoutParams smallParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        
        // The small view is sized as a 16:9 video at the wipe video height, and its excess over
        // the wipe width is split into two negative margins.
        float smallWidth = getResources().getDimension(R.dimen.dance_rec_wipe_width);
        
        float videoRatio = 16f / 9f;
        float videoHeight = getResources().getDimension(R.dimen.dance_rec_wipe_video_height);
        float videoWidth = videoHeight * videoRatio;
        
        float smallMarginW = (videoWidth - smallWidth) / 2;
        smallParams.setMargins(-(int) smallMarginW, 0, -(int) smallMarginW, 0);
        
        wipeContainer.addView(big, smallParams);
        // Index 0 puts the root's new view under the root's other children.
        rootLayout.addView(small, 0, bigParams);
        
        // start new preview
        cameraPreview.startPreview();
    }
    
    /**
     * Does nothing while the movie view or its holder is missing. Otherwise it releases any
     * current player, loads the paths for the given state, and replaces any queued start with a
     * new PreviewRetryRunnable, so only one start is ever pending.
     */
    final void restartPreview(int state)
    {
        if (videoView != null)
        {
            SurfaceHolder holder = videoView.getHolder();
            if (holder != null)
            {
                releaseEncoder();
                Hashtable paths = loadParams(state);
                
                if (pendingStart != null)
                    handler.removeCallbacks(pendingStart);
                
                pendingStart = new PreviewRetryRunnable(this, holder, paths);
                
                handler.post(pendingStart);
            }
        }
    }
    
    /**
     * State 0 gives the song title and movie paths, state 1 the inverted movie paths, and any
     * other value returns null.
     */
    final Hashtable loadParams(int state)
    {
        Hashtable paths = null;
        
        switch (state)
        {
            case 0:
                paths = MusicUtils.getSongTitleAndMoviePaths(this, mvId);
                break;
            case 1:
                paths = MusicUtils.getInvertedMoviePaths(this, mvId);
                break;
        }
        
        return (Hashtable) paths;
    }
    
    /**
     * The suppressed flag set here blocks repeat calls, and the dialog also needs the lock
     * controller to be paused and not pending. The mode, camera-switch and wipe buttons are hidden
     * for the countdown, and the dialog cannot be cancelled.
     */
    final void showStartDialog()
    {
        if (recordState.getSuppressed())
            return;
        if (recordState.paused && !recordState.pending)
        {
            recordState.setSuppressed(true);
            
            hideButtons();
            
            countdownDialog = new CountdownDialog(this);
            countdownDialog.setCancelable(false);
            
            countdownDialog.setListener(new RecodeActionCallback(this));
         
            countdownDialog.show();
        }
    }
    
    /**
     * When the activity is in front, this briefly locks, starts the take and unlocks the UI. When
     * paused, it only marks the start as pending and clears suppression, so showStartDialog can
     * open again; onResume then picks up startPending.
     */
    final void resumeRecording()
    {
        if (resumed)
        {
            recordState.lockBriefly();
            startTimer();
            recordState.setUiLocked(false);
        }
        else
        {
            startPending = true;
            recordState.setSuppressed(false);
            recordState.setUiLocked(false);
        }
    }
    
    /**
     * isRecording is set at once, not when the delayed RecordStartRunnable runs, so a second call
     * within that second posts no further start.
     */
    private void startTimer()
    {
        if (!isRecording)
        {
            startDate = new Date();
            
            handler.postDelayed(new RecordStartRunnable(this), 1000L);
            
            isRecording = true;
        }
    }
    
    // when press stop button, call this function
    final void stopRecording()
    {
        // A failing camera stop marks recordState pending instead of throwing, and the player is
        // released and nulled either way. In front, the activity finishes with RESULT_CANCELED and
        // skips the check screen; when paused, reopenPending is set for onResume.
        if (isRecording)
        {
            try
            {
                if (cameraPreview != null)
                    cameraPreview.stopRecording();
            }
            catch (IllegalStateException e)
            {
                recordState.pending = true;
            }
            catch (IOException e)
            {
                recordState.pending = true;
            }
            
            if (recorder != null)
                recorder.release();
            recorder = null;
            
            isRecording = false;
            
            if (resumed)
            {
                finishWithResult(RESULT_CANCELED);
            }
            else
            {
                reopenPending = true;
            }
        }
    }
    
    // when press finish button, call this function
    final void finishRecording()
    {
        // If the camera has not really begun recording, the UI is unlocked and isRecording stays
        // true, so the user can press again. A failing camera stop shows error dialog 2 and
        // returns without the check screen; IOException and NullPointerException get different
        // click listeners.
        if (isRecording)
        {
            if (!cameraPreview.hasRecordingStarted())
            {
                recordState.setUiLocked(false);
                return;
            }
            
            try
            {
                if (cameraPreview.isRecording())
                {
                    cameraPreview.stopRecording();
                    // Sets the unfinished-encode flag in RecordHistory before the check screen
                    // opens.
                    RecordHistory.setUnfinishedEncode(MVRecodeActivity.this, true);
                }
            }
            catch (IOException e)
            {
                recordState.pending = true;
                recorder.release();
                isRecording = false;
                ErrorDialogHelper.showErrorDialog(MVRecodeActivity.this, 2, new RecodeFinishClickListener(this));
                return;
            }
            catch (NullPointerException e)
            {
                recordState.pending = true;
                if (recorder != null)
                    recorder.release();
                isRecording = false;
                ErrorDialogHelper.showErrorDialog(MVRecodeActivity.this, 2, new RecodeExitClickListener(this));
                return;
            }
            
            recorder.release();
            recorder = null;
            
            isRecording = false;
            
            finishWithResult(RESULT_OK);
        }
        else
        {
            recordState.setUiLocked(false);
        }
    }
    
    /**
     * Skipped when recordState.ready is set. Otherwise a playing movie is paused, and the take is
     * abandoned through stopRecording.
     */
    private void stopOnPause()
    {
        if (!recordState.ready)
        {
            if (recorder != null && recorder.isPlaying())
            {
                recorder.pause();
            }
            
            stopRecording();
        }
    }
    
    /**
     * Does nothing when no player exists; after a call, recorder is null.
     */
    final void releaseEncoder()
    {
        if (recorder != null)
        {
            recorder.release();
            recorder = null;
        }
    }
    
    private void hideButtons()
    {
        if (modeChangeButton != null)
        {
            modeChangeButton.setVisibility(View.INVISIBLE);
        }
        if (switchButton != null)
        {
            switchButton.setVisibility(View.INVISIBLE);
        }
        if (wipeChangeButton != null)
        {
            wipeChangeButton.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Loads the recording frame image from the movie's dance file directory. A missing directory,
     * a missing image name or a file that does not decode leaves the current image as it is. It
     * runs from onResume because onPause recycles the bitmap.
     */
    private void loadBackground()
    {
        recBackground = (ImageView) findViewById(R.id.imageView_recBackground);
        
        int mvId = this.mvId;
        Context context = getApplicationContext();
        String storage = StoreItem.getDanceFilePath(context, mvId);
        if (storage == null)
            return;
        
        String imagePath = MusicUtils.getRecFrameImageName(context, mvId);
        if (imagePath == null)
            return;
        
        File danceDir = new File(storage);
        
        File imageFile = new File(danceDir, imagePath);
        Bitmap bitmap = StoreFileUtils.loadBitmap(imageFile);
        if (bitmap != null)
            recBackground.setImageBitmap(bitmap);
    }
    
    /**
     * Recycles the frame bitmap and clears the ImageView, so the view does not draw a recycled
     * bitmap; a drawable without a bitmap is just cleared.
     */
    private void recycleBackground()
    {
        if (recBackground != null)
        {
            BitmapDrawable background = (BitmapDrawable) recBackground.getDrawable();
            if (background != null)
            {
                Bitmap bitmap = background.getBitmap();
                if (bitmap == null)
                {
                    recBackground.setImageDrawable(null);
                }
                if (bitmap != null)
                {
                    if (!bitmap.isRecycled())
                    {
                        bitmap.recycle();
                        recBackground.setImageDrawable(null);
                    }
                }
            }
        }
    }
    
    /**
     * Uses the buttons looked up in onCreate, so it must run after those lookups.
     */
    public void setupButtonListeners()
    {
        wipeSideButton.setOnClickListener(new RecordButtonClickListener(this));
        switchButton.setOnClickListener(new CameraSwitchClickListener(this));
        wipeChangeButton.setOnClickListener(new WipeToggleClickListener(this));
        ImageView cameraLine = (ImageView) findViewById(R.id.imageView_camera_line);
        
        modeChangeButton.setOnClickListener(new RecordingTypeClickListener(this, cameraLine));
        startButton.setOnClickListener(new RecordToggleClickListener(this));
    }
    
    /**
     * Returns false while the parent has no measured height, leaving the movie view hidden.
     * Otherwise it gives the view the same centred 16:9 negative margins as swapWipeLayout and
     * shows it.
     */
    public boolean fitPreview()
    {
        FrameLayout parent = (FrameLayout) videoView.getParent();
        
        int sh = parent.getMeasuredHeight();
        if (sh <= 0)
        {
            return false;
        }
        
        int margin = (int) ((sh * 16 / 9 - parent.getMeasuredWidth()) / 2.0F);
        
        FrameLayout.LayoutParams bigParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        bigParams.setMargins(-margin, 0, -margin, 0);
        bigParams.gravity = Gravity.CENTER;
        
        videoView.setLayoutParams(bigParams);
        videoView.setVisibility(View.VISIBLE);
        
        return true;
    }
    
    /**
     * Creates the CameraController2 on first use and returns the same instance afterwards;
     * finishWithResult reads its camcorder profile.
     */
    public CameraController getRecordingSession()
    {
        if (cameraController == null)
        {
            cameraController = new CameraController2(this);
            
            int cameraId = cameraController.getCameraId();
            int orientation = cameraController.getOrientation();
            if (cameraId != orientation)
            {
                cameraController.isFrontFacing();
            }
        }
        
        return cameraController;
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mv_recode);
        
        Intent intent = getIntent();
        // A missing intent or extra leaves movie id 0.
        if (intent != null)
            mvId = intent.getIntExtra("MV_ID", 0);
                
        //Analytics[Start]
        switch(mvId){
        case 0://キラキラデイズ
        	AnalyticsTracker.create(this).trackScreen("/ダンス録画キラキラデイズ");
        	break;
        case 1://アイドル活動
        	AnalyticsTracker.create(this).trackScreen("/ダンス録画アイドル活動");
        	break;
        case 2://SIGNALIZE
        	AnalyticsTracker.create(this).trackScreen("/ダンス録画Signalize");
        	break;
        case 3://キラパワー
        	AnalyticsTracker.create(this).trackScreen("/ダンス録画キラパワー");
        	break;
        }
      //Analytics[End]
        
        SoundManager.getInstance().stopBgm();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        cameraPreview = new CameraPreview(this);
        cameraPreview.setClickable(false);
        cameraPreview.setHost(getRecordingSession());
        
        FrameLayout wipeContainer = (FrameLayout) findViewById(R.id.frameLayout_wipe_container);
        
        // The camera preview starts in the wipe container at the wipe video size.
        FrameLayout.LayoutParams smallParams = new FrameLayout.LayoutParams(
                (int) (getResources().getDimension(R.dimen.dance_rec_wipe_video_width)),
                (int) (getResources().getDimension(R.dimen.dance_rec_wipe_video_height)));
        smallParams.gravity = Gravity.CENTER;
        
        wipeContainer.addView(cameraPreview, smallParams);
        
        wipeSideButton = (BaseButton) findViewById(R.id.button1);
        switchButton = (BaseButton) findViewById(R.id.switch_button);
        wipeChangeButton = (BaseButton) findViewById(R.id.button_wipeChange);
        modeChangeButton = (BaseButton) findViewById(R.id.button_modeChange);
        startButton = (BaseButton) findViewById(R.id.start_button);
        
        setupButtonListeners();
        
        SurfaceView videoSurface = (SurfaceView) findViewById(R.id.video_view);
        
        SurfaceHolder holder = videoSurface.getHolder();
        // Translucent format and media-overlay z-order place the movie surface above ordinary
        // surfaces in the window.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(surfaceCallback);
        videoSurface.setZOrderMediaOverlay(true);
        
        videoView = videoSurface;
        // Stays hidden until fitPreview has laid it out.
        videoView.setVisibility(View.INVISIBLE);
        
        recButtonText = (ImageView) findViewById(R.id.imageView_recButton_text);
        if (recButtonText != null)
            recButtonText.setClickable(false);
        
        startButton.setEnabled(false);
        
        // The start button stays disabled here; a ReadyPollRunnable is queued 100 ms later.
        handler.postDelayed(new ReadyPollRunnable(this), 100);
    }
    
    /**
     * resumed is cleared first, so if the countdown was showing, resumeRecording defers the start
     * to onResume instead of starting it now. The dialogs are then dismissed, the lock controller
     * is resumed, any running take is abandoned and the camera preview is stopped.
     */
    @Override
    public void onPause()
    {
        // do on finish or pause
        recycleBackground();
        resumed = false;
        
        if (countdownDialog != null)
        {
            if (countdownDialog.isShowing())
            {
                countdownDialog.dismiss();
                resumeRecording();
            }
        }
        
        if (loadingDialog != null)
        {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
        
        recordState.resume();
        
        stopOnPause();
        
        if (cameraPreview != null)
            cameraPreview.stopPreview();
        
        super.onPause();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        loadBackground();
        
        cameraPreview.startPreview();
        
        recordState.pause();
        
        // The rotate-device dialog for starting is created once per instance; introShown keeps
        // later resumes from showing it again.
        if (loadingDialog == null && !introShown)
        {
            loadingDialog = RotateDeviceDialog.create(this, RotateType.RotateType_startRecording);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            introShown = true;
        }
        
        resumed = true;
        
        // Work deferred while paused runs here, after resumed has become true.
        if (startPending)
        {
            startPending = false;
            handler.post(new ActivityUpdateRunnable(this));
        }
        
        if (reopenPending)
        {
            reopenPending = false;
            
            new Handler().postDelayed(new DelayedStateRunnable(this), 1000);
        }
    }
    
    /**
     * onStart and onStop pair the SoundManager acquire with its release.
     */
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
    
}
