/*
 * Seeds MV rows and their files the way the making screen would, opens the list, and reads cards
 * from the grid adapter, whose row 0 is a spacer. The first test opens the newest MV and deletes
 * the other one through a long press and its dialog. It waits by polling the database, then idles
 * the main looper before checking files, rows and the message. The second test marks one pack
 * downloaded and flagged, and checks that the example tab plays that pack's MV. saveMv is shared
 * with the detail test.
 */
package com.norvitra.aktmvm.mvList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvitra.aktmvm.MediaExtractorPlayerWithControllerActivity;
import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.database.MvItem;
import com.norvitra.aktmvm.music.MusicUtils;
import com.norvitra.aktmvm.mvrec.MvRecodeCheckActivityTest;
import com.norvitra.aktmvm.stageSelect.StageSelectActivityTest;
import com.norvitra.aktmvm.store.StoreItem;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;

/** Browse, open and delete my MVs. */
@RunWith(RobolectricTestRunner.class)
public class MyMvListActivityTest {

    @Before
    public void bgmPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Saves an MV as the making screen does: its two files and a row. */
    static MvItem saveMv(Context context, int mvId, String stamp) throws Exception {
        // Every MV saved here has the same createdAt; only mvId and the stamp-based file names
        // differ.
        MvItem item = new MvItem();
        item.status = 1;
        item.mvId = mvId;
        item.comment = "";
        item.name = "no name";
        item.videoFileName = "mv_" + stamp + ".dat";
        item.thumbnailFileName = "mv_" + stamp + ".jpg";
        item.createdAt = "2026-12-15 10:20:30";
        File dir = StorageDirs.getStorageDir(context);
        // mkdirs comes first because createNewFile fails when the parent folder is missing.
        dir.mkdirs();
        // Both files are created empty, since the tests only check that they exist or are removed.
        new File(dir, item.videoFileName).createNewFile();
        new File(dir, item.thumbnailFileName).createNewFile();
        // Inserted through the SoundManager singleton's data cache, which the tests later read
        // back with databaseExists.
        SoundManager.getInstance().getDataCache(context).insert(item);
        return item;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The card at index card of the grid's first row (row 0 is the spacer). */
    private static View card(MyMvListActivity activity, int card) {
        ListView list = activity.findViewById(R.id.listview);
        // getView with a null convertView builds row 1 fresh, and the card index picks a child of
        // that row.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        return row.getChildAt(card);
    }

    @Test
    public void listsSavedMvsNewestFirstOpensOneAndDeletesOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MvItem first = saveMv(context, 1, "20261214_101010");
        MvItem second = saveMv(context, 2, "20261215_102030");
        // The row count is a baseline, and the delete check expects exactly one fewer.
        int rows = SoundManager.getInstance().getDataCache(context).databaseExists().length;
        MyMvListActivity list = Robolectric.buildActivity(MyMvListActivity.class).setup().get();
        idle();

        // Card 0 holds the second MV, the newest.
        View newest = card(list, 0);
        assertEquals("2026/12/15", ((TextView) newest.findViewById(R.id.mvDateTextView)).getText().toString());
        assertEquals("10:20:30", ((TextView) newest.findViewById(R.id.mvTimeTextView)).getText().toString());
        newest.performClick();
        idle();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MyMvDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(second.myMvId, detail.getIntExtra("KEY_MYMV_ID", -1));

        // Long press on the older MV; the dialog's first button confirms the deletion.
        card(list, 1).performLongClick();
        MvRecodeCheckActivityTest.dialogButtons(list).get(0).performClick();
        // Polls up to 250 times at 20 ms, about 5 seconds, until the row count changes, because
        // the removal can finish after the click returns.
        for (int i = 0; i < 250 && SoundManager.getInstance().getDataCache(context).databaseExists().length == rows; i++) {
            Thread.sleep(20);
        }
        idle();
        // Another 600 ms on the main looper lets the result message appear.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);

        File dir = StorageDirs.getStorageDir(context);
        assertFalse(new File(dir, first.videoFileName).exists());
        assertFalse(new File(dir, first.thumbnailFileName).exists());
        MvItem[] left = SoundManager.getInstance().getDataCache(context).databaseExists();
        assertEquals(rows - 1, left.length);
        // left[0] is the second MV, so the newest row is the one that stays.
        assertEquals("the newest row stays", second.myMvId, left[0].myMvId);
        assertTrue(new File(dir, second.videoFileName).exists());
        TextView message = list.findViewById(R.id.message);
        // The deletion message expected in the message view.
        assertEquals("指定された動画を削除しました。", message.getText().toString());
    }

    /** The example tab lists the purchased song packs and plays their MV. */
    @Test
    public void exampleTabListsPurchasedPacksAndPlaysOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Pack 1 is marked downloaded, and the idolKatsudou item's flag is saved as true.
        StageSelectActivityTest.downloaded(context, 1);
        StoreItem.idolKatsudou.saveFlag(context, true);
        MyMvListActivity list = Robolectric.buildActivity(MyMvListActivity.class).setup().get();
        idle();

        list.findViewById(R.id.tab_example_video).performClick();
        ListView grid = list.findViewById(R.id.listview);
        // The one flagged pack fills one row after the spacer.
        assertEquals("spacer and one row", 2, grid.getAdapter().getCount());
        card(list, 0).performClick();
        idle();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(MediaExtractorPlayerWithControllerActivity.class.getName(), play.getComponent().getClassName());
        // The MV id 1 and the raw movie path both come from entry 1 of the music list.
        assertEquals(1, play.getIntExtra("KEY_PLAY_MV_ID", -1));
        HashMap item = (HashMap) MusicUtils.getMovieListItems(context).get(1);
        assertEquals(item.get("movie_id"), play.getStringExtra("KEY_RAW_MOVIE_PATH"));
    }
}
