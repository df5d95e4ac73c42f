/*
 * Runs the whole start-up flow through AppStart.launch and inspects the Run record of what was
 * shown and where the launch ended. With the local ContentServer running, the first launch shows
 * the caution and the terms dialog, refuses a touch on the title, and ends on MainActivity with
 * consent stored. The second launch reuses that consent and skips both.
 */
package com.norvitra.aktmvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import contentserver.ContentServer;

import jp.co.melvolio.TosPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start the app, from the launcher through the logos, caution and terms to the top menu. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void firstLaunchAsksForTheTermsThenSecondLaunchGoesStraightToTheMenu() {
        // The server is stopped in finally, so a failing assertion cannot leave it running.
        ContentServer server = ContentServer.start();
        try {
            AppStart.Run first = AppStart.launch(false, true);
            assertTrue(first.cautionShown);
            assertTrue(first.termsDialogShown);
            assertTrue(first.titleTouchRefused);
            assertNotNull(first.reached);
            assertEquals(MainActivity.class, first.reached.getClass());
            assertTrue(TosPreferences.hasConsent(first.reached));
            // The phases seen must include 1, 2, 4 and 6; other phases may appear as well.
            assertTrue(first.phases.containsAll(java.util.Arrays.asList(1, 2, 4, 6)));

            AppStart.Run second = AppStart.launch(false, true);
            assertFalse(second.cautionShown);
            assertFalse(second.termsDialogShown);
            assertEquals(MainActivity.class, second.reached.getClass());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutAgreeingTheSplashNeverLeaves() {
        // Without agreement the launch never gets past the splash, so reached stays null.
        AppStart.Run run = AppStart.launch(false, false);
        assertTrue(run.titleTouchRefused);
        assertEquals(null, run.reached);
    }
}
