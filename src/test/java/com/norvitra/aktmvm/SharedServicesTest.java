/*
 * Checks the app-wide helpers that screens share. These are the ad banner that moves between
 * screens' containers, root detection by installed package, and the process-wide SoundManager with
 * its reference-counted BGM and touch sparkle windows, plus the Shift_JIS CSV reader and the share
 * intents. Each test gets a fresh SoundManager because resetSoundManager clears its static
 * instance by reflection. Media players get a 1000 ms duration with no preparation delay.
 * PlayerTest calls resetSoundManager as well, so it stays static and package-visible.
 */
package com.norvitra.aktmvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvitra.aktmvm.Utils.CsvReader;
import com.norvitra.aktmvm.Utils.ShareIntents;
import com.norvitra.aktmvm.ads.banner.AdBanner;
import com.norvitra.aktmvm.rootcheck.RootChecker;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/** The services this area offers to every screen. */
@RunWith(RobolectricTestRunner.class)
public class SharedServicesTest {

    /** A screen whose simple name is on the banner's exclusion list. */
    public static class WebActivity extends Activity {
    }

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        resetSoundManager();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** SoundManager is process-wide and keeps the first context; each test starts a fresh one. */
    static void resetSoundManager() throws Exception {
        // Clearing the static field makes the next getInstance build a new manager, so this must
        // run before a test touches SoundManager.
        Field f = SoundManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Reads the current instance's private bgmPlayer so identity checks can tell a reused player
     * from a new one.
     */
    private static MediaPlayer bgmPlayer() throws Exception {
        Field f = SoundManager.class.getDeclaredField("bgmPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(SoundManager.getInstance());
    }

    @Test
    public void bannerIsMovedIntoEachScreensContainerExceptExcludedScreens() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        AdBanner banner = AdBanner.getInstance(first);
        // An ordinary screen may show the ad; WebActivity's simple name is excluded, and a null
        // activity is refused.
        assertTrue(banner.canShowAd(first));
        assertFalse(banner.canShowAd(Robolectric.buildActivity(WebActivity.class).setup().get()));
        assertFalse(banner.canShowAd(null));

        // Each screen holds a child with the frameLayout_adContainer id, which attachToContainer
        // looks for.
        FrameLayout screen1 = new FrameLayout(first);
        FrameLayout container1 = new FrameLayout(first);
        container1.setId(R.id.frameLayout_adContainer);
        screen1.addView(container1);
        FrameLayout screen2 = new FrameLayout(first);
        FrameLayout container2 = new FrameLayout(first);
        container2.setId(R.id.frameLayout_adContainer);
        screen2.addView(container2);

        banner.attachToContainer(screen1);
        assertEquals(1, container1.getChildCount());
        View adHolder = container1.getChildAt(0);
        // Attaching to the second screen moves the very same holder: container1 is left empty and
        // the holder becomes container2's child, so a single banner view is shared.
        banner.attachToContainer(screen2);
        assertEquals(0, container1.getChildCount());
        assertSame(adHolder, container2.getChildAt(0));
        // a view without the container is left alone
        banner.attachToContainer(new FrameLayout(first));
        assertSame(container2, adHolder.getParent());
    }

    @Test
    public void rootIsFoundByPackageOrNotAtAll() {
        // With no such package installed, no root is found.
        assertFalse(RootChecker.isRooted(context));
        PackageInfo su = new PackageInfo();
        su.packageName = "eu.chainfire.supersu";
        su.applicationInfo = new android.content.pm.ApplicationInfo();
        su.applicationInfo.packageName = su.packageName;
        // Installing a package under the name set above is enough for isRooted to answer true.
        shadowOf(context.getPackageManager()).installPackage(su);
        assertTrue(RootChecker.isRooted(context));
    }

    @Test
    public void bgmIsKeptAcrossScreensAndStopsWithTheLastRelease() throws Exception {
        // The shadow keys data sources by string; mapping each file descriptor to its offset makes
        // the expected key computable from the raw resource's start offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        long start = context.getResources().openRawResourceFd(R.raw.bgm002fo).getStartOffset();
        SoundManager sound = SoundManager.getInstance();
        sound.setContext(context);
        // Two acquires stand for two holders of the BGM; each release gives one back.
        sound.acquire();
        sound.acquire();
        sound.playBgmLooped(R.raw.bgm002fo, true);
        MediaPlayer player = bgmPlayer();
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // the raw file is played from past its 100-byte header
        assertEquals(DataSource.toDataSource("raw@" + (start + 100)), shadowOf(player).getDataSource());

        // asking for the running track does not restart it
        sound.playBgmLooped(R.raw.bgm002fo, true);
        assertSame(player, bgmPlayer());

        // After one release one holder remains and the track keeps playing; the second release
        // brings the count to zero and stops it.
        sound.release();
        assertTrue(sound.isBgmPlaying());
        sound.release();
        assertFalse(sound.isBgmPlaying());

        // a sub-screen brings the last requested track back
        sound.resumeBgm();
        assertTrue(sound.isBgmPlaying());
        sound.stopBgm();
    }

    @Test
    public void touchShowsOneSparkleWindowThatGoesAwayAfterItsFrames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoundManager sound = SoundManager.getInstance();
        sound.setContext(context);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadowWm = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm);
        // Counting windows before the touch keeps the check independent of any windows the
        // activity already added.
        int before = shadowWm.getViews().size();

