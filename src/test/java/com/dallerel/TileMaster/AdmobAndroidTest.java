/*
 * Robolectric tests for the activity's ad helper. They check which outcomes reach native code and
 * where ad views are placed. Each test builds a GameActivity, takes its m_admob and drains the
 * main looper, because ad results arrive as posted tasks. nativeCallsOf, shared from
 * GameActivityTest, captures the native calls made during an action.
 */
package com.dallerel.TileMaster;

import static com.dallerel.TileMaster.GameActivityTest.nativeCallsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobAndroidTest {
    private GameActivity activity;
    private AdmobAndroid admob;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        admob = activity.m_admob;
        idle();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, which is where ad load and show
        // results are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of that class in the activity's content. */
    private <T extends View> T shown(Class<T> type) {
        // Only direct children of the content frame are searched, so a view nested deeper is not
        // found.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (type.isInstance(content.getChildAt(i))) return type.cast(content.getChildAt(i));
        return null;
    }

    @Test
    public void interstitial() {
        // Before any load, an interstitial is not ready, and showing it must send nothing to
        // native code.
        assertFalse(admob.interstitialEnable());
        assertEquals(List.of(), nativeCallsOf(() -> { admob.showADInterstitial(); idle(); }));

        // After a load and an idle the ad is ready. Showing it and idling reports APICloseAdJNI,
        // and afterwards the ad is no longer ready.
        admob.loadADInterstitialStatic();
        idle();
        assertTrue(admob.interstitialEnable());
        assertEquals(List.of("APICloseAdJNI()"), nativeCallsOf(() -> { admob.showADInterstitial(); idle(); }));
        assertFalse(admob.interstitialEnable());
    }

    @Test
    public void rewarded() throws InterruptedException {
        // Polls up to 50 times at 100 ms, about 5 s in all. It drains the looper each round so a
        // load finished on another thread gets delivered.
        for (int i = 0; i < 50 && !admob.rewardVideoEnable(); i++) {   // the 1 s load thread
            Thread.sleep(100);
            idle();
        }
        assertTrue(admob.rewardVideoEnable());
        // The start call arrives during showADRewardVideo itself, but the reward only arrives
        // after the looper runs, and the video is then used up.
        assertEquals(List.of("APIStartPlayVideoJNI()"), nativeCallsOf(admob::showADRewardVideo));
        assertEquals(List.of("APIPlayVideoOkJNI()"), nativeCallsOf(AdmobAndroidTest::idle));
        assertFalse(admob.rewardVideoEnable());
    }

    @Test
    public void nativeAd() {
        // A native ad is ready after setup and the first idle, with no explicit load.
        assertTrue(admob.nativeAdEnable());
        // With a stretch of 1.5 by 2, the game rectangle (10, 20, 100, 50) becomes margins 15 and
        // 40 and a size of 150 by 100 screen pixels.
        activity.setDisplayStretch(1.5f, 2f);
        List<String> calls = nativeCallsOf(() -> assertEquals(1, admob.showNativeAd(10, 20, 100, 50)));
        assertEquals(List.of("APIShowNativeAdOkJNI()"), calls);
        NativeAdView view = shown(NativeAdView.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(List.of(15, 40, 150, 100), List.of(params.leftMargin, params.topMargin, params.width, params.height));

        assertEquals(1, admob.showNativeAd(0, 0, 100, 50));   // shown again: the earlier view goes
        assertNull(view.getParent());
        admob.hideNativeAd();
        assertNull(shown(NativeAdView.class));
        // Once hideNativeAd has run, showing again returns 0 instead of 1.
        assertEquals(0, admob.showNativeAd(10, 20, 100, 50));
    }

    @Test
    public void banner() {
        List<String> calls = nativeCallsOf(() -> assertTrue(admob.showBanner()));
        assertEquals(List.of("APIShowBannerAdOkJNI()"), calls);
        AdView banner = shown(AdView.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // The banner is 50 dp tall at the activity's DPI; for example, 480 dpi gives 150 px. It
        // spans the screen width and its top margin puts it on the bottom edge.
        int height = activity.getDPI() * 50 / 160;
        assertEquals(List.of(activity.getScreenWidth(), height, activity.getScreenHeight() - height),
                List.of(params.width, params.height, params.topMargin));

        admob.hideBanner();
        assertNull(banner.getParent());
        // Straight after hiding, showBanner fails. After an idle it succeeds again with a new
        // AdView.
        assertFalse(admob.showBanner());
        idle();
        assertTrue(admob.showBanner());
        assertNotSame(banner, shown(AdView.class));
    }
}
