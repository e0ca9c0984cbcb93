/*
 * Checks the agent's behaviour for each ad type under Robolectric. Results are read from three
 * places: the events each ADParam records, the views added to the Activity's content frame, and
 * the logs written by ADManager's statistics and by each ad request. Time is advanced by hand on
 * the main looper, so timed steps such as the banner's start delay and reload interval are checked
 * to the millisecond.
 */
package com.norneVio.ADAgents;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.AdRequest;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.data.RewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.HuaweiUtils.SettingsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HuaweiAgentTest {
    private Activity activity;
    private ViewGroup content;
    /**
     * JUnit builds a new test instance for each test, so each test gets its own agent and
     * Activity.
     */
    private final HuaweiAgent agent = new HuaweiAgent();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // Robolectric's clock starts near 0: move it past the banner's first one-minute interval.
        idle(60_000);
        HuaweiADManager.getInstance().init(activity, "app");
        agent.setActivity(activity);
    }

    @After
    public void tearDown() {
        // bannerState is static: leave it as found.
        agent.closeBanner(new ADParam(0, ""));
        // Drops any splash entry that a test left in the process-wide ADManager without dismissing
        // it.
        ADManager.getInstance().closeAd("splash");
    }

    @Test
    public void splashShowsUntilDismissed() {
        ADParam param = new ADParam(1, "splash");
        agent.openSplash(param);
        idle(0);
        PPSSplashView splash = (PPSSplashView) content.getChildAt(0);
        // No child means that no logo was added to this splash.
        assertEquals(0, splash.getChildCount());
        assertEquals(asList("openSuccess"), param.getEvents());

        splash.getAdListener().onAdDismissed();
        // Dismissal removes the view from the screen as well as recording closed.
        assertEquals(0, content.getChildCount());
        assertEquals(asList("openSuccess", "closed"), param.getEvents());
    }

    @Test
    public void splashWithoutCodeFailsAndCloses() {
        ADParam param = new ADParam(1, "");
        agent.openSplash(param);
        idle(0);
        // An empty code fails the load, and the failure handler also dismisses, hence both events
        // and an empty screen.
        assertEquals(asList("openFail", "closed"), param.getEvents());
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void splashShowsTheNamedLogoAtTheBottom() {
        agent.openSplash("splash", "app", "game_logo");
        // No idle is needed here, because the view and its logo are added before the load result
        // arrives.
        ImageView logo = (ImageView) ((PPSSplashView) content.getChildAt(0)).getChildAt(0);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) logo.getLayoutParams()).gravity);
        assertEquals(activity.getResources().getIdentifier("game_logo", "drawable", activity.getPackageName()),
                shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void interstitialLoadsOpensAndReportsClickAndClose() {
        ADParam param = new ADParam(2, " interstitial ");
        agent.loadIntersitial(param);
        idle(0);
        agent.openIntersitial(param);
        InterstitialAd.getShownListener().onAdClicked();
        InterstitialAd.getShownListener().onAdClosed();
        assertEquals(asList("loadSuccess", "openSuccess", "clicked", "closed"), param.getEvents());
    }

    @Test
    public void interstitialFailures() {
        ADParam empty = new ADParam(2, null);
        agent.loadIntersitial(empty);
        idle(0);
        assertEquals(asList("loadFail"), empty.getEvents());

        ADParam neverLoaded = new ADParam(3, "interstitial");
        // Opening an interstitial that was never loaded records openFail at once, with no idle.
        agent.openIntersitial(neverLoaded);
        assertEquals(asList("openFail"), neverLoaded.getEvents());
    }

    @Test
    public void bannerWaitsForInitThenReloadsEveryMinuteUntilClosed() {
        ADParam param = new ADParam(4, "banner");
        agent.openBanner(param);
        // The banner appears exactly 12,000 ms after openBanner: at 11,999 ms the screen is still
        // empty.
        idle(11_999);
        assertEquals(0, content.getChildCount());
        idle(1);
        PPSBannerView banner = (PPSBannerView) content.getChildAt(0);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(asList("openSuccess"), param.getEvents());

        ADParam second = new ADParam(5, "banner");
        // A second banner request while one is showing is refused with openFail.
        agent.openBanner(second);
        assertEquals(asList("openFail"), second.getEvents());

        // After a minute the banner is replaced by a new view, still the only child, and
        // openSuccess is recorded again.
        idle(60_000);
        assertEquals(1, content.getChildCount());
        assertNotSame(banner, content.getChildAt(0));
        assertEquals(asList("openSuccess", "openSuccess"), param.getEvents());

        agent.closeBanner(param);
        idle(180_000);
        assertEquals(0, content.getChildCount());
        assertEquals(asList("openSuccess", "openSuccess", "closed"), param.getEvents());
    }

    @Test
    public void testFlagAsksForTheTestSlots() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("HUAWEI_AD_IS_TEST", true);
        // The agreement is set first, or the video slot would not be requested at all.
        SettingsUtil.getInstance(activity).setAgreeProtocol(true);
        agent.openBanner(new ADParam(4, "banner"));
        agent.loadVideo(new ADParam(6, "video"));
        idle(12_000);
        assertTrue(requested("j1pcnpx5tu"));
        assertTrue(requested("e7hm5vx799"));
    }

    @Test
    public void videoWaitsForPrivacyAgreementThenRewardsAndRestoresVolume() {
        ADParam param = new ADParam(6, "video");
        agent.loadVideo(param);
        idle(0);
        // Without the agreement the load is held back, so nothing is recorded and no request is
        // logged for the slot.
        assertTrue(param.getEvents().isEmpty());
        assertFalse(requested("video"));

        SettingsUtil.getInstance(activity).setAgreeProtocol(true);
        // reLoadVideo picks up the earlier request, so the same param then records loadSuccess.
        agent.reLoadVideo();
        idle(0);
        assertEquals(asList("loadSuccess"), param.getEvents());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        agent.openVideo(param);
        // The volume changed during playback must go back to the 5 seen when the video opened.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        IRewardAdStatusListener user = RewardAd.getShownListener();
        user.onAdCompleted();
        user.onRewarded();
        user.onAdClosed();
        // Completion and reward make the open count as a success; onRewarded adds no event of its
        // own.
        assertEquals(asList("loadSuccess", "openSuccess", "closed"), param.getEvents());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void videoClosedBeforeRewardFails() {
        SettingsUtil.getInstance(activity).setAgreeProtocol(true);
        ADParam param = new ADParam(6, "video");
        agent.loadVideo(param);
        idle(0);
        agent.openVideo(param);
        // Closing before onRewarded counts as a failed open.
        RewardAd.getShownListener().onAdClosed();
        assertEquals(asList("loadSuccess", "openFail", "closed"), param.getEvents());
        assertTrue(reported("type=1 result=0 id=6"));
        // The user is also told by a toast that the video did not finish.
        assertEquals("视频未播放完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoOpenedWithoutAdFailsAndCloses() {
        ADParam param = new ADParam(7, "video");
        agent.openVideo(param);
        // Without a loaded ad, the open fails and closes at once.
        assertEquals(asList("openFail", "closed"), param.getEvents());
        assertTrue(reported("type=1 result=0 id=7"));
    }

    private static boolean reported(String statistic) {
        // The trailing space keeps id=6 from matching a log for id=60.
        return ShadowLog.getLogsForTag("ADManager").stream().anyMatch(log -> log.msg.startsWith("onADTJ " + statistic + " "));
    }

    private static boolean requested(String slot) {
        // An exact match, so one slot id can't match another that merely contains it.
        return ShadowLog.getLogsForTag(AdRequest.TAG).stream().anyMatch(log -> log.msg.equals("request slot " + slot));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
