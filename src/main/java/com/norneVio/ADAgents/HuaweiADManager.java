/*
 * Holds, in one eagerly built process-wide instance, the Activity and app id given at start, with
 * the time of that call; HuaweiSplash reads the Activity here to build its view, so init must run
 * before any splash.
 */
package com.norneVio.ADAgents;

import android.app.Activity;

public class HuaweiADManager {
    private static final HuaweiADManager instance = new HuaweiADManager();

    private Activity mActivity;
    private String mAppId;
    /**
     * Wall-clock milliseconds at init; 0 until init runs.
     */
    private long mInitTime;

    public static HuaweiADManager getInstance() {
        return instance;
    }

    /**
     * Called once by the framework at start.
     */
    public void init(Activity activity, String appId) {
        mActivity = activity;
        mAppId = appId;
        mInitTime = System.currentTimeMillis();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getAppId() {
        return mAppId;
    }

    public long getInitTime() {
        return mInitTime;
    }
}
