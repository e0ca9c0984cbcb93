/*
 * Drives the ad agent through each ad type the way the game's framework would, under Robolectric:
 * splash, interstitial, banner and rewarded video, one after another. At the end it prints each
 * ADParam with its recorded events. User actions are played by calling the listeners that the
 * views or ads expose. The main looper is advanced by hand so that queued load results are
 * delivered.
 */
package com.norneVio.ADAgents;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.data.RewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.norneVio.ADParam;
import com.norneVio.HuaweiUtils.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Does the game's ad framework's part: mvn test -Dtest=HuaweiAgentExample
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiAgentExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This must come before any splash, which takes its Activity from HuaweiADManager.
        HuaweiADManager.getInstance().init(activity, "demo-app-id");
        HuaweiAgent agent = new HuaweiAgent();
        agent.setActivity(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);

        ADParam splash = new ADParam(1, "splash-slot");
        agent.loadSplash(splash);
        agent.openSplash(splash);
        // Idling for zero runs only the tasks already due, such as the posted load result.
        idle(Duration.ZERO);
        // The Activity has no layout of its own, so the ad view is content's first child.
        PPSSplashView splashView = (PPSSplashView) content.getChildAt(0);
        splashView.getAdListener().onAdDismissed(); // the user skips it
        // This overload takes no ADParam, so nothing is recorded for it; the earlier splash
        // already left the screen when it was dismissed.
        agent.openSplash("splash-slot", "demo-app-id", "game_logo"); // the game's own splash, with its logo
        idle(Duration.ZERO);
        splashView = (PPSSplashView) content.getChildAt(0);
        System.out.println("splash logo: " + splashView.getChildAt(0));
        splashView.getAdListener().onAdDismissed(); // its time ran out

        ADParam interstitial = new ADParam(2, "interstitial-slot");
        agent.loadIntersitial(interstitial);
        idle(Duration.ZERO);
        agent.openIntersitial(interstitial);
        // Returns the listener of the ad shown last, which here is this interstitial.
        InterstitialAd.getShownListener().onAdClicked();
        InterstitialAd.getShownListener().onAdClosed();

        ADParam banner = new ADParam(3, "banner-slot");
        agent.loadBanner(banner);
        agent.openBanner(banner);
        idle(Duration.ofMinutes(1)); // it waits for the SDK's init, then for a minute since the last load
        System.out.println("banner on screen: " + content.getChildAt(0));
        agent.closeBanner(banner);

        ADParam video = new ADParam(4, "video-slot");
        agent.loadVideo(video); // no privacy agreement yet: nothing is requested
        SettingsUtil.getInstance(activity).setAgreeProtocol(true);
        // Asks again for the video whose load was held back until the agreement.
        agent.reLoadVideo();
        idle(Duration.ZERO);
        agent.openVideo(video);
        IRewardAdStatusListener user = RewardAd.getShownListener();
        user.onAdCompleted();
        user.onRewarded();
        user.onAdClosed();

        for (ADParam param : new ADParam[] {splash, interstitial, banner, video}) {
            System.out.println(param);
        }
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
