/*
 * Shows the splash layout and checks every 100 ms whether the SDK splash has ended, then opens
 * UnityPlayerActivity and finishes itself. Message 1000 is the polling step and 2000 the launch
 * step, and onCreate sends the first poll.
 */
package com.valvatra.mi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SplashActivity extends Activity {        //引入闪屏

    private SplashHandler handler = new SplashHandler();

    private MiAppApplication application = null;

    final class SplashHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1000:
                    // Without an application reference the wait is skipped and the launch step
                    // follows after 100 ms.
                    if (application != null) {
                        if (MiAppApplication.splashEnded) { //开屏已结束
                            this.sendEmptyMessageDelayed(2000, 100);
                        } else {
                            // Posts the poll again, so the loop keeps running every 100 ms until
                            // splashEnded becomes true, with no upper limit on waiting.
                            this.sendEmptyMessageDelayed(1000, 100);
                        }

                    } else {
                        this.sendEmptyMessageDelayed(2000, 100);
                    }
                    break;
                case 2000:
                    Intent intent = new Intent(SplashActivity.this, UnityPlayerActivity.class);
                    SplashActivity.this.startActivity(intent);
                    // Finishing removes the splash from the back stack, so pressing Back in the
                    // game does not return here.
                    SplashActivity.this.finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        application = (MiAppApplication) getApplication();
        // The first poll runs only after the application reference is assigned on the line above,
        // since the handler reads it.
        handler.sendEmptyMessage(1000);
    }
}
