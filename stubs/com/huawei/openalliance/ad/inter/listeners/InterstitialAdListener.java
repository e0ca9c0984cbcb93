// Stand-in for the Huawei ads SDK, which is not served here: no network, no real ads.
package com.huawei.openalliance.ad.inter.listeners;

public interface InterstitialAdListener {
    void onAdFailed(int errorCode);

    void onAdLoaded();

    void onAdClicked();

    void onAdClosed();

    void onAdOpened();
}
