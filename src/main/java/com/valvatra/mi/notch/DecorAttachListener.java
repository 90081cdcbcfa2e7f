/*
 * Calls StatusBarHelper.applyTo for the stored activity each time the decor view attaches to a
 * window, and does nothing on detach. StatusBarHelper.attach registers it.
 */
package com.valvatra.mi.notch;

import android.app.Activity;
import android.view.View;

final class DecorAttachListener implements View.OnAttachStateChangeListener {
    private Activity activity;
    private StatusBarHelper helper;
    DecorAttachListener(StatusBarHelper helper, Activity activity) {
        this.helper=helper;
        this.activity=activity;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        this.helper.applyTo(activity);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }
}
