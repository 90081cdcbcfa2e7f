/* Stand-in for the Mi game SDK's real-name verification callback (see MiCommplatform). */
package com.xiaomi.gamecenter.sdk;

public interface OnRealNameVerifyProcessListener {
    void closeProgress();

    void onSuccess();

    void onFailure();
}
