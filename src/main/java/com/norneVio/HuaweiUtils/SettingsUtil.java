/*
 * Reads and writes the user's privacy-agreement flag in the private preferences file
 * huawei_settings, and reads boolean meta-data from the app manifest.
 */
package com.norneVio.HuaweiUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SettingsUtil {
    private static final String KEY_AGREE_PROTOCOL = "agree_protocol";

    private final SharedPreferences mPreferences;

    private SettingsUtil(Context context) {
        mPreferences = context.getSharedPreferences("huawei_settings", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but all of them open the same preferences file, so a flag
     * set through one is read by the next.
     */
    public static SettingsUtil getInstance(Context context) {
        return new SettingsUtil(context);
    }

    /**
     * A boolean meta-data value of the application, false when absent.
     */
    public static boolean getMetaDataBooleanFromAppication(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean gives false when the key is missing or holds no boolean.
            return info.metaData != null && info.metaData.getBoolean(name);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the user agreed to the privacy agreement.
     */
    public boolean isAgreeProtocol() {
        return mPreferences.getBoolean(KEY_AGREE_PROTOCOL, false);
    }

    /**
     * Called by the game's privacy dialog, which then calls HuaweiAgent.reLoadVideo().
     */
    public void setAgreeProtocol(boolean agree) {
        // apply updates the in-memory value at once and writes to disk later, so isAgreeProtocol
        // sees the change right away.
        mPreferences.edit().putBoolean(KEY_AGREE_PROTOCOL, agree).apply();
    }
}
