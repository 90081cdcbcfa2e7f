/*
 * Each case starts from a fresh game screen with no stored account. It sends numbered messages
 * through SendUnityMessageToPlatform or asks through the Get…FromPlatform methods, and reads
 * Unity's replies back from the UnityPlayer log. Replies are JSON objects carrying iMsgId,
 * iPararm1 and string fields, and an account is JSON with uid, sid and nick. The main looper is
 * idled after each send, so replies the activity posts there are in the log before the asserts.
 */
package com.valvatra.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.valvatra.mi.Helper.GameHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

/** The test plays Unity's side: it calls GameHelper and reads what UnitySendMessage was given. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    /**
     * One fixed account, whose three fields assertAccount checks.
     */
    private static final MiAccountInfo ACCOUNT = new MiAccountInfo("1001", "sid-1", "nick");
    private UnityPlayerActivity activity;
    /**
     * GameHelper.Instance is one object shared by every test, so fields changed on it here, such
     * as AirHeight, are set back by hand.
     */
    private final GameHelper helper = GameHelper.Instance;

    @Before
    public void startGame() {
        // SDKTypeValue and the activity's static accountInfo outlive any one activity, so both are
        // reset before each case; otherwise an earlier test's login would still count.
        GameHelper.SDKTypeValue = 0;
        ReflectionHelpers.setStaticField(UnityPlayerActivity.class, "accountInfo", null);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private void send(int id, int param1, String str1, String str2) throws Exception {
        // The other three numbers go as 0 and the last two strings as empty; only id, param1, str1
        // and str2 vary in these tests.
        helper.SendUnityMessageToPlatform(id, param1, 0, 0, 0, str1, str2, "", "");
        // Replies the activity posts to the main thread reach the log only once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message Unity received, or null. */
    private static JSONObject lastUnityMessage() throws Exception {
        // Scans from the newest entry, so the latest reply wins.
        List<String> log = LaunchTest.unityLog();
        for (int i = log.size() - 1; i >= 0; i--) {
            // UnityPlayer logs "object.method: message", so cutting off the
            // PlatformObject.OnMessage prefix leaves the JSON.
            if (log.get(i).startsWith("PlatformObject.OnMessage: ")) {
                return new JSONObject(log.get(i).substring("PlatformObject.OnMessage: ".length()));
            }
        }
        return null;
    }

    private static void assertAccount(String json) throws Exception {
        JSONObject account = new JSONObject(json);
        assertEquals("1001", account.getString("uid"));
        assertEquals("sid-1", account.getString("sid"));
        assertEquals("nick", account.getString("nick"));
    }

    @Test
    public void loginSendsTheAccountToUnity() throws Exception {
        // The account is set after setup, on the instance the SDK's Init made. Message 1500 with
        // param1 1 must then bring a 14000 reply carrying the account JSON.
        MiCommplatform.getInstance().setLoginAccount(ACCOUNT);
        send(1500, 1, "", "");
        JSONObject message = lastUnityMessage();
        assertEquals(14000, message.getInt("iMsgId"));
        assertAccount(message.getString("strParam1"));
    }

    @Test
    public void loginBranches() throws Exception {
        // With no account set, param1 3 must leave no toast.
        send(1500, 3, "", "");
        assertNull(ShadowToast.getTextOfLatestToast());
        // With no account set, param1 2 must toast the failure text.
        send(1500, 2, "", "");
        assertEquals("登陸失敗", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Called directly, code -12 must stay silent while code -7 must toast the failure text.
        activity.finishLoginProcess(-12, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.finishLoginProcess(-7, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登陸失敗", ShadowToast.getTextOfLatestToast());
        // None of these failed paths may send Unity a reply.
        assertNull(lastUnityMessage());

        // Once an account is set, message 14000 must answer with the account JSON as well.
        MiCommplatform.getInstance().setLoginAccount(ACCOUNT);
        send(14000, 0, "", "");
        assertAccount(lastUnityMessage().getString("strParam1"));
    }

    @Test
    public void queriesAnswerFromTheAccountTheLocaleAndMemory() throws Exception {
        // With SDKTypeValue 1, query 14002 answers empty before a login and the account JSON after
        // a code-0 login. It answers empty again once the stored account has an empty nickname.
        GameHelper.SDKTypeValue = 1;
        assertEquals("", helper.GetStringFromPlatform(14002));
        activity.finishLoginProcess(0, ACCOUNT);
        assertAccount(helper.GetStringFromPlatform(14002));
        activity.finishLoginProcess(0, new MiAccountInfo("1001", "sid-1", ""));
        assertEquals("", helper.GetStringFromPlatform(14002));
        // Query 1004 answers the default locale's country code.
        assertEquals(Locale.getDefault().getCountry(), helper.GetStringFromPlatform(1004));

        // Query 1002 must equal MemTotal in bytes, taken from the host's /proc/meminfo. For a
        // first line "MemTotal: 8000000 kB", the digits give 8000000, and 8000000 × 1024 =
        // 8192000000.
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        assertEquals(Long.parseLong(memTotal.replaceAll("\\D", "")) * 1024, helper.GetLongFromPlatform(1002));
        // Query 1001 must answer availMem from ActivityManager.getMemoryInfo, which the shadow is
        // given a known value for.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(123456789L, helper.GetLongFromPlatform(1001));
        // Query 1003 is only checked to be non-negative.
        assertTrue(helper.GetLongFromPlatform(1003) >= 0);

        // Query 1007 answers AirHeight as it stands; the value is zeroed afterwards because
        // GameHelper.Instance is shared.
        helper.AirHeight = 88;
        assertEquals(88, helper.GetIntFromPlatform(1007));
        helper.AirHeight = 0;
    }

    @Test
    public void messagesFromUnity() throws Exception {
        // Message 1501 toasts str1.
        send(1501, 0, "hello", "");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // This first 2200 with a non-numeric str2 must not throw.
        send(2200, 0, "", "not a number");
        send(1500, 1, "", "");
        send(9999, 0, "", "");
        // The reply to 9999 must carry iMsgId 9999, iPararm1 1 and the strings 123 and 456, though
        // the message itself was sent with 0 and empty strings.
        JSONObject echo = lastUnityMessage();
        assertEquals(9999, echo.getInt("iMsgId"));
        assertEquals(1, echo.getInt("iPararm1"));
        assertEquals("123", echo.getString("strParam1"));
        assertEquals("456", echo.getString("strParam2"));

        // After the 1500 and 9999 messages, the same 2200 must throw NumberFormatException, and a
        // decimal str2 such as 6.5 must then pass.
        assertThrows(NumberFormatException.class, () -> send(2200, 0, "", "not a number"));
        send(2200, 0, "", "6.5");
    }

    @Test
    public void backExitsOnlyAfterALogin() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Before any login, back must be reported as handled, go to the player as an injected
        // event, and leave the process alive.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(LaunchTest.unityLog().stream().anyMatch(m -> m.startsWith("injectEvent")));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // After a code-0 login, the same key must kill the process.
        activity.finishLoginProcess(0, ACCOUNT);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void realNameCheckToastsTheResult() {
        // Without verification set the check toasts failure; once the MiCommplatform hook sets it,
        // the check toasts success.
        activity.showVerify(null);
        assertEquals("实名认证失败", ShadowToast.getTextOfLatestToast());
        MiCommplatform.getInstance().setRealNameVerified(true);
        activity.showVerify(null);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
    }
}
