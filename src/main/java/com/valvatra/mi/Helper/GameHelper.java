/*
 * Bridges a Unity game and the Android platform through a shared singleton: Unity calls
 * SendUnityMessageToPlatform with a numeric message id and parameters, and replies go back through
 * SendPlatformMessageToUnity, which packs seven fields into a JSON string and delivers it to the
 * OnMessage method of the Unity object named PlatformObject. Synchronous queries go through
 * GetStringFromPlatform, GetIntFromPlatform and GetLongFromPlatform, which map command ids to
 * locale, height and memory figures. Init must store the activity before any path that uses it,
 * such as toasts, login or the available-memory query. Message 1500 sets the static SDKTypeValue
 * that gates ids above 1999.
 */
package com.valvatra.mi.Helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.os.Debug;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valvatra.mi.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHelper
{
    /**
     * Created eagerly at class load and shared with other code; StatusBarHelper, for example, logs
     * through it.
     */
    public static GameHelper Instance = new GameHelper();
    /**
     * Value returned for command 1007 of GetIntFromPlatform; this class never assigns it beyond
     * the initial 0.
     */
    public int AirHeight = 0;
    /**
     * Filled with the default locale's country code when InitSDKType runs; empty until then.
     */
    public String Country_Code = "";


    /**
     * Static, so it is shared by every instance, and it is set by message 1500. While it is 0 or
     * below, SendUnityMessageToPlatform drops ids above 1999, but GetStringFromPlatform blocks
     * them only when it is exactly 0. Values 1 and 2 start the Mi login in InitSDKType.
     */
    public static int SDKTypeValue = 0;
    /**
     * Set by Init and null until then; SendUnityMessageToPlatform only logs a null here and still
     * runs its switch.
     */
    private UnityPlayerActivity m_Activity = null;

    /**
     * Together with m_MethodName, this names the GameObject and method that UnitySendMessage
     * targets for every reply.
     */
    private String m_PlatformObject = "PlatformObject";
    private String m_MethodName = "OnMessage";

    public String debugs = "";

    /**
     * Appends one newline-terminated line per call; for example, SetLog("28") followed by
     * SetLog("X") gives "28\nX\n".
     */
    public void SetLog(String pData)
    {
        debugs = debugs + pData + "\n";
    }

    /**
     * Keys mirror the parameter names exactly, including the iPararm spelling, so any receiver
     * must read the same keys. On a JSONException it logs and returns an empty string, which the
     * caller still sends to Unity.
     */
    public String GetJsonStr(int iMsgId, int iPararm1, int iPararm2, int iPararm3, String strParam1, String strParam2, String strParam3)
    {
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("iMsgId", iMsgId);
            obj.put("iPararm1", iPararm1);
            obj.put("iPararm2", iPararm2);
            obj.put("iPararm3", iPararm3);

            obj.put("strParam1", strParam1);
            obj.put("strParam2", strParam2);
            obj.put("strParam3", strParam3);

            return obj.toString();
        }
        catch (JSONException e)
        {
            Log.e("SuperFortress","Json error" + e.toString());
            return "";
        }

    }
    /**
     * Each overload fills the unused ints with 0 and the unused strings with "" before delegating
     * to the seven-argument form, so every payload carries all seven keys.
     */
    public void SendPlatformMessageToUnity(int iMsgId)
    {
        SendPlatformMessageToUnity(iMsgId, 0,0,0 , "", "", "");
    }
    public void SendPlatformMessageToUnity(int iMsgId, int iParam1)
    {
        SendPlatformMessageToUnity(iMsgId, iParam1, 0, 0, "", "", "");
    }

    public void SendPlatformMessageToUnity(int iMsgId, String strParam1)
    {
        SendPlatformMessageToUnity(iMsgId, 0,0,0, strParam1, "", "");
    }
    public void SendPlatformMessageToUnity(int iMsgId, String strParam1, String strParam2)
    {
        SendPlatformMessageToUnity(iMsgId,0,0,0,strParam1,strParam2,"");
    }
    public void SendPlatformMessageToUnity(int iMsgId, String strParam1, String strParam2, String strParam3)
    {
        SendPlatformMessageToUnity(iMsgId,0,0,0,strParam1,strParam2,strParam3);
    }

    /**
     * Every message is logged at error level under the SuperFortress tag before it is handed to
     * UnitySendMessage.
     */
    public void SendPlatformMessageToUnity(int iMsgId, int iPararm1, int iPararm2, int iPararm3 , String strParam1, String strParam2, String strParam3)
    {
        String strJson = GetJsonStr(iMsgId,iPararm1,iPararm2,iPararm3 , strParam1, strParam2, strParam3);
        Log.e("SuperFortress","SendPlatformMessageToUnity: " + strJson);
        UnityPlayer.UnitySendMessage(m_PlatformObject, m_MethodName, strJson);
    }

    /**
     * Must run before InitSDKType, message 1501, login or memory query 1001, because all of them
     * use the stored activity.
     */
    public void Init(UnityPlayerActivity unityPlayerActivity)
    {
        this.m_Activity = unityPlayerActivity;
    }

    /**
     * Records the country code and starts the Mi login for SDK types 1 and 2, passing the activity
     * for both arguments. It then posts a GameHelperRunnable to the UI thread, which needs
     * m_Activity to be set.
     */
    public void InitSDKType()
    {
        Country_Code = Locale.getDefault().getCountry();
        switch(SDKTypeValue)
        {
            case 1:
            case 2:
            {
                MiCommplatform.getInstance().miLogin(m_Activity,m_Activity);
                break;
            }
        }

        m_Activity.runOnUiThread(new GameHelperRunnable(this));
    }

    /**
     * Dispatches a Unity request by id. Ids above 1999 are dropped while SDKTypeValue is 0 or
     * negative, so 1500 must arrive first to enable them. For example, with SDKTypeValue 0, id
     * 2200 returns at the guard, while 1501 still shows its toast.
     */
    public void SendUnityMessageToPlatform(int iMsgId, int iParam1, int iParam2, int iParam3, int iParam4, String strParam1, String strParam2, String strParam3, String strParam4)
        throws JSONException
    {
        Log.e("SuperFortress", "SendUnityMessageToPlatform: " + "iMsgId：" + iMsgId + " iParam1:" + iParam1 + " iParam2:" + iParam2 + " iParam3:" + iParam3 + " iParam4:" + iParam4 + " strParam1:" + strParam1 + " strParam2:" + strParam2 + " strParam3:" + strParam3 + " strParam4:" + strParam4);
        // A null activity is only logged, not rejected, and the branches below still receive
        // m_Activity as it is.
        if(null == m_Activity)
        {
            Log.e("SuperFortress", "m_Activity is null");
        }
        HashMap<String,Object> pData = new HashMap<String, Object>();
        if(SDKTypeValue <= 0 && iMsgId > 1999)
        {
            return;
        }
        switch (iMsgId)
        {
            case 1500:
            {
                // For example, iParam1 2 sets SDKTypeValue to 2 and starts the Mi login through
                // InitSDKType.
                SDKTypeValue = iParam1;
                InitSDKType();
                break;
            }
            case 1501:
            {
                // Shows strParam1 as a short toast on the stored activity.
                Toast.makeText(m_Activity, strParam1, Toast.LENGTH_SHORT).show();
                break;
            }
            case 1502:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                break;
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2100:
            case 2101:
            case 2102:
            case 2300:
            case 2301:
            case 2302:
            {
                // Fetches the holder singleton and switches on the SDK type; the branches for
                // types 1 and 2 make no platform call and send no reply.
                GameHelperHolder holder = GameHelperHolder.Instance.instance;
                switch(SDKTypeValue)
                {
                    case 1:
                    case 2:
                    {

                        break;
                    }
                }
                break;
            }
            case 2200:
            case 2201:
            {
                GameHelperHolder holder = GameHelperHolder.Instance.instance;
                // strParam2 must parse as a number: Double.parseDouble throws
                // NumberFormatException on text such as "" and NullPointerException on null. Both
                // exceptions are unchecked, so they escape this method, which declares only
                // JSONException.
                double value = Double.parseDouble(strParam2);
                switch(SDKTypeValue)
                {
                    case 1:
                    case 2:
                    {

                        break;
                    }
                }
                break;
            }
            case 2202:
            {
                GameHelperHolder holder = GameHelperHolder.Instance.instance;
                // Parses strParam2 when iParam2 is positive and strParam1 otherwise; for example,
                // iParam2 1 with strParam2 "6.99" yields 6.99, while iParam2 0 parses strParam1
                // instead.
                double value = iParam2 > 0 ? Double.parseDouble(strParam2) : Double.parseDouble(strParam1);
                switch(SDKTypeValue)
                {
                    case 1:
                    case 2:
                    {

                        break;
                    }
                }
                break;
            }
            case 2900:
            {
                GameHelperHolder holder = GameHelperHolder.Instance.instance;
                // Both strParam1 and strParam2 must be numeric, under the same parsing rule as
                // 2200.
                double first = Double.parseDouble(strParam1);
                double second = Double.parseDouble(strParam2);
                switch(SDKTypeValue)
                {
                    case 1:
                    case 2:
                    {

                        break;
                    }
                }
                break;
            }
            case 2901:
            case 2902:
            {
                GameHelperHolder holder = GameHelperHolder.Instance.instance;
                double first = Double.parseDouble(strParam1);
                // Unlike 2900, this reads strParam1 and strParam3 and skips strParam2.
                double second = Double.parseDouble(strParam3);
                switch(SDKTypeValue)
                {
                    case 1:
                    case 2:
                    {

                        break;
                    }
                }
                break;
            }
            case 3010:
            case 4000:
            case 4001:
            case 4005:
                break;
            case 9999:
            {
                // Replies with id 9999, iPararm1 1 and the strings "123" and "456", so Unity
                // receives a full seven-key payload.
                SendPlatformMessageToUnity(9999,1,0,0,"123","456","");
                break;
            }
            case 14000:
            {
                // Starts the Mi login again with the activity for both arguments; unlike 1500 it
                // leaves SDKTypeValue unchanged, and it passes the guard only when SDKTypeValue is
                // positive, because 14000 exceeds 1999.
                MiCommplatform.getInstance().miLogin(m_Activity, m_Activity);
                break;
            }
            case 10000:
            case 10001:
            case 11000:
            case 11001:
            case 12000:
            case 12001:
            case 14001:
                break;
        }
    }

    /**
     * Returns the default locale's country code rather than a language, for example "US" for
     * en_US, and may be empty for locales without a country.
     */
    public String GetLanguage()
    {
        return Locale.getDefault().getCountry();
    }


    /**
     * Only 1004 and 14002 return data. Every other id, and any id above 1999 while SDKTypeValue is
     * exactly 0, yields an empty string.
     */
    public String GetStringFromPlatform(int iCmdId)
    {
        if(SDKTypeValue == 0 && iCmdId > 1999)
        {
            return "";
        }

        switch (iCmdId)
        {
            case 1004:
                return GetLanguage();

            case 14002:
            {
                // Reads the account JSON through a static method on the activity class, not
                // through m_Activity.
                return UnityPlayerActivity.getAccountJson();
            }

        }
        return "";

    }
    /**
     * Adds SYSTEM_UI_FLAG_FULLSCREEN to the decor view's flags only when it is missing, keeping
     * every other flag that is already set.
     */
    public void hideStatusBar(Activity act)
    {
        if(isStatusbarVisible(act))
        {
            int visibility = act.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN;
            act.getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }

    private boolean isStatusbarVisible(Activity act)
    {
        int visibility = act.getWindow().getDecorView().getSystemUiVisibility();
        // OR-ing in the flag leaves the value unchanged only when the bit is already set, so
        // equality means fullscreen is on and the status bar counts as hidden.
        if ((visibility | View.SYSTEM_UI_FLAG_FULLSCREEN) == visibility)
        {
            return false;
        }
        return true;

    }

    /**
     * Reads total physical memory from the first line of /proc/meminfo and returns it in bytes, or
     * 0 after an IOException.
     */
    protected long GetTotalMemory()
    {
        long mem = 0;
        try
        {
            RandomAccessFile file = new RandomAccessFile("/proc/meminfo", "r");
            String ret = file.readLine();
            file.close();
            // Cuts at the unit; for example, "MemTotal:  3809228 kB" becomes "MemTotal:  3809228".
            String SubStr = ret.split("kB")[0].trim();
            // the last whitespace-separated token is the size in kB
            String[] DatStr = SubStr.split("\\s+");
            // Shifting left by 10 multiplies by 1024, turning kB into bytes; for example, 3809228
            // becomes 3900649472.
            mem = Long.parseLong(DatStr[DatStr.length - 1]) << 10;
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return mem;
    }

    public int GetIntFromPlatform(int iCmdId)
    {
        int iRet = 0;
        switch (iCmdId)
        {
            case 1007:
            {
                // Reads the shared Instance rather than this object, so any GameHelper reports the
                // singleton's value.
                iRet = Instance.AirHeight;
                break;
            }
        }
        return iRet;
    }

    /**
     * Returns memory figures in bytes: 1002 gives total memory from /proc/meminfo, 1001 gives
     * system available memory from ActivityManager, and 1003 gives this process's total PSS. Any
     * other id returns 0.
     */
    public long GetLongFromPlatform(int iCmdId)
    {
        long lRet = 0;

        switch (iCmdId)
        {
            case 1002:
            {
                lRet = GetTotalMemory();
                break;
            }
            case 1001:
            {
                // The service lookup goes through the stored activity, so Init must have run
                // first.
                ActivityManager am = (ActivityManager) m_Activity.getSystemService(Context.ACTIVITY_SERVICE);
                MemoryInfo mi = new MemoryInfo();
                am.getMemoryInfo(mi);
                lRet = mi.availMem;
                break;
            }

            case 1003:
            {
                Debug.MemoryInfo pMemInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(pMemInfo);
                // getTotalPss reports kB, so the shift by 10 converts the value to bytes; for
                // example, 51200 becomes 52428800.
                lRet = pMemInfo.getTotalPss() << 10;
                break;
            }
        }
        return lRet;

    }

    /**
     * Ignores every parameter and returns 0 for any call.
     */
    public long GetLongFromPlatform2(int iCmdId,int iIndex,int iIndex2,int iZIndex,int iInType,String strIn1,String strIn2,String strIn3,String strIn4)
    {
        return 0;
    }
}
