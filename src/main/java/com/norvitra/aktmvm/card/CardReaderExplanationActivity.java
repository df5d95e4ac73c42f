/*
 * Intro screen shown before card scanning. It hides the help button, logs a screen view, shows a
 * dialog image loaded through BitmapLoader, and wires the scan button to a listener that opens the
 * reader. onResume restarts the same looping background track the reader screens play, each time
 * the screen returns.
 */
package com.norvitra.aktmvm.card;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;

public class CardReaderExplanationActivity extends BaseActivity {
    public CardReaderExplanationActivity() {
        super(ResourceIds.slot24);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hideHelpButton();
        AnalyticsTracker tracker = AnalyticsTracker.create(this);
        tracker.trackScreen("/カードスキャン開始");
        ImageView dialogImg = (ImageView) this.findViewById(R.id.dialog_image);
        Bitmap dialogBitmap = BitmapLoader.loadBitmapResource(R.drawable.dialog_aikatsu_code, this);
        dialogImg.setImageBitmap(dialogBitmap);
        BaseButton scanBtn = (BaseButton) this.findViewById(R.id.card_scan_button);
        scanBtn.setOnClickListener(new ExplanationToReaderListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        SoundManager.getInstance().playBgmLooped(R.raw.bgm004fo, true);
    }
}
