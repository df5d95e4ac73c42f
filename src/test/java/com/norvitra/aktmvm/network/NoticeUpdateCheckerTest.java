/*
 * Drives MainActivity against a local ContentServer to check the notice badge. The badge shows
 * after the startup check finds an unread notice, hides when the information button is tapped, and
 * stays hidden in a freshly built activity because the notice is then read.
 */
package com.norvitra.aktmvm.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norvitra.aktmvm.MainActivity;
import com.norvitra.aktmvm.R;

import contentserver.ContentServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The menu's "new" badge shows while the server's notice is unread.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeUpdateCheckerTest {
    private ContentServer server;

    @Before
    public void setUp() {
        System.loadLibrary("AKImage");
        // Robolectric's MediaPlayer only prepares sources it has media info for; here every source
        // reports 1000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int badgeAfterCheck(MainActivity main) throws InterruptedException {
        View badge = main.findViewById(R.id.new_bagde);
        // Up to 100 rounds of 20 ms real sleep plus 20 ms of main-looper time, ending early once
        // the badge is visible; a badge that stays hidden is returned after all rounds, which is
        // how the second check confirms GONE.
        for (int i = 0; i < 100 && badge.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return badge.getVisibility();
    }

    @Test
    public void badgeShowsUntilTheInformationIsOpened() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, badgeAfterCheck(main));

        main.findViewById(R.id.button_01).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.new_bagde).getVisibility());
        // Three seconds of looper time let the delayed start of the information screen run before
        // its intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals("http://app.example/webview/information/", info.getStringExtra("url"));

        // A new instance repeats the startup check, so the badge staying hidden shows that the
        // read state was stored.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, badgeAfterCheck(again));
    }
}
