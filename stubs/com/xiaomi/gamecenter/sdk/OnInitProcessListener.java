/* Stand-in for the Mi game SDK's init callback (see MiCommplatform). */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> permissionArray, int state);

    void onMiSplashEnd();
}
