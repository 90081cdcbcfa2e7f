/*
 * Sets the app id and key when the process starts and begins SDK initialization. The listener
 * passed in later sets splashEnded; appInfo is kept in a static field.
 */
package com.valvatra.mi;

import android.app.Application;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class MiAppApplication extends Application {
    /**
     * Written by InitListener and read by SplashActivity's polling loop; it stays false until the
     * SDK splash finishes.
     */
    public static boolean splashEnded;
    private static MiAppInfo appInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化参数
        appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_APP_ID");
        appInfo.setAppKey("YOUR_APP_KEY");
        //初期化
        MiCommplatform.Init(this, appInfo, new InitListener(this));
    }
}
