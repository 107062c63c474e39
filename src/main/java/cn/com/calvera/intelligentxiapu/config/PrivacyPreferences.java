/*
 * Stores and reads whether the user accepted the privacy agreement, as one boolean in a private
 * SharedPreferences file. A single shared instance is created lazily from the first Context passed
 * to getInstance, and later calls reuse it and ignore their argument.
 */
package cn.com.calvera.intelligentxiapu.config;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyPreferences {
    private static final String prefsName = "app_settings";
    private static final String privacyKey = "privacy_agreement";


    /**
     * This is volatile so a thread passing the unlocked first check never sees a partly built
     * instance.
     */
    private static volatile PrivacyPreferences instance;
    private final SharedPreferences preferences;

    private PrivacyPreferences(Context context) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    // 双重检查锁定的线程安全单例
    public static PrivacyPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (PrivacyPreferences.class) {
                if (instance == null) {
                    instance = new PrivacyPreferences(context);
                }
            }
        }
        return instance;
    }

    // 保存SharedPreferences中的隐私协议同意设置
    public void setPrivacyAgreed(boolean agreed) {
        preferences.edit().putBoolean(privacyKey, agreed).apply();
    }
    // 读取SharedPreferences中的隐私协议同意设置
    public boolean isPrivacyAgreed() {
        // Defaults to false, so before any save the agreement counts as not accepted.
        return preferences.getBoolean(privacyKey, false);
    }
}
