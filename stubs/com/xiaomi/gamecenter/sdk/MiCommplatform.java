/*
 * Stand-in for the Mi game SDK's entry point (com.xiaomi.gamecenter.sdk), a sign-in service that no
 * registry serves. It shows no screens and reaches no server: Init ends the splash at once, miLogin
 * fails with -102 unless a test's own call gave it an account, realNameVerify fails unless a test's
 * own call set success, and miAppExit answers 10001 as if the player confirmed the exit.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;

public class MiCommplatform {
    private static final String TAG = "MiSDK";
    private static MiCommplatform instance = new MiCommplatform();

    private MiAccountInfo loginAccount;
    private boolean realNameVerified;

    /**
     * context and appInfo are ignored here, while the real SDK uses the app's id and key from
     * appInfo to start.
     */
    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        instance = new MiCommplatform();
        Log.i(TAG, "Init");
        listener.finishInitProcess(new ArrayList<String>(), 0);
        listener.onMiSplashEnd();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** Test hook: the account the next logins answer with; null makes them fail. */
    public void setLoginAccount(MiAccountInfo account) {
        loginAccount = account;
    }

    /** Test hook: whether realNameVerify answers onSuccess. */
    public void setRealNameVerified(boolean verified) {
        realNameVerified = verified;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Log.i(TAG, "miLogin");
        if (loginAccount == null) {
            listener.finishLoginProcess(-102, null);
        } else {
            listener.finishLoginProcess(0, loginAccount);
        }
    }

    public void realNameVerify(Activity activity, OnRealNameVerifyProcessListener listener) {
        listener.closeProgress();
        if (realNameVerified) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed");
    }

    public void requestPermission(Activity activity) {
        Log.i(TAG, "requestPermission");
    }

    public void onMainActivityDestory() {
        Log.i(TAG, "onMainActivityDestory");
    }
}
