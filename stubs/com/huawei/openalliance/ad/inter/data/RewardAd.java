// Stand-in for the Huawei ads SDK, which is not served here: no network, no real ads.
package com.huawei.openalliance.ad.inter.data;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

public class RewardAd implements IRewardAd {
    private static IRewardAdStatusListener sShownListener;

    /** The listener of the ad shown last: what the user does in the video goes there. */
    public static IRewardAdStatusListener getShownListener() {
        return sShownListener;
    }

    @Override
    public void show(Context context, IRewardAdStatusListener listener) {
        sShownListener = listener;
        listener.onAdShown();
    }
}
