/*
 * Connects an ad SDK to the ADParam and ADManager flow for splash, interstitial, banner and
 * rewarded video ads. Each load or open step reports its result through ADParam status methods and
 * a counter event through ADManager.onADTJ. Splash work goes to HuaweiSplash, and interstitials
 * are stored per ADParam id. Banners reschedule themselves on one Handler behind a state gate and
 * a one-minute interval, while video keeps one loaded rewarded ad until it is opened. setActivity
 * must run first, since views, loaders and the audio manager all use mActivity.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.huawei.openalliance.ad.inter.IRewardAdLoader;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.HuaweiUtils.SettingsUtil;
import com.libVigame.VigameLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HuaweiAgent {
    /**
     * Static flag, read again from the app metadata key HUAWEI_AD_IS_TEST in every openBanner and
     * loadVideo call; when true, those methods swap the placement code for a fixed test code, and
     * loadVideo also passes the flag to loadAds.
     */
    private static boolean IS_TEST = false;

    static final String TAG = "HuaweiAgent";
    /**
     * First argument to loadAds in loadVideo, passed to the reward loader as is.
     */
    private static final int DEVICE_TYPE = 4;

    private Activity mActivity;
    /**
     * Keyed by ADParam id and filled right after loadAd starts, so an entry exists even while the
     * load is pending or after it failed; a repeat load for the same id replaces the earlier ad.
     */
    private HashMap<Integer, InterstitialAd> mInterstitialAdMap = new HashMap<>();
    /**
     * Holds the param of a video load refused because the user has not agreed to the protocol;
     * reLoadVideo replays it.
     */
    private ADParam videoParam = null;

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void loadSplash(ADParam adParam) {
        VigameLog.i(TAG, "loadSplash, adParam.getId:" + adParam.getId() + " -- code:" + adParam.getCode());
        // No splash request happens at load time; the param is marked loaded at once and the real
        // request is made in openSplash.
        adParam.setStatusLoadSuccess();
    }

    public void openSplash(ADParam adParam) {
        VigameLog.i(TAG, "openSplash  adParam.getId:" + adParam.getId() + " -- code:" + adParam.getCode());
        // Passes the manager's app id and an empty logo name, plus adParam so the splash can
        // report its status back.
        new HuaweiSplash().openSplash(adParam.getCode(), HuaweiADManager.getInstance().getAppId(), "", adParam);
    }

    /**
     * Variant with no ADParam, so no load or open status is reported anywhere; only the given ids
     * and logo name reach the splash.
     */
    public void openSplash(String code, String appId, String gameLogoName) {
        VigameLog.i(TAG, "openSplash  adParam.getId:" + appId + " -- code:" + code);
        new HuaweiSplash().openSplash(code, appId, gameLogoName);
    }

    /**
     * Each call builds a new interstitial bound to mActivity, and its listener reports load, click
     * and close events to adParam.
     */
    public void loadIntersitial(final ADParam adParam) {
        VigameLog.i(TAG, "loadIntersitial  adParam.getId:" + adParam.getId() + " -- code:" + adParam.getCode());
        InterstitialAd interstitialAd = new InterstitialAd(mActivity);
        // A null or empty code becomes the empty string; any other code is trimmed before it is
        // set as the ad id.
        String code = "";
        if (!TextUtils.isEmpty(adParam.getCode())) {
            code = adParam.getCode().trim();
        }
        interstitialAd.setAdId(code);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                adParam.setStatusLoadFail();
                // onADTJ pairs used across this class: (0,0) load fail, (0,1) load success, (2,1)
                // click, (1,1) open success, (1,0) open fail.
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                VigameLog.i(TAG, "loadIntersitial, onAdFailed  errorCode = " + errorCode + " getId:" + adParam.getId());
            }

            @Override
            public void onAdLoaded() {
                adParam.setStatusLoadSuccess();
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                VigameLog.i(TAG, "loadIntersitial, onAdLoaded  getId:" + adParam.getId());
            }

            @Override
            public void onAdClicked() {
                adParam.onClicked();
                VigameLog.i(TAG, "loadIntersitial, onAdClicked  getId:" + adParam.getId());
                ADManager.getInstance().onADTJ(adParam, 2, 1);
            }

            @Override
            public void onAdClosed() {
                adParam.setStatusClosed();
                VigameLog.i(TAG, "loadIntersitial, onAdClosed  getId:" + adParam.getId());
            }

            @Override
            public void onAdOpened() {
                VigameLog.i(TAG, "loadIntersitial, onAdOpened ");
            }
        });

        interstitialAd.loadAd();
        mInterstitialAdMap.put(adParam.getId(), interstitialAd);
    }

    public void openIntersitial(final ADParam adParam) {
        InterstitialAd interstitialAd = mInterstitialAdMap.get(adParam.getId());
        if (interstitialAd != null) {
            // Success is reported straight after show(); the onAdOpened callback only logs.
            interstitialAd.show();
            adParam.openSuccess();
            ADManager.getInstance().onADTJ(adParam, 1, 1);
        } else {
            adParam.openFail();
            ADManager.getInstance().onADTJ(adParam, 1, 0);
        }

    }

    /**
     * Cleared by closeBanner and by the SDK close callback, and set again by each openBanner; a
     * load that finishes while it is false is closed instead of kept.
     */
    private boolean canAddBanner = true;
    /**
     * Time of the last successful banner load in ms; it starts at 0, so the first open always
     * passes the 60-second interval check.
     */
    private long bannerLoadedTime = 0L;
    /**
     * Bound to the thread that builds this agent; every banner retry is posted here.
     */
    private Handler mHandler = new Handler();
    /**
     * Last param given to openBanner, reused by bannerReOpenRunnable for retries.
     */
    private ADParam mbannerADParam;
    // 存放已创建的banner视图，关闭时用于停止其轮播刷新
    private SparseArray<PPSBannerView> mBannerViewArray = new SparseArray<>();
    // banner轮询加载轮询 1分钟
    private static final long BANNER_LOOP_TIME = 60 * 1000;
    /**
     * Static, so all instances share it; openBanner only starts a load while it equals LOAD_FAIL.
     */
    private static int bannerState = 0; // 0未加载，1加载完成，2加载中
    // banner未加载、加载完成和加载中
    private static final int LOAD_FAIL = 0;
    private static final int LOAD_COMPLETE = 1;
    private static final int LOAD_LOADING = 2;

    /**
     * Retry hook used after a failure, a close, an init wait or an early open; the failure, close
     * and interval paths remove any pending copy before they post it again.
     */
    private Runnable bannerReOpenRunnable = new Runnable() {
        @Override
        public void run() {
            if (mbannerADParam != null) {
                openBanner(mbannerADParam);
            }
        }
    };

    /**
     * The banner request itself is made in openBanner, so loading only marks the param ready.
     */
    public void loadBanner(ADParam adParam) {
        adParam.setStatusLoadSuccess();
    }

    /**
     * 打开banner，并按固定间隔轮询重新加载
     *
     * @param adParam
     */
    public void openBanner(final ADParam adParam) {
        canAddBanner = true;
        mbannerADParam = adParam;
        String code = adParam.getCode();
        // The metadata is read on every open, so a changed flag takes effect on the next retry.
        IS_TEST = SettingsUtil.getMetaDataBooleanFromAppication(mActivity, "HUAWEI_AD_IS_TEST");
        if (IS_TEST) {
            code = "j1pcnpx5tu";
        }

        VigameLog.i(TAG, "Banner bannerState=" + bannerState);
        // While the state is LOAD_LOADING or LOAD_COMPLETE, the call only reports openFail and
        // leaves the current banner as it is.
        if (canAddBanner && bannerState == LOAD_FAIL) {
            long loadedIntervalTime = System.currentTimeMillis() - bannerLoadedTime;
            VigameLog.i(TAG, "Banner loadedIntervalTime=" + loadedIntervalTime);
            // Example: a banner loaded at T and reopened at T+20000 ms gives 20000 < 60000, so the
            // else branch posts the retry 40000 ms later.
            if (loadedIntervalTime >= BANNER_LOOP_TIME) { // 当前时间距离上次加载间隔超过次播放间隔方可显示
                //  保证加载时的初始化完成
                long initTime = System.currentTimeMillis() - HuaweiADManager.getInstance().getInitTime();
                // Example: if init happened 5000 ms ago, the retry is posted 7000 ms later and the
                // call returns without changing state; the retry then sees at least 12000 ms and
                // goes on.
                if (initTime < 12000) {
                    mHandler.postDelayed(bannerReOpenRunnable, 12000 - initTime);
                    return;
                } else {
                    // Set before the view is built, so other openBanner calls fail fast until a
                    // callback changes the state.
                    bannerState =LOAD_LOADING;
                }


                final PPSBannerView bannerAd = new PPSBannerView(mActivity);

                bannerAd.setAdId(code);
                bannerAd.setBannerSize(BannerSize.BANNER);
                FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                adParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                // Detaches the view from any parent before ADManager adds it under the banner key.
                ViewGroup parent = (ViewGroup) bannerAd.getParent();
                if (parent != null) {
                    parent.removeView(bannerAd);
                }
                // The view is placed before its load starts, full width and anchored
                // bottom-centre.
                ADManager.getInstance().addView("banner", bannerAd, adParams);

                // 关闭轮播刷新
                bannerAd.setBannerRefresh(0);

                VigameLog.i(TAG, "start open Banner");
                // 广告加载监听器
                bannerAd.setAdListener(new BannerAdListener() {

                    // On failure the view leaves the array, the state returns to LOAD_FAIL and one
                    // retry is queued for BANNER_LOOP_TIME later.
                    @Override
                    public void onAdFailedToLoad(int eCode) {
                        VigameLog.i(TAG, "Banner onAdFailedToLoad   eCode=" + eCode);
                        ADManager.getInstance().onADTJ(adParam, 0, 0);
                        adParam.setStatusLoadFail();
                        adParam.openFail();
                        bannerAd.setBannerRefresh(0);
                        mBannerViewArray.remove(adParam.getId());
                        bannerState = LOAD_FAIL;
                        // 开启轮询：加载banner轮询 1分钟
                        mHandler.removeCallbacks(bannerReOpenRunnable);
                        mHandler.postDelayed(bannerReOpenRunnable, BANNER_LOOP_TIME);
                    }

                    @Override
                    public void onAdLoaded() {
                        VigameLog.i(TAG,  "Banner  onAdLoaded");
                        ADManager.getInstance().onADTJ(adParam, 1, 1);
                        adParam.openSuccess();
                        // canAddBanner can turn false between loadAd and this callback if
                        // closeBanner or onAdClosed runs in between; in that case the new banner
                        // is closed at once and the state stays LOAD_FAIL.
                        if (!canAddBanner) { // banner加载回调时，可添加banner有可能为false，做处理
                            closeBanner(adParam);
                        } else {
                            bannerState = LOAD_COMPLETE;
                        }

                        // Recorded in both branches, so the next open waits the full interval even
                        // after an immediate close.
                        bannerLoadedTime = System.currentTimeMillis();

                        // 开启轮询：加载banner轮询 1分钟
                        mHandler.removeCallbacks(bannerReOpenRunnable);
                        // This runnable is anonymous, so neither
                        // removeCallbacks(bannerReOpenRunnable) nor closeBanner can cancel it;
                        // only its canAddBanner check stops the reopen after a close.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Resetting to LOAD_FAIL lets the next openBanner pass the state
                                // gate. A full BANNER_LOOP_TIME has passed since
                                // bannerLoadedTime, so the interval check passes too.
                                bannerState = LOAD_FAIL;
                                if (canAddBanner) {
                                    openBanner(adParam);
                                }
                            }
                        }, BANNER_LOOP_TIME);
                    }

                    @Override
                    public void onAdClosed() {
                        VigameLog.i(TAG, "ADLog Banner onAdClosed");
                        // Works like closeBanner, but reports no closed status and still queues a
                        // retry; when that retry runs openBanner, canAddBanner is set true again.
                        canAddBanner = false;
                        bannerState = LOAD_FAIL;
                        PPSBannerView bannerView = mBannerViewArray.get(adParam.getId());
                        mBannerViewArray.remove(adParam.getId());
                        if (bannerView != null) {
                            bannerView.setBannerRefresh(0);
                        }
                        ADManager.getInstance().closeAd("banner");
                        mHandler.removeCallbacks(bannerReOpenRunnable);
                        // 开启轮询：加载banner轮询 1分钟
                        mHandler.postDelayed(bannerReOpenRunnable, BANNER_LOOP_TIME);
                    }
                });
                bannerAd.loadAd();
                mBannerViewArray.put(adParam.getId(), bannerAd);
                VigameLog.i(TAG, "ADLog @@ Banner start load");
            } else {
                mHandler.removeCallbacks(bannerReOpenRunnable);
                mHandler.postDelayed(bannerReOpenRunnable, BANNER_LOOP_TIME - loadedIntervalTime);
                VigameLog.i(TAG, "ADLog Banner after " + (BANNER_LOOP_TIME - loadedIntervalTime) + " to load");
            }
        } else {
            VigameLog.i(TAG, "ADLog  @@ Banner could not be open,set open failed");
            adParam.openFail();
        }
    }

    /**
     * Undoes what openBanner started: the reopen gate, the state, carousel refresh, the view in
     * ADManager and any pending bannerReOpenRunnable.
     */
    public void closeBanner(ADParam adParam) {
        VigameLog.i(TAG, "ADLog  @@ closeBanner");
        canAddBanner = false;
        bannerState = LOAD_FAIL;
        PPSBannerView bannerView = mBannerViewArray.get(adParam.getId());
        mBannerViewArray.remove(adParam.getId());
        if (bannerView != null) {
            bannerView.setBannerRefresh(0);
        }
        ADManager.getInstance().closeAd("banner");
        adParam.setStatusClosed();
        mHandler.removeCallbacks(bannerReOpenRunnable);
    }

    // 视频
    private IRewardAdLoader adLoader = null;
    /**
     * loadVideoParam receives the load callbacks and openVideoParam the show callbacks, so each
     * callback reports to the param of its own call.
     */
    private ADParam loadVideoParam = null;
    private IRewardAd mIRewardAd = null;
    private ADParam openVideoParam = null;
    /**
     * Music-stream volume read in openVideo and written back when the video closes.
     */
    private int currentVol = 0;
    /**
     * Set only by onRewarded; onAdClosed reads it to tell a finished video from one closed early,
     * then clears it.
     */
    private boolean openSuccess = false;
    public void loadVideo(ADParam adParam) {
        VigameLog.i(TAG, "loadVideo  adParam.getId:" + adParam.getId() + " -- code:" + adParam.getCode());
        // Without consent no request is sent; the param waits in videoParam until reLoadVideo
        // runs.
        if (!SettingsUtil.getInstance(mActivity).isAgreeProtocol()) {
            VigameLog.i(TAG, "fail to loadVideo ad,isAgreeProtocol = false");
            videoParam = adParam;
            return;
        }

        loadVideoParam = adParam;
        String code = "";
        if (!TextUtils.isEmpty(adParam.getCode())) {
            code = adParam.getCode().trim();
        }

        IS_TEST = SettingsUtil.getMetaDataBooleanFromAppication(mActivity, "HUAWEI_AD_IS_TEST");
        if (IS_TEST) {
            code = "e7hm5vx799";
        }

        // 先创建adloader，再调用loadAds进行广告请求
        adLoader = new RewardAdLoader(mActivity,
                new String[] { code });
        // Each call creates a new loader and listener and drops the reference to the previous
        // loader.
        adLoader.setListener(new RewardAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<IRewardAd>> rewardAds) {
                VigameLog.i(TAG, "onAdsLoaded, ad.size:" + rewardAds.size());
                Set<String> slotIds = rewardAds.keySet();
                for (String slotId : slotIds) {
                    List<IRewardAd> slotAds = rewardAds.get(slotId);
                    if (slotAds != null && !slotAds.isEmpty()) {
                        for (IRewardAd ad : slotAds) {
                            VigameLog.i(TAG, "loadVideo    onADLoad");
                            // Every ad of every slot passes through here, so mIRewardAd ends as
                            // the last ad in iteration order and load success is counted once per
                            // ad; two ads in one slot give two (0,1) events.
                            if (loadVideoParam != null) {
                                ADManager.getInstance().onADTJ(loadVideoParam, 0, 1);
                                loadVideoParam.setStatusLoadSuccess();
                                mIRewardAd = ad;
                            }
                        }
                    }
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                VigameLog.e(TAG, "fail to load ad, errorCode is:" + errorCode);
                if (loadVideoParam != null) {
                    ADManager.getInstance().onADTJ(loadVideoParam, 0, 0);
                    loadVideoParam.setStatusLoadFail();
                }
            }
        });

        adLoader.loadAds(DEVICE_TYPE, IS_TEST);
    }

    /**
     * Shows the ad kept by the last successful load, and its listener turns the reward and close
     * events into open success or failure.
     */
    public void openVideo(ADParam adParam) {
        // 播放广告前获取当前音量
        currentVol = ((AudioManager) (mActivity.getSystemService(Context.AUDIO_SERVICE))).getStreamVolume(AudioManager.STREAM_MUSIC);
        openVideoParam = adParam;
        // mIRewardAd is not cleared after show, so a second openVideo calls show on the same ad
        // object again; with no loaded ad the open fails at once.
        if (mIRewardAd != null) {
            mIRewardAd.show(mActivity, new IRewardAdStatusListener() {
                @Override
                public void onAdShown() {
                    VigameLog.i(TAG, "loadVideo   onADShow");
                }

                @Override
                public void onAdClicked() {
                    VigameLog.i(TAG, "loadVideo   onADClick");
                    if (openVideoParam != null) {
                        ADManager.getInstance().onADTJ(openVideoParam, 2, 1);
                        openVideoParam.onClicked();
                    }
                }

                @Override
                public void onAdCompleted() {
                    VigameLog.i(TAG, "loadVideo   onVideoComplete");
                }

                @Override
                public void onAdClosed() {
                    VigameLog.i(TAG, "loadVideo   onADClose");
                    if (openVideoParam != null) {
                        // A close with no reward before it counts as an open failure, and a toast
                        // tells the user the video did not finish.
                        if (!openSuccess) {
                            openVideoParam.openFail();
                            ADManager.getInstance().onADTJ(openVideoParam, 1, 0);
                            Toast.makeText(mActivity, "视频未播放完成", Toast.LENGTH_SHORT).show();
                        }

                        openVideoParam.setStatusClosed();
                        openVideoParam = null;
                    }
                    // Cleared even when openVideoParam is null, so the next show starts
                    // unrewarded.
                    openSuccess = false;

                    // 关闭页面后恢复播放前的音量
                    ((AudioManager) (mActivity.getSystemService(Context.AUDIO_SERVICE))).setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);
                }

                @Override
                public void onRewarded() {
                    VigameLog.i(TAG, "loadVideo   onReward");
                    if (openVideoParam != null) {
                        // Success is reported when the reward arrives, not on close; onAdClosed
                        // then only marks the param closed.
                        openSuccess = true;
                        ADManager.getInstance().onADTJ(openVideoParam, 1, 1);
                        openVideoParam.openSuccess();
                    }
                }

                @Override
                public void onAdError(int errorCode, int extra) {
                    VigameLog.i(TAG, "loadVideo   adError " + errorCode + " " + extra);
                    // Errors report failure but leave openVideoParam set; onAdClosed clears it if
                    // that callback follows.
                    if (openVideoParam != null) {
                        openVideoParam.openFail();
                        ADManager.getInstance().onADTJ(openVideoParam, 1, 0);
                    }
                }
            });
        } else {
            // openVideoParam was just assigned, so this check only guards against a null adParam.
            if (openVideoParam != null) {
                openVideoParam.openFail();
                ADManager.getInstance().onADTJ(openVideoParam, 1, 0);
                openVideoParam.setStatusClosed();
            }
        }
    }

    /**
     * 待用户隐私协议，重新加载视频
     */
    public void reLoadVideo(){
        // Replays the deferred load once; if nothing was deferred, the call does nothing.
        if(videoParam != null){
            loadVideo(videoParam);
            videoParam = null;
        }
    }
}
