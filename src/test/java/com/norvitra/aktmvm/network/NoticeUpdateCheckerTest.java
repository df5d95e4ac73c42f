package com.norvitra.aktmvm.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 11: the "new information" badge follows whether the notice exists and was read.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeUpdateCheckerTest {
    private ContentServer server;
    private final List<String> reports = new ArrayList<String>();

    @Before
    public void setUp() {
        System.loadLibrary("AKImage");
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NoticeUpdateChecker check() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        NoticeUpdateChecker checker = new NoticeUpdateChecker();
        int before = reports.size();
        checker.start(context, new NoticeListener() {
            public void onNoticeChecked(boolean exists, boolean fresh) {
                reports.add(exists + "/" + fresh);
            }
        });
        for (int i = 0; i < 400 && reports.size() == before; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return checker;
    }

    @Test
    public void unreadNoticeIsFreshUntilMarkedRead() throws Exception {
        check().markInformationRead();
        check();
        server.stop();
        check();
        assertEquals("[true/true, true/false, false/false]", reports.toString());
        server = ContentServer.start();
    }
}
