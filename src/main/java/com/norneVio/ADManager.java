package com.norneVio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.libVigame.VigameLog;

import java.util.HashMap;

public class ADManager {
    private static final String TAG = "ADManager";
    private static final ADManager instance = new ADManager();

    // 按key存放当前显示在屏幕上的广告视图
    private final HashMap<String, View> mViews = new HashMap<>();

    public static ADManager getInstance() {
        return instance;
    }

    /**
     * 广告统计：type 0加载、1打开、2点击；result 1成功、0失败
     */
    public void onADTJ(ADParam adParam, int type, int result) {
        VigameLog.i(TAG, "onADTJ type=" + type + " result=" + result
                + " id=" + adParam.getId() + " code=" + adParam.getCode());
    }

    /**
     * Puts view on the screen of the Activity that it was created with, in place of the view held
     * under the same key.
     */
    public void addView(String key, View view, FrameLayout.LayoutParams params) {
        closeAd(key);
        ((Activity) view.getContext()).addContentView(view, params);
        mViews.put(key, view);
    }

    public void closeAd(String key) {
        View view = mViews.remove(key);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
