/*
 * Reports the outcome of a real-name verification started from UnityPlayerActivity.showVerify as a
 * short toast on that activity, while the closeProgress callback does nothing.
 */
package com.valvatra.mi;

import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;

final class RealNameVerifyListener implements OnRealNameVerifyProcessListener {
    private UnityPlayerActivity activity;

    RealNameVerifyListener(UnityPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void closeProgress() {
    }

    @Override
    public final void onSuccess() {
        Toast.makeText(activity, "实名认证成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFailure() {
        Toast.makeText(activity, "实名认证失败", Toast.LENGTH_SHORT).show();
    }
}
