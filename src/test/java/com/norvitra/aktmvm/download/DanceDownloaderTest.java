/*
 * Drives the download singleton against a locally started content server and records listener
 * callbacks as strings in one shared list, so each test checks the whole callback order with a
 * single toString comparison. Every download arms a fresh one-shot latch that either the finish
 * callback or the error callback releases, so a run ends on whichever comes first. Free space is
 * set through Robolectric's StatFs shadow before each download. The update check is driven through
 * its own listener and latch.
 */
package com.norvitra.aktmvm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.store.StoreItem;

import contentserver.ContentServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Music packs are fetched from the server one by one, unpacked, and checked for updates.
 */
@RunWith(RobolectricTestRunner.class)
public class DanceDownloaderTest {
    private ContentServer server;
    private DanceDownloader downloader;
    private Context context;
    /**
     * Filled by the listener in call order. Progress callbacks add nothing, so only stage ends,
     * completion and errors appear.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Replaced by download() before each run; the listener counts down whichever latch is current
     * at the time.
     */
    private CountDownLatch done;

    private final DownloadListener listener = new DownloadListener() {
        public void onDownloadProgress(int index, int progress) {
        }

        public void onDownloaded(int index) {
            events.add("downloaded " + index);
        }

        public void onExtractProgress(int index, int progress) {
        }

        public void onExtracted(int index) {
            events.add("extracted " + index);
        }

        public void onAllDone() {
            events.add("done");
            done.countDown();
        }

        public void onError(int error) {
            events.add("error " + error);
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        // Loads a native library by name before the downloader is created.
        System.loadLibrary("AKImage");
        server = ContentServer.start();
        context = RuntimeEnvironment.getApplication();
        downloader = DanceDownloader.getInstance(context);
        downloader.setListener(listener);
        downloader.start();
        // Busy-waits in 5 ms steps until the downloader reports ready, so no test calls
        // startDownload before that point.
        while (!downloader.isReady()) {
            Thread.sleep(5);
        }
    }

    @After
    public void tearDown() {
        // Stops the downloader and the server after each test. The second test restarts the server
        // at its end, so this stop always has a running server.
        downloader.stop();
        server.stop();
    }

    /**
     * Copies the names into a mutable ArrayList. Fails the test if neither onAllDone nor onError
     * arrives within 20 seconds.
     */
    private void download(String... files) throws InterruptedException {
        done = new CountDownLatch(1);
        downloader.startDownload(new ArrayList<String>(Arrays.asList(files)));
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void downloadsAndUnpacksEachPackThenFindsNoUpdate() throws Exception {
        File storage = StorageDirs.getStorageDir(context);
        // With the shadow's 4096-byte blocks, 200000 available blocks is about 819 MB, ample for
        // both packs.
        ShadowStatFs.registerStats(storage, 200000, 200000, 200000);
        download("pac_music_free.zip", "pac_music_lets.zip");
        // Each pack is downloaded and then extracted before the next one starts, and "done" comes
        // once, after the last pack.
        assertEquals("[downloaded 0, extracted 0, downloaded 1, extracted 1, done]", events.toString());
        assertTrue(new File(storage, "dance/pac_music_lets/dance.png").isFile());
        // After extraction the zip is gone and only the unpacked folder remains.
        assertFalse(new File(storage, "dance/pac_music_lets.zip").exists());
        assertTrue(DanceDownloader.isDownloaded(context, StoreItem.values()[0]));

        final CountDownLatch checked = new CountDownLatch(1);
        final List<Object> updates = new ArrayList<Object>();
        downloader.setCheckListener(new UpdateCheckListener() {
            public void onCheckFailed() {
                checked.countDown();
            }

            public void onCheckComplete(List list) {
                updates.addAll(list);
                checked.countDown();
            }
        });
        // Only the second item gets a changed stored update value, while the first keeps what its
        // download stored. The check therefore reports just the second item.
        StoreItem.values()[1].saveUpdateValue(context, "an older date");
        downloader.checkUpdates(Arrays.asList(StoreItem.values()[0], StoreItem.values()[1]));
        assertTrue(checked.await(20, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(StoreItem.values()[1]), updates);
    }

    @Test
    public void stopsWithoutSpaceAndOnMissingFile() throws Exception {
        // 100 available blocks is 409,600 bytes, too little for the pack, and this run ends with
        // error 2.
        ShadowStatFs.registerStats(StorageDirs.getStorageDir(context), 200000, 100, 100);
        download("pac_music_free.zip");
        ShadowStatFs.registerStats(StorageDirs.getStorageDir(context), 200000, 200000, 200000);
        // A name the server does not have ends the run with error 1.
        download("pac_music_none.zip");
        // With the server down the request fails, ending the run with error 0.
        server.stop();
        download("pac_music_free.zip");
        assertEquals("[error 2, error 1, error 0]", events.toString());
        // The failed download leaves the pack's folder empty, and the pack is not downloaded.
        assertTrue(new File(StoreItem.getDanceFilePath(context, 0)).isDirectory());
        assertFalse(DanceDownloader.isDownloaded(context, StoreItem.values()[0]));
        // Restarted so that tearDown's server.stop() has a running server to stop.
        server = ContentServer.start();
    }
}
