// Stand-in for the Huawei ads SDK, which is not served here: no network, no real ads.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.RewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Each slot is requested on its own and reported with one ad, or with its error code. */
public class RewardAdLoader implements IRewardAdLoader {
    private final String[] mAdIds;
    private RewardAdListener mListener;

    public RewardAdLoader(Context context, String[] adIds) {
        mAdIds = adIds;
    }

    @Override
    public void setListener(RewardAdListener listener) {
        mListener = listener;
    }

    @Override
    public void loadAds(int deviceType, boolean isTest) {
        for (final String adId : mAdIds) {
            AdRequest.send(adId, () -> {
                Map<String, List<IRewardAd>> ads = Collections.singletonMap(adId,
                        Collections.<IRewardAd>singletonList(new RewardAd()));
                mListener.onAdsLoaded(ads);
            }, code -> mListener.onAdFailed(code));
        }
    }
}
