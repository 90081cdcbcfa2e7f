/*
 * Receives the SDK initialization callbacks. Finishing initialization only logs a message, while
 * the end of the SDK splash sets the static flag that SplashActivity polls before it opens the
 * game.
 */
package com.valvatra.mi;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.OnInitProcessListener;

import java.util.List;

final class InitListener implements OnInitProcessListener {
    private MiAppApplication application;

    InitListener(MiAppApplication application) {
        this.application = application;
    }

    @Override
    public final void finishInitProcess(List<String> permissionArray, int state) {
        Log.e("SuperFortress", "小米平臺初始化成功");
    }

    @Override
    public final void onMiSplashEnd() {
        MiAppApplication.splashEnded = true;
    }

}
