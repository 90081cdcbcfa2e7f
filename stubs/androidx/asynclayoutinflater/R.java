/*
 * Stand-in for an outside reporting hook that UnityPlayerActivity calls as
 * androidx.asynclayoutinflater.R.a; no registry here serves it. It logs what it is given.
 */
package androidx.asynclayoutinflater;

import android.util.Log;

public final class R {
    private static final String TAG = "Report";

    public static void a(int code) {
        Log.i(TAG, "code " + code);
    }

    public static void a(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