        sound.showTouchEffect(activity, 500, 300);
        List<View> views = shadowWm.getViews();
        assertEquals(before + 1, views.size());
        // The sparkle is the newest window, an ImageView holding an AnimationDrawable.
        ImageView sparkle = (ImageView) views.get(views.size() - 1);
        int size = (int) context.getResources().getDimension(R.dimen.touch_effect_max_size);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) sparkle.getLayoutParams();
        // The window is centred on the touch: with maximum effect size s it sits at 500 − s/2 and
        // 300 − s/2.
        assertEquals(500 - size / 2, lp.x);
        assertEquals(300 - size / 2, lp.y);
        assertEquals(24, ((android.graphics.drawable.AnimationDrawable) sparkle.getDrawable()).getNumberOfFrames());

        // The wait is 24 × 24 + 10 = 586 ms, after which the sparkle window must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(24 * 24 + 10));
        assertEquals(before, shadowWm.getViews().size());
    }

    @Test
    public void csvIsReadAsShiftJisWithQuotedFields() throws Exception {
        // The bytes are encoded in Shift_JIS, so the reader must decode with that charset to get
        // the Japanese text back unchanged.
        byte[] data = "id,名前\n1,\"あい,うえ\"\n".getBytes("Shift_JIS");
        CsvReader reader = new CsvReader();
        reader.openStream(new ByteArrayInputStream(data));
        // readAll returns one String[] per line, here the header and one data row.
        List rows = reader.readAll();
        assertEquals(2, rows.size());
        String[] second = (String[]) rows.get(1);
        assertEquals("1", second[0]);
        // The quoted field keeps its inner comma and loses its quotes.
        assertEquals("あい,うえ", second[1]);
        assertEquals("名前", ((String[]) rows.get(0))[1]);
    }

    @Test
    public void shareGoesToTheInstalledAppOrTheWeb() {
        // When no app resolves the share intent, it carries no package and opens the web page,
        // whose url parameter is the app's share_url string.
        Intent web = ShareIntents.createTwitterIntent(context);
        assertEquals(null, web.getPackage());
        Uri uri = web.getData();
        assertEquals(context.getString(R.string.share_url), uri.getQueryParameter("url"));

        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.android.Composer";
        // Once a resolver is registered for that intent, the next intent built targets the
        // installed app's package.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, twitter);
        assertEquals("com.twitter.android", ShareIntents.createTwitterIntent(context).getPackage());

        Intent mail = ShareIntents.createMailIntent(context);
        // The mail intent is a mailto URI with no recipient and the text as its body parameter.
        assertTrue(mail.getData().toString().startsWith("mailto:?body="));
        assertNotNull(ShareIntents.createLineIntent(context).getData());
    }
}
