/*
 * Bridges plain Android code to the Unity player through reflection. getActivity caches
 * UnityPlayer.currentActivity, CallUnity invokes UnitySendMessage and reports success as a
 * boolean, and BuildResultContent and IsSimulator use "#SPLIT#" as the field separator.
 * IsSimulator passes three comma lists from its config to CheckSimulator.isSimulator and asks
 * EmulatorCheckUtil.readSysProperty only when that returns false.
 */
package com.elrotec.odinlibrary;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Unity2Android {
    private static Activity m_UnityActivity;
    public static Activity getActivity() {
        // A failed lookup leaves the cache null, so the next call tries again.
        if (m_UnityActivity == null) {
            try {
                Class unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                m_UnityActivity = (Activity) unityPlayerClass.getDeclaredField("currentActivity").get(unityPlayerClass);
            }
            catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException ue) {
            }
        }
        return m_UnityActivity;
    }

    /**
     * Returns false when the class or method is missing or the call fails;
     * InvocationTargetException wraps anything thrown inside UnitySendMessage.
     */
    public boolean CallUnity(String gameObject, String methodName, String message)
    {
        try {
            Class c = Class.forName("com.unity3d.player.UnityPlayer");
            Method unitySendMessageMethod = c.getMethod("UnitySendMessage", String.class, String.class, String.class);
            unitySendMessageMethod.invoke(null, gameObject, methodName, message);
        }
        catch (ClassNotFoundException e) {
            return false;
        }
        catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ue) {
            return false;
        }
        return true;
    }

    public String BuildResultContent(String imei, String cstr)
    {
        return (imei + "#SPLIT#" + cstr);
    }

    public boolean IsSimulator(String config)
    {
        // config needs at least six fields, and the sixth must be non-empty because split drops
        // trailing empty strings; otherwise indexing throws. Example:
        // "a#SPLIT#b#SPLIT#c#SPLIT#k1,k2#SPLIT#f#SPLIT#p" gives keyword_list {"k1","k2"}.
        String[] prop_list = config.split("#SPLIT#");
        String IMEI = prop_list[0];
        String db_user = prop_list[1];
        String trust_emulator_list = prop_list[2];

        String[] keyword_list = prop_list[3].split(",");
        String[] bad_feature_list = prop_list[4].split(",");
        String[] match_emulator_path = prop_list[5].split(",");
        if (CheckSimulator.isSimulator(getActivity(), keyword_list, bad_feature_list, match_emulator_path)) {
            return true;
        } else {
            return EmulatorCheckUtil.getSingleInstance().readSysProperty(getActivity());
        }
    }

    public boolean TestCall(String packName) {
        return false;
    }
}
