/*
 * Camera screen that scans QR codes to register cards. onCreate builds the camera preview, wires
 * its frame callback, and acquires and starts a shared decode worker thread; createDecodeTask
 * wraps frames into decode tasks. handleQrCode looks the code up in the card table, marks a found
 * card as owned, and posts either a success navigation or an error dialog to the main handler. The
 * lifecycle methods suspend touches and the timeout while paused, count active instances and
 * release the worker on destroy.
 */
package com.norvitra.aktmvm.card;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.camera.CameraController;
import com.norvitra.aktmvm.camera.CameraPreview;
import com.norvitra.aktmvm.camera.DefaultReaderHost;
import com.norvitra.aktmvm.database.CardDatabase;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;

public class CardReaderActivity extends BaseActivity {
    private CameraController scannerHost = null;
    Handler mainHandler;
    QRCodeReader qrReader;
    CameraPreview cameraPreview;
    int previewWidth;
    int previewHeight;
    ScanWorkerThread decodeThread;
    /**
     * Starts false, so no frame is decoded until startScan() runs.
     */
    boolean decodeEnabled = false;
    /**
     * Cleared at the start of every handleQrCode call.
     */
    boolean resultHandled = false;
    boolean pendingRestart = false;
    Runnable scanTimeoutRunnable = new ScanTimeoutRunnable(this);
    private Camera.PreviewCallback previewCallback = new CameraPreviewCallback(this);
    /**
     * Set on pause and whenever a matching code is scanned; while it is true onTouchEvent consumes
     * every touch, and onResume clears it.
     */
    boolean scanSuspended = false;
    boolean previewSizeKnown = false;

    public CardReaderActivity() {
        super(ResourceIds.slot3);
    }

    /**
     * Lets the preview callback hand frames to the decoder.
     */
    void startScan() {
        this.decodeEnabled = true;
    }

    /**
     * Wraps a single preview frame in a task that decodes it for this activity.
     */
    Runnable createDecodeTask(byte[] cameraData) {
        return new DecodeFrameRunnable(this, cameraData);
    }

    /**
     * Does nothing for null or for strings without the card URL prefix. Otherwise isValid becomes
     * 1 only when a row exists and its hiddenFlag parses to 0.
     */
    void handleQrCode(String qrString) {
        int isValid = 0;
        HashMap cardRow = null;
        resultHandled = false;

        if (qrString != null && qrString.contains("http://qrcard.example/qr/")) {
            // the last 12 characters of the scanned URL are the card's QR code
            String qrCode = qrString.substring(qrString.length() - 12);
            // From here touch handling is blocked whether or not the card is found, until onResume
            // clears it.
            this.scanSuspended = true;

            CardDatabase database = new CardDatabase(this);
            database.open();
            cardRow = database.getRowByColumnAsMap("tblCard", "qrCode", qrCode);

            if (cardRow != null) {
                String hiddenFlag = (String) cardRow.get("hiddenFlag");
                int hidden;
                try {
                    hidden = Integer.parseInt(hiddenFlag);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    // A flag that cannot be parsed counts as hidden, so the scan is treated as
                    // invalid.
                    hidden = 1;
                }
                isValid = (hidden == 0) ? 1 : 0;

                // Ownership is recorded even for a hidden card, before validity decides which
                // screen follows.
                int owned = (Integer) cardRow.get("own");
                if (owned == 0) {
                    HashMap updateValues = new HashMap();
                    updateValues.put("own", 1);
                    database.updateRow("tblCard", "cardID", String.valueOf((Integer) cardRow.get("cardID")), updateValues);
                }
            }
            database.closeDatabase();

            if (isValid != 0) {
                // cardRow is non-null here, because isValid can only be 1 after a row was found.
                mainHandler.post(new SuccessNavigateRunnable(this, cardRow));
            } else {
                mainHandler.post(new ScanErrorDialogRunnable(this));
            }
        }
    }

