/*
 * Tests the card QR reader end to end under Robolectric. setUp registers one back-facing camera
 * and seeds a visible card 101 and a hidden card 102. openReader builds and resumes the reader,
 * lets the main looper start the preview, and can also start scanning. showCode draws a QR code
 * into a raw preview frame and hands it to the shadow camera's callback. Decoding runs off the
 * main thread, so each test polls with CardTestData.waitFor until a screen starts or an alert
 * appears, and tearDown takes the reader down through pause, stop and destroy.
 */
package com.norvitra.aktmvm.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.base.WebActivity;
import com.norvitra.aktmvm.database.CardDatabase;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CardReaderActivityTest {
    /**
     * Every scanned text is this prefix plus a twelve-character code. setUp stores the codes
     * without the prefix, so the reader has to match the part after it against the qrCode column.
     */
    private static final String PREFIX = "http://qrcard.example/qr/";
    private Context context;
    /**
     * Kept in a field so tearDown can stop the last reader a test opened; it stays null in tests
     * that never open one.
     */
    private ActivityController<CardReaderActivity> controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registered before any activity starts, because the reader looks up a back-facing camera
        // to open when its preview starts.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Card 101 is visible and not owned, and card 102 has hiddenFlag "1"; both sit on step 5.
        // The connection is closed so the screens under test read these rows through their own.
        CardDatabase db = CardTestData.open(context);
        CardTestData.card(db, "101", "5", 0, "0", "A1B2C3D4E5F6");
        CardTestData.card(db, "102", "5", 0, "1", "HIDDEN000001");
        db.closeDatabase();
    }

    @After
    public void tearDown() {
        // onStop counts the reader out again; a reader left running holds back the next preview.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private CardReaderActivity openReader(boolean startScan) {
        // setup() runs create, start, postCreate and resume, so the reader is in the foreground
        // when it returns.
        controller = Robolectric.buildActivity(CardReaderActivity.class).setup();
        CardReaderActivity reader = controller.get();
        // onResume posts the preview start, which opens the camera.
        shadowOf(Looper.getMainLooper()).idle();
        // Without this click, frames still reach the callback but are not decoded, which
        // framesAreNotDecodedBeforeTheScanStarts checks.
        if (startScan) {
            reader.getHelpButton().performClick();
        }
        return reader;
    }

    /** Hands the camera's preview callback one NV21 frame that shows a QR code of text. */
    private static void showCode(CardReaderActivity reader, String text) throws Exception {
        // The frame is NV21: a full-size luma plane of width * height bytes, followed by
        // interleaved chroma at half resolution each way (width * height / 2 bytes). For 640 x 480
        // that is 460800 bytes.
        int width = 640;
        int height = 480;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The 400 x 400 code is centred by offsets of 120 = (640 - 400) / 2 across and 40
                // = (480 - 400) / 2 down. Dark modules get luma 0, and every other pixel, inside
                // or outside the code, gets 255.
                int cx = x - 120;
                int cy = y - 40;
                boolean dark = cx >= 0 && cx < 400 && cy >= 0 && cy < 400 && code.get(cx, cy);
                frame[y * width + x] = dark ? 0 : (byte) 255;
            }
        }
        // A chroma value of 128 is neutral, so the frame is pure grey scale and only the luma
        // plane carries the code.
        for (int i = width * height; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        Camera camera = null;
        // The preview keeps its Camera in a field that is not public, so the field is found by
        // type rather than by name; if several fields had that type, the last one would win.
        for (Field field : reader.cameraPreview.getClass().getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                camera = (Camera) field.get(reader.cameraPreview);
            }
        }
        // Runs the callback the reader registered on the camera, just as a real preview frame
        // would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scannedCodeOfACardFromTheContentServerMarksItOwnedAndOpensTheSuccessScreen()
            throws Exception {
        // The card data comes from the stand-in, as the card list top fetches it on first open.
        ShadowStatFs.registerStats(StorageDirs.getStorageDir(context), 100000, 100000, 100000);
        ContentServer server = ContentServer.start();
        // The server is stopped in finally, so a failed wait does not leave it running for later
        // tests.
        try {
            // Opening the card list top is what fetches the card data. loadingActive turns false
            // once that is done, after which card 2 and its code are in the database.
            CardListTopActivity top = Robolectric.buildActivity(CardListTopActivity.class).setup().get();
            CardTestData.waitFor(() -> !top.loadingActive);
        } finally {
            server.stop();
        }
        CardReaderActivity reader = openReader(true);
        // This code is not among setUp's rows; it matches card 2 from the fetched data, whose own
        // goes from 0 to 1.
        showCode(reader, PREFIX + "A1B2C3D40002");
        CardTestData.waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);

        Intent success = shadowOf(reader).getNextStartedActivity();
        assertEquals(CardReaderSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(2, success.getIntExtra("key_id", -1));
        // key_new carries the state before the scan, so the success screen shows NEW.
        assertEquals(0, success.getIntExtra("key_new", -1));
        assertEquals(1, CardTestData.own(context, "2"));
    }

    @Test
    public void unknownCodeShowsTheErrorAndOkScansAgain() throws Exception {
        CardReaderActivity reader = openReader(true);
        // No card has this code, so the reader shows the scan error instead of starting a screen.
        showCode(reader, PREFIX + "ZZZZZZZZZZZZ");
        String error = context.getString(R.string.scan_error_message);
        CardTestData.waitFor(() -> error.equals(CardTestData.alertMessage(reader)));
        assertNull(shadowOf(reader).peekNextStartedActivity());

        // Button 0 dismisses the alert and resumes scanning, which the next frame proves by
        // opening the success screen for card 101.
        CardTestData.tapAlertButton(reader, 0);
        showCode(reader, PREFIX + "A1B2C3D4E5F6");
        CardTestData.waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
        assertEquals(CardReaderSuccessActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hiddenCardBecomesOwnedButShowsTheErrorWithItsFaq() throws Exception {
        CardReaderActivity reader = openReader(true);
        // Card 102 carries hiddenFlag "1": the scan still sets its own to 1, but reports the scan
        // error instead of opening the success screen.
        showCode(reader, PREFIX + "HIDDEN000001");
        String error = context.getString(R.string.scan_error_message);
        CardTestData.waitFor(() -> error.equals(CardTestData.alertMessage(reader)));
        assertEquals(1, CardTestData.own(context, "102"));

        // Button 1 of this alert opens the FAQ in a WebActivity at a fixed section anchor.
        CardTestData.tapAlertButton(reader, 1);
        CardTestData.waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
        Intent faq = shadowOf(reader).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("http://app.example/webview/faq/#sec05", faq.getStringExtra("url"));
    }

    @Test
    public void framesAreNotDecodedBeforeTheScanStarts() throws Exception {
        CardReaderActivity reader = openReader(false);
        showCode(reader, PREFIX + "A1B2C3D4E5F6");
        // The real sleep gives the decoding thread time to act if it were going to. The looper
        // idle then runs anything it posted back, so a null next activity and own still 0 show the
        // frame was ignored.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(reader).peekNextStartedActivity());
        assertEquals(0, CardTestData.own(context, "101"));
    }

    @Test
    public void explanationScanButtonOpensTheReader() {
        CardReaderExplanationActivity explanation =
                Robolectric.buildActivity(CardReaderExplanationActivity.class).setup().get();
        // This test never calls openReader, so controller stays null and tearDown has nothing to
        // stop.
        explanation.findViewById(R.id.card_scan_button).performClick();
        CardTestData.waitFor(() -> shadowOf(explanation).peekNextStartedActivity() != null);
        assertEquals(CardReaderActivity.class.getName(),
                shadowOf(explanation).getNextStartedActivity().getComponent().getClassName());
    }
}
