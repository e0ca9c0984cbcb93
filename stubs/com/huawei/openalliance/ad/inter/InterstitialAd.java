// Stand-in for the Huawei ads SDK, which is not served here: no network, no real ads.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

public class InterstitialAd {
    private static InterstitialAdListener sShownListener;

    private String mAdId;
    private InterstitialAdListener mListener;

    public InterstitialAd(Context context) {
    }

    /** The listener of the ad shown last: what the user does in the ad goes there. */
    public static InterstitialAdListener getShownListener() {
        return sShownListener;
    }

    public void setAdId(String adId) {
        mAdId = adId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AdRequest.send(mAdId, () -> mListener.onAdLoaded(), code -> mListener.onAdFailed(code));
    }

    public void show() {
        sShownListener = mListener;
        mListener.onAdOpened();
    }
}
