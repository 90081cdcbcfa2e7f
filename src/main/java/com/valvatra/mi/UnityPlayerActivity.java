/*
 * Hosts the Unity player and forwards lifecycle, input and memory events to it. It also handles
 * the SDK login result: a success stores the account in a static field, turns it into JSON and
 * sends it to Unity. On a launch where agreement was never saved, it shows a privacy dialog whose
 * agree and disagree handlers save consent or kill the process. After a login has set a session
 * id, Back opens the SDK exit flow instead of reaching Unity.
 */
package com.valvatra.mi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatra.mi.Helper.GameHelper;
import com.valvatra.mi.notch.StatusBarHelper;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements OnLoginProcessListener {

    /**
     * Assigned in onCreate before any of the forwarding callbacks below use it.
     */
    private UnityPlayer player;

    /**
     * Static so the static getAccountJson can read it; it holds the last successful login until
     * the next one overwrites it.
     */
    private static MiAccountInfo accountInfo;
    private Dialog agreementDialog;
    /**
     * Set only on a successful login; onKeyDown treats a non-empty value as the signal to route
     * Back to the SDK exit flow.
     */
    private String sessionId;

    /**
     * Created during construction on the main thread, so messages posted from the login callback
     * are handled on that thread's looper.
     */
    private Handler handler = new GameMessageHandler();

    /**
     * Code 30000 logs the stored account's uid, session and nickname, and 40000 shows a failure
     * toast; any other code, such as 70000, is ignored.
     */
    final class GameMessageHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 30000:
                    Log.e("MiGameSDK", "登陸成功" +
                            "\nuid:" + accountInfo.getUid() +
                            "\nsessionId:" + accountInfo.getSessionId() +
                            "\nnikeName:" + accountInfo.getNikename());

                    break;
                case 40000://登录失败
                    Toast.makeText(UnityPlayerActivity.this, "登陸失敗", Toast.LENGTH_SHORT).show();

                    break;

            }
        }

    }


    /**
     * Code 0 stores the account and session, posts 30000 and sends the account JSON to Unity under
     * id 14000. Code -102 and any unlisted code post 40000, -12 does nothing, and -18006 posts
     * 70000.
     */
    @Override
    public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {

        androidx.asynclayoutinflater.R.a(code);
        switch (code) {
            case 0:
                // Must be assigned before posting 30000 and calling getAccountJson, because both
                // read this field.
                accountInfo = miAccountInfo;
                sessionId = miAccountInfo.getSessionId();
                handler.sendEmptyMessage(30000);
                String json = getAccountJson();
                GameHelper.Instance.SendPlatformMessageToUnity(14000, json);
                break;
            case -102:
                //登陆失败
                handler.sendEmptyMessage(40000);
                break;
            case -12:
                break;
            case -18006:
                handler.sendEmptyMessage(70000);
                break;
            default:
                handler.sendEmptyMessage(40000);
        }

    }


    /**
     * Returns "" when no account is stored or when the uid, session id or nickname equals "".
     * Otherwise it returns an object such as {"uid":"42","sid":"s1","nick":"n1"}. A null value
     * passes these checks, and JSONObject.put then drops that key.
     */
    public static String getAccountJson() {
        if (accountInfo == null) {
            return "";
        }
        //传出到Unity用于获取
        String uid = accountInfo.getUid();
        if ("".equals(uid)) {
            return "";
        }

        String sessionId = accountInfo.getSessionId();
        if ("".equals(sessionId)) {
            return "";
        }

        String nikename = accountInfo.getNikename();
        if ("".equals(nikename)) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", accountInfo.getUid());
            jsonObject.put("sid", accountInfo.getSessionId());
            jsonObject.put("nick", accountInfo.getNikename());
        } catch (Exception exception) {
            androidx.asynclayoutinflater.R.a(exception);
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Decodes the stream as UTF-8 line by line and appends "\n" after every line, so two lines "a"
     * and "b" give "a\nb\n". On an IOException it prints the error and returns the text read so
     * far.
     */
    private static String readStream(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (
                UnsupportedEncodingException e1
        ) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            reader.close();
        } catch (
                IOException e
        ) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns null only when the asset cannot be opened; a failure while reading still yields
     * whatever text was read.
     */
    private String readAsset(String assetName) {
        String assetString = null;
        try {
            InputStream inputStream = getAssets().open(assetName);
            assetString = UnityPlayerActivity.readStream(inputStream);
        } catch (
                IOException e
        ) {
            e.printStackTrace();
        }
        return assetString;
    }

    /**
     * Uses the flag saved by onClickAgree to choose a path. If the flag is set, consent goes
     * straight to the SDK. Otherwise the text of assets/privacy.txt is shown in a dialog that
     * cannot be cancelled, so Back and outside taps cannot dismiss it.
     */
    private void showPrivacyDialog() {
        SharedPreferences sharedPreferences = getSharedPreferences("userAgreementResult", MODE_PRIVATE);
        boolean isAgreed = sharedPreferences.getBoolean("userAgreementResult", false);
        if (isAgreed) {
            MiCommplatform.getInstance().onUserAgreed(this);
        } else {
            String privacyPolicyText = readAsset("privacy.txt");
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show, null);
            TextView titleTextView = dialogView.findViewById(R.id.tv_title);
            titleTextView.setText("隐私政策");
            TextView contentTextView = dialogView.findViewById(R.id.tv_content);
            contentTextView.setText(privacyPolicyText);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            builder.setCancelable(false);
            // The window attributes are changed after show(), when the dialog's window exists.
            agreementDialog = builder.show();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = agreementDialog.getWindow().getAttributes();
            // Sizes the dialog to 90% of each screen dimension with integer division; for example,
            // 1080 x 2340 pixels gives 972 x 2106.
            params.width = dm.widthPixels * 9 / 10;
            params.height = dm.heightPixels * 9 / 10;
            agreementDialog.getWindow().setAttributes(params);
            // The transparent background leaves only the custom layout visible.
            agreementDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * agreementDialog is assigned only in the not-yet-agreed branch of showPrivacyDialog. No flag
     * is saved here, so the dialog appears again on the next launch.
     */
    public void onClickDisagree(View view) {
        agreementDialog.dismiss();
        // 用户不同意隐私协议，直接退出
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Requests permissions, reports consent to the SDK and saves the flag so later launches skip
     * the dialog; apply() writes the preference asynchronously.
     */
    public void onClickAgree(View view) {
        MiCommplatform.getInstance().requestPermission(this);
        MiCommplatform.getInstance().onUserAgreed(this);
        SharedPreferences sharedPreferences = getSharedPreferences("userAgreementResult", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("userAgreementResult", true);
        editor.apply();
        agreementDialog.dismiss();
    }

    /**
     * The result is shown as a toast by RealNameVerifyListener.
     */
    public void showVerify(View view) {
        MiCommplatform.getInstance().realNameVerify(this, new RealNameVerifyListener(this));
    }

    /**
     * Only ACTION_MULTIPLE events go straight to Unity here; single down and up events continue on
     * to onKeyDown and onKeyUp.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return player.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        player.configurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //握取刘海界面的高，和是否有刘海
        try {
            int resourceId = getApplicationContext().getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0)
                getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameHelper.Instance.Init(this);
        GameHelper.Instance.hideStatusBar(this);
        // The Unity player view becomes the whole content view and takes focus so that input
        // reaches it.
        player = new UnityPlayer(this);
        setContentView(player);
        player.requestFocus();
        StatusBarHelper.getInstance().attach(this);
        boolean hasNotchInScreen = StatusBarHelper.getInstance().hasNotch(getWindow());
        if (hasNotchInScreen) {
            int notchHeight = StatusBarHelper.getInstance().getNotchHeight(getWindow());//获取高度
            // The notch height is stored on GameHelper only when a notch is detected; otherwise
            // AirHeight keeps its previous value.
            GameHelper.Instance.AirHeight = notchHeight;
            StatusBarHelper.getInstance().applyTo(this);
        }
        onNewIntent(getIntent());
        // onCreate already runs on the UI thread, so runOnUiThread calls showPrivacyDialog
        // immediately rather than later.
        runOnUiThread(this::showPrivacyDialog);
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed before super.onDestroy. The SDK is told the main activity is
        // being destroyed only when GameHelper.SDKTypeValue is 2.
        player.destroy();
        super.onDestroy();

        switch (GameHelper.SDKTypeValue) {
            case 2:
                MiCommplatform.getInstance().onMainActivityDestory();
                break;
            default:
                break;
        }


    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        return player.injectEvent(motionEvent);
    }


    /**
     * Back is taken for the SDK exit dialog only after a login has set a non-empty session id.
     * Before that, and for every other key, the event goes to Unity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(sessionId)) {
            MiCommplatform.getInstance().miAppExit(this, new ExitListener(this));
            return true;

        }
        return player.injectEvent(keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return player.injectEvent(keyEvent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        player.lowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    /**
     * For request code 101 the loop logs the first permission that was not granted and stops.
     * Other request codes, and the case where every permission is granted, do nothing beyond the
     * super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //小米SDK,需要动态获取权限
        if (requestCode == 101) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.e("SuperFortress", "动态获取失败" + permissions[i]);
                    return;
                }
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        player.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.stop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return player.injectEvent(motionEvent);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only at TRIM_MEMORY_RUNNING_CRITICAL is Unity told memory is low.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            player.lowMemory();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        player.windowFocusChanged(hasFocus);
        // StatusBarHelper is applied again each time the window regains focus, whether or not a
        // notch was found, unlike the notch-only call in onCreate.
        if (hasFocus) {
            StatusBarHelper.getInstance().applyTo(this);
        }
    }
}
