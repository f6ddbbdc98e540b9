/*
 * Lets Unity script code restart the app and send messages back to one named GameObject.
 * getInstance creates a single shared instance bound to the first gameObject name it is given;
 * later calls return that instance and ignore their argument, and getInstanceInActivity returns
 * null until then. The constructor looks up UnityPlayer's currentActivity field and
 * UnitySendMessage method by reflection and caches the current activity, which RestartGame then
 * uses to relaunch the app's launch activity before ending the process.
 */
package com.elrotec.odinlibrary;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RestartManager extends Activity
{
    private static final String TAG = "RestartManager";
    private Class<?> _unityPlayerClass;
    private Field _unityPlayerActivityField;
    public Activity _activity;
    private Method _unitySendMessageMethod;
    private String gameObject;
    private static RestartManager _instance;

    public static RestartManager getInstanceInActivity()
    {
        return _instance;
    }

    /**
     * The gameObject argument only matters on the first call; with "A" then "B", messages still go
     * to "A".
     */
    public static RestartManager getInstance(String gameObject)
    {
        if (_instance == null)
        {
            _instance = new RestartManager(gameObject);
        }
        return _instance;
    }

    public void RestartGame()
    {
        Log.i(TAG, "调用Android重启");

        // makeRestartActivityTask builds an intent that clears the existing task and starts the
        // launch component as its root; startActivity hands it to the system before System.exit(0)
        // ends the process, so the launch still happens afterwards.
        Intent intent = Intent.makeRestartActivityTask(_activity.getPackageManager()
                .getLaunchIntentForPackage(_activity.getPackageName()).getComponent());
        _activity.startActivity(intent);
        System.exit(0);
    }

    /**
     * The lookups run in the order class, field, method, so a failure logs once and leaves that
     * member and all later ones null.
     */
    private RestartManager(String gameObject)
    {
        this.gameObject = gameObject;
        try
        {
            _unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            _unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
            _unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
        }
        catch (ClassNotFoundException e)
        {
            Log.i(TAG, "could not find UnityPlayer class: " + e.getMessage());
        }
        catch (NoSuchFieldException e)
        {
            Log.i(TAG, "could not find currentActivity field: " + e.getMessage());
        }
        catch (NoSuchMethodException e)
        {
            Log.i(TAG, "could not find UnityPlayer class: " + e.getMessage());
        }
        catch (Exception e) {
            Log.i(TAG, "unkown exception occurred locating getActivity(): " + e.getMessage());
        }

        getActivity();
    }

    /**
     * Caches the first non-null activity; currentActivity is static, so the object passed to
     * Field.get is ignored.
     */
    public Activity getActivity()
    {
        if (_activity == null)
        {
            try
            {
                // Get the Activity
                _activity = (Activity) _unityPlayerActivityField.get(_unityPlayerClass);
            }
            catch (IllegalArgumentException e)
            {
                Log.i(TAG, "error getting currentActivity: " + e.getMessage());
            }
            catch (IllegalAccessException e)
            {
                Log.i(TAG, "error getting currentActivity: " + e.getMessage());
            }
        }
        return _activity;
    }

    /**
     * When the method lookup failed, the call is only logged, so it does nothing outside a Unity
     * player; errors thrown during invocation are logged and swallowed.
     */
    public void UnitySendMessage(String methodName, String message)
    {
        if(_unitySendMessageMethod != null)
        {
            try
            {
                _unitySendMessageMethod.invoke(null, gameObject, methodName, message);
            }
            catch (IllegalArgumentException e)
            {
                Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
            }
            catch (IllegalAccessException e)
            {
                Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
            }
            catch (InvocationTargetException e)
            {
                Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
            }
        }
        else
        {
            Log.i(TAG, "UnitySendMessage: " + this.gameObject + ", " + methodName + ", " + message);
        }
    }
}
