// Stand-in for the Huawei ads SDK, which is not served here: no network, no real ads.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.AdRequest;
import com.huawei.openalliance.ad.inter.listeners.SplashAdListener;

/** A filled splash shows as an orange screen, with the logo, if any, at its bottom. */
public class PPSSplashView extends FrameLayout {
    private String mAdId;
    private SplashAdListener mListener;

    public PPSSplashView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        mAdId = adId;
    }

    public void setLogo(View logo) {
        addView(logo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setAdListener(SplashAdListener listener) {
        mListener = listener;
    }

    /** What the user does in the splash goes here. */
    public SplashAdListener getAdListener() {
        return mListener;
    }

    public void loadAd() {
        AdRequest.send(mAdId, () -> {
            setBackgroundColor(Color.rgb(0xef, 0x6c, 0x00));
            mListener.onAdLoaded();
        }, code -> mListener.onAdFailedToLoad(code));
    }
}
