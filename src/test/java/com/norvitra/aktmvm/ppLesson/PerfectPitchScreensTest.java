/*
 * Checks the Perfect Pitch screens other than the game itself: the level screen's routing, the
 * result screen's pass stamp and retry, and the ranking list. start builds an activity and lets
 * its delayed startup work run, and click taps a view and returns the intent that followed. The
 * ranking test fills RankingDatabase first and then reads the digits back from drawable resource
 * ids.
 */
package com.norvitra.aktmvm.ppLesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.database.RankingDatabase;

import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PerfectPitchScreensTest {

    @Before
    public void playableSounds() {
        // The BGM and jingles go through MediaPlayer, which Robolectric plays only with media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // 1.5 s of looper time lets work posted at startup run before the test acts.
        idle(1500);
        return activity;
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // 3 s lets a delayed start happen; the intent is consumed, and the call fails if none was
        // started.
        idle(3000);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static PerfectPitchResultActivity result(float gage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectPitchResultActivity.class);
        // The score is fixed at 1234 and the high-score flag is set; only the gauge varies, and 6
        // s more of looper time lets delayed work on the screen finish before views are checked.
        intent.putExtra("score", 1234).putExtra("gage", gage).putExtra("high_score", true);
        PerfectPitchResultActivity activity = start(PerfectPitchResultActivity.class, intent);
        idle(6000);
        return activity;
    }

    private static int imageRes(View view) {
        // Robolectric's shadow records the resource id each drawable was created from.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The number shown by a ScoreDigitsView row of ranking digits. */
    private static int rankingNumber(LinearLayout digits) {
        int value = 0;
        for (int i = 0; i < digits.getChildCount(); i++) {
            View digit = digits.getChildAt(i);
            if (digit.getVisibility() == View.VISIBLE) {
                // The digit images are taken to be consecutive resources starting at num0, so the
                // offset from num0 is the digit; hidden digits are skipped, so visible 8, 0, 0
                // give 800, and a row with none visible gives 0.
                value = value * 10 + imageRes(digit) - R.drawable.pitchlesson_ranking_num0;
            }
        }
        return value;
    }

    // The top screen opens the tutorial before the first scored game, and practice.
    @Test
    public void topOpensTutorialFirstThenTheGames() {
        Intent top = new Intent(RuntimeEnvironment.getApplication(), PerfectPitchLevelActivity.class);
        // In a fresh app no scored game has been played yet, so score_challenge goes to the
        // tutorial first.
        Intent intent = click(start(PerfectPitchLevelActivity.class, top), R.id.score_challenge);
        assertEquals(BaseHelpActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ScreenType.perfectPitchTutorial, intent.getSerializableExtra("page"));

        intent = click(start(PerfectPitchLevelActivity.class, top), R.id.training);
        assertEquals(PerfectPitchGameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(false, intent.getBooleanExtra("mode", true));
    }

    // The result shows the points and a pass stamp; retry opens a scored game and closes.
    @Test
    public void resultShowsPointsAndRetryStartsAGame() {
        PerfectPitchResultActivity activity = result(0.7f);
        // A gauge of exactly 0.7 passes, and the high-score mark is visible.
        assertEquals(R.drawable.pitchlesson_result_success, imageRes(activity.findViewById(R.id.pass)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.high_score).getVisibility());
        Intent intent = click(activity, R.id.retry_button);
        assertEquals(PerfectPitchGameActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("mode", false));
        // Retry also finishes the result screen.
        assertTrue(activity.isFinishing());
    }

    // Rule: the game is passed at a final gauge of 0.7 or more.
    @Test
    public void gaugeBelowPointSevenFails() {
        assertEquals(R.drawable.pitchlesson_result_failure, imageRes(result(0.69f).findViewById(R.id.pass)));
    }

    // The ranking lists the top 6 scores, best first; empty rows show 0.
    @Test
    public void rankingShowsTheTopSix() {
        RankingDatabase db = new RankingDatabase(RuntimeEnvironment.getApplication());
        db.open();
        // Eight scores go in out of order; only the best six are listed, so 60 and 30 drop out.
        int[] points = {500, 9000, 120, 7000, 30, 800, 4000, 60};
        for (int p : points) db.addRanking(p, new Date());
        db.closeDatabase();

        PerfectPitchRankingActivity activity = start(PerfectPitchRankingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PerfectPitchRankingActivity.class));
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(6, list.getAdapter().getCount());
        int[] expected = {9000, 7000, 4000, 800, 500, 120};
        for (int i = 0; i < 6; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i], rankingNumber((LinearLayout) row.findViewById(R.id.point)));
        }
    }
}
