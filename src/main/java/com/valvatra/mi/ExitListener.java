/*
 * Handles the SDK exit callback. When the reported code is 10001 it kills the app's own process;
 * any other code returns without doing anything.
 */
package com.valvatra.mi;

import com.xiaomi.gamecenter.sdk.OnExitListner;

final class ExitListener implements OnExitListner {
    private UnityPlayerActivity activity;

    ExitListener(UnityPlayerActivity unityPlayerActivity) {
        this.activity = unityPlayerActivity;
    }

    @Override
    public final void onExit(int code) {
        switch (code) {
            case 10001:
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            default:
                return;
        }
    }
}
