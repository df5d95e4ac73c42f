/*
 * Decodes one camera preview frame as a QR code on the scan worker thread and hands the result, or
 * null, to handleQrCode.
 */
package com.norvitra.aktmvm.card;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

class DecodeFrameRunnable implements Runnable {
    final CardReaderActivity activity;
    private final byte[] frameData;

    DecodeFrameRunnable(CardReaderActivity cardReaderActivity, byte[] data) {
        this.activity = cardReaderActivity;
        this.frameData = data;
    }

    public void run() {
        // The luminance source spans the whole frame from (0,0), using the preview width and
        // height that the preview callback recorded.
        LuminanceSource planarYUVLuminanceSource = new PlanarYUVLuminanceSource(this.frameData, this.activity.previewWidth, this.activity.previewHeight, 0, 0, this.activity.previewWidth, this.activity.previewHeight, false);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(planarYUVLuminanceSource));
        String text = null;
        // Any exception from decoding, including no code found, leaves text null, and handleQrCode
        // still runs.
        try {
            text = this.activity.qrReader.decode(binaryBitmap).getText();
        } catch (Exception e) {
        }
        this.activity.handleQrCode(text);
    }
}
