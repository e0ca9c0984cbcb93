// Stand-in for the Huawei ads SDK, which is not served here: no network, no real ads.
package com.huawei.openalliance.ad.inter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.function.IntConsumer;

/**
 * One ad request of the stand-in: it fills when its ad id is not empty and fails with
 * ERROR_NO_AD_ID when it is empty. The result comes on the main looper after the call returns.
 */
public final class AdRequest {
    public static final String TAG = "HiAd";
    public static final int ERROR_NO_AD_ID = 1;

    public static void send(final String adId, final Runnable onFilled, final IntConsumer onFailed) {
        Log.i(TAG, "request slot " + adId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adId)) {
                onFailed.accept(ERROR_NO_AD_ID);
            } else {
                onFilled.run();
            }
        });
    }
}
