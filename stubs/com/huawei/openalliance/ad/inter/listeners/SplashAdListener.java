// Stand-in for the Huawei ads SDK, which is not served here: no network, no real ads.
package com.huawei.openalliance.ad.inter.listeners;

public interface SplashAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    /** Skipped by the user, or its time ran out. */
    void onAdDismissed();
}
