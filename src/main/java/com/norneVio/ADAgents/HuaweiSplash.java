/*
 * Shows a full-screen splash ad over the current Activity and reports how it went. openSplash
 * builds the splash view on the Activity stored by HuaweiADManager and adds a logo if one
 * resolves. It registers the view with ADManager under the key "splash", then starts the load. The
 * listener records events on the ADParam and logs statistics through ADManager. On dismissal or
 * failure it removes the view again.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.listeners.SplashAdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.libVigame.VigameLog;
import com.norneVio.ADManager;
import com.norneVio.ADParam;

public class HuaweiSplash {
    static final String TAG = "HuaweiSplash";

    public void openSplash(String code, String appId, String gameLogoName) {
        // Without an ADParam no events or statistics are recorded, though the view is still
        // removed on dismissal.
        openSplash(code, appId, gameLogoName, null);
    }

    /**
     * 全屏显示开屏广告，gameLogoName为应用内drawable的名字时在底部显示游戏logo
     */
    public void openSplash(String code, String appId, String gameLogoName, final ADParam adParam) {
        VigameLog.i(TAG, "openSplash appId:" + appId + " -- code:" + code);
        Activity activity = HuaweiADManager.getInstance().getActivity();
        PPSSplashView splashView = new PPSSplashView(activity);
        splashView.setAdId(code);
        // getIdentifier returns 0 when no drawable has that name, and then no logo is added.
        int logoId = activity.getResources().getIdentifier(gameLogoName, "drawable", activity.getPackageName());
        if (logoId != 0) {
            ImageView logo = new ImageView(activity);
            logo.setImageResource(logoId);
            splashView.setLogo(logo);
        }
        splashView.setAdListener(new SplashAdListener() {
            @Override
            public void onAdLoaded() {
                VigameLog.i(TAG, "Splash onAdLoaded");
                if (adParam != null) {
                    adParam.openSuccess();
                    // Type 1 with result 1 is a successful open, by onADTJ's own key.
                    ADManager.getInstance().onADTJ(adParam, 1, 1);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                VigameLog.i(TAG, "Splash onAdFailedToLoad errorCode=" + errorCode);
                if (adParam != null) {
                    adParam.openFail();
                    ADManager.getInstance().onADTJ(adParam, 1, 0);
                }
                // A failed load also removes the view and records closed, so the events read
                // openFail then closed.
                onAdDismissed();
            }

            @Override
            public void onAdDismissed() {
                VigameLog.i(TAG, "Splash onAdDismissed");
                ADManager.getInstance().closeAd("splash");
                if (adParam != null) {
                    adParam.setStatusClosed();
                }
            }
        });
        // The view is registered before loading so that the dismissal handler finds it to remove;
        // a splash already held under that key is removed first.
        ADManager.getInstance().addView("splash", splashView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashView.loadAd();
    }
}