    /**
     * Creates the reader host on the first call and returns the same instance afterwards.
     */
    private CameraController launchIntent() {
        if (this.scannerHost == null) {
            this.scannerHost = new DefaultReaderHost(this);
        }
        return this.scannerHost;
    }

    /**
     * Sizes the preview, its black backing and the guide image from the frame dimensions, scaling
     * paddings against a 1024-wide design. Example: with a 512 px frame width, padH is 22, padTop
     * 17 and padBottom 26, so the backing is 468 px wide and the guide image is 384 by 512.
     */
    private void finishWithTransition() {
        float dpWidth = this.getResources().getDimension(R.dimen.reader_frame_width);
        float dpHeight = this.getResources().getDimension(R.dimen.reader_frame_height);
        int padH = (int) (45.0f * dpWidth / 1024.0f);
        int padTop = (int) (35.0f * dpWidth / 1024.0f);
        int padBottom = (int) (52.0f * dpWidth / 1024.0f);

        FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams((int) dpWidth, (int) dpHeight);
        this.cameraPreview.setLayoutParams(previewParams);
        this.cameraPreview.setPadding(padH, padTop, padH, padBottom);

        View blackBg = this.findViewById(R.id.black_background);
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
                (int) dpWidth - padH * 2, (int) dpHeight - padTop - padBottom);
        bgParams.setMargins(padH, padTop, padH, padBottom);
        blackBg.setLayoutParams(bgParams);

        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                (int) (3.0f * dpWidth / 4.0f), (int) dpWidth);
        imgParams.setMargins(0, (int) this.getResources().getDimension(R.dimen.reader_frame_margin_top), 0, 0);
        // Rule 14 is RelativeLayout.CENTER_HORIZONTAL, which centres the guide image.
        imgParams.addRule(14);
        ImageView guideImg = (ImageView) this.findViewById(R.id.guideImageView);
        guideImg.setLayoutParams(imgParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.create(this).trackScreen("/カードスキャン");
        this.getHelpButton().setOnClickListener(new ScanStartClickListener(this));
        mainHandler = new Handler();
        qrReader = new QRCodeReader();
        cameraPreview = new CameraPreview(this);
        cameraPreview.initialize();
        FrameLayout container = (FrameLayout) this.findViewById(R.id.camera_preview);
        cameraPreview.setHost(launchIntent());
        cameraPreview.setPreviewCallback(previewCallback);
        container.addView(cameraPreview);
        // A Thread throws if start() is called twice, so the thread is started only when the
        // acquired one is not yet alive.
        decodeThread = ScanWorkerThread.acquire(this);
        if (!decodeThread.isAlive()) {
            decodeThread.start();
        }
        // Runs after the preview has been added to its container, because it resizes that preview.
        finishWithTransition();
    }

    @Override
    protected void onDestroy() {
        if (decodeThread != null) {
            // join() blocks the main thread until the worker exits, so it waits only when release()
            // returns true; while another holder keeps the thread, its looper does not quit.
            if (decodeThread.isReady() && decodeThread.release()) {
                try {
                    decodeThread.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        this.scanSuspended = true;
        // Removing the pending timeout stops it from firing while the screen is paused.
        mainHandler.removeCallbacks(scanTimeoutRunnable);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        activeCount++;
        // Posted so that it runs on the main looper after onResume returns.
        mainHandler.post(new AutoFocusRetryRunnable(this));
        SoundManager.getInstance().playBgmLooped(R.raw.bgm004fo, true);
        this.scanSuspended = false;
        this.pendingRestart = false;
    }

    @Override
    protected void onStop() {
        // Static and shared by all instances: onResume raises it and onStop lowers it.
        activeCount--;
        cameraPreview.stop();
        super.onStop();
    }

    static int activeCount = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true and so consumes every touch while scanning is suspended.
        return this.scanSuspended ? true : super.onTouchEvent(event);
    }
}
