// Stand-in for the Huawei ads SDK, which is not served here: no network, no real ads.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.huawei.openalliance.ad.inter.AdRequest;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

/** A filled banner shows as a green bar of its BannerSize's height. */
public class PPSBannerView extends View {
    private String mAdId;
    private BannerSize mBannerSize = BannerSize.BANNER;
    private BannerAdListener mListener;

    public PPSBannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        mAdId = adId;
    }

    public void setBannerSize(BannerSize bannerSize) {
        mBannerSize = bannerSize;
    }

    /** The stand-in never changes its ad by itself, as with 0. */
    public void setBannerRefresh(long interval) {
    }

    public void setAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    /** What the user does in the banner goes here. */
    public BannerAdListener getAdListener() {
        return mListener;
    }

    public void loadAd() {
        AdRequest.send(mAdId, () -> {
            setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
            mListener.onAdLoaded();
        }, code -> mListener.onAdFailedToLoad(code));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (mBannerSize.height * density));
    }
}
