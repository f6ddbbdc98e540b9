/*
 * Reports the size of the screen notch area in pixels and the current screen orientation as small
 * integers for Unity code. GetNotchHeight asks GetNotchType for a strategy: on Android 9 (API 28)
 * and later the platform DisplayCutout insets, on older versions a vendor-specific probe chosen
 * from Build.MANUFACTURER, and 0 when nothing matches. The activity always comes from
 * Unity2Android.getActivity. Each probe catches every Throwable and returns 0 on failure, so a
 * missing vendor class only means no notch is reported.
 */
package com.elrotec.odinlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class SafeAreaUtility {
    private static String TAG = "SafeAreaUtility";

    private enum NotchType {
        NONE,
        ANDROIDP,
        HUAWEI,
        XIAOMI,
        OPPO,
        VIVO
    }

    /**
     * 获取刘海屏区域(像素高度)
     *
     * @param unused 未使用
     */
    public static int GetNotchHeight(String unused) {
        // The parameter is ignored; on an API 30 device the result is the DisplayCutout value
        // whatever the manufacturer.
        NotchType t = GetNotchType();
        if (t == NotchType.ANDROIDP) {
            return GetNotchHeightAndroidP();
        }
        if (t == NotchType.HUAWEI) {
            return GetNotchHeightHuaWei();
        }
        if (t == NotchType.XIAOMI) {
            return GetNotchHeightXiaoMi();
        }
        if (t == NotchType.OPPO) {
            return GetNotchHeightOppo();
        }
        if (t == NotchType.VIVO) {
            return GetNotchHeightVivo();
        }
        return 0;
    }

    /**
     * 获取当前屏幕旋转方向
     *
     * @return int 返回数字,代表当前的屏幕方向
     * 1: 竖屏, 旋转 0 或 180 度,
     * 2: 竖屏, 其他旋转,
     * 3: 横屏, 旋转 0 或 90 度,
     * 4: 横屏, 其他旋转,
     * 0: 未知
     */
    public static int GetScreenOrientation() {
        // Needs Unity2Android.getActivity to return an activity; this method catches nothing.
        Context context = Unity2Android.getActivity();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int orientation = context.getResources().getConfiguration().orientation;
        // Example: landscape at ROTATION_270 returns 4, portrait at ROTATION_180 returns 1, and
        // any configuration orientation other than portrait or landscape returns 0.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                    return 3;
                }
                return 4;
            case Configuration.ORIENTATION_PORTRAIT:
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    return 1;
                }
                return 2;
            default:
                break;
        }
        return 0;
    }

    /**
     * 根据系统版本和厂商判断刘海屏类型
     */
    private static NotchType GetNotchType() {
        // The API level check wins over the manufacturer, so vendor probes run only below Android
        // 9.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return NotchType.ANDROIDP;
        } else {
            String manufacturer = Build.MANUFACTURER;
            // Upper-casing lets "Xiaomi" or "vivo" match, and contains also accepts names that
            // merely include the vendor string; the checks are tried in order HUAWEI, XIAOMI,
            // OPPO, VIVO.
            manufacturer = manufacturer.toUpperCase();
            if (manufacturer.contains("HUAWEI")) {
                return NotchType.HUAWEI;
            } else if (manufacturer.contains("XIAOMI")) {
                return NotchType.XIAOMI;
            } else if (manufacturer.contains("OPPO")) {
                return NotchType.OPPO;
            } else if (manufacturer.contains("VIVO")) {
                return NotchType.VIVO;
            }
        }
        return NotchType.NONE;
    }

    /**
     * Feature id passed to FtFeature.isFeatureSupport by GetNotchHeightVivo.
     */
    public static final int VIVO_NOTCH = 0x00000020;

    /**
     * Android9.0系统提供的刘海屏区域(像素高度)
     */
    private static int GetNotchHeightAndroidP() {
        // Reports the largest of the four safe insets, so whichever edge holds the cutout counts;
        // example: top 0, bottom 0, right 0, left 96 gives 96.
        int ret = 0;
        try {
            Activity activity = Unity2Android.getActivity();
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            // getRootWindowInsets is null when the decor view is not attached yet; the result is
            // then 0.
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    ret = Math.max(ret, displayCutout.getSafeInsetTop());
                    ret = Math.max(ret, displayCutout.getSafeInsetBottom());
                    ret = Math.max(ret, displayCutout.getSafeInsetRight());
                    ret = Math.max(ret, displayCutout.getSafeInsetLeft());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "(Android.SafeAreaUtility)");
        } catch (Throwable t) { }
        return ret;
    }

    /**
     * 华为刘海屏
     */
    private static int GetNotchHeightHuaWei() {
        try {
            Context context = Unity2Android.getActivity();
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // The methods are static, so the class object passed to invoke is ignored.
            boolean has = (boolean) HwNotchSizeUtil.getMethod("hasNotchInScreen").invoke(HwNotchSizeUtil);
            if (has) {
                Method getNotchSize = HwNotchSizeUtil.getMethod("getNotchSize");
                int[] retHW = (int[]) getNotchSize.invoke(HwNotchSizeUtil);
                // Only a two-element array is accepted and its second element is returned; any
                // other shape, or no notch, falls through to 0.
                if (retHW != null && retHW.length == 2) {
                    return retHW[1];
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "(Android.SafeAreaUtility)");
        } catch (Throwable t) { }

        return 0;
    }

    /**
     * 小米刘海屏幕
     */
    private static int GetNotchHeightXiaoMi() {
        int ret = 0;
        try {
            Context context = Unity2Android.getActivity();
            ClassLoader classLoader = context.getClassLoader();
            //反射android.os.SystemProperties这个类
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //调用get方法的反射对象
            Method get = SystemProperties.getMethod("get", String.class);
            //invoke调用,获得属性值
            String result = (String) get.invoke(SystemProperties, "ro.miui.notch");
            //判断属性值是否等于1,如果等于1,则是刘海屏
            boolean hasNotch = (result.compareTo("1") == 0);
            // Only a property value of exactly "1" counts as a notch; any other value gives 0.
            if (hasNotch) {
                //获取刘海屏高度的资源ID
                int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");

                // getIdentifier returns 0 when no such resource exists, so this guard leaves the
                // result at 0.
                if (resourceId > 0) {
                    ret = context.getResources().getDimensionPixelSize(resourceId);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "{Android}[SafeAreaUtility](GetNotchHeightXIAOMI)", e);
        } catch (Throwable t) { }
        return ret;
    }

    /**
     * 安卓OPPO刘海屏适配
     */
    private static int GetNotchHeightOppo() {
        int ret = 0;
        try {
            // With the feature present the result is the fixed 80; without it, 0.
            boolean hasNotch = Unity2Android.getActivity().getPackageManager().hasSystemFeature("com.oppo.feature.screen.hetero");
            if (hasNotch) {
                ret = 80;
            }
        } catch (Exception e) {
            Log.e(TAG, "{Android}[SafeAreaUtility](GetNotchHeightOPPO)", e);
        } catch (Throwable t) { }
        return ret;
    }

    /**
     * VIVO刘海屏适配
     * 刘海屏区域默认按80像素
     */
    private static int GetNotchHeightVivo() {
        int ret = 0;
        try {
            Context context = Unity2Android.getActivity();
            ClassLoader classLoader = context.getClassLoader();
            //反射android.util.FtFeature这个类
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            //调用isFeatureSupport的反射对象
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            //invoke调用,判断是否是刘海屏
            boolean hasNotch = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
            // Any true answer gives the fixed 80 with no measurement; false gives 0.
            if (hasNotch) {
                ret = 80;
            }
        } catch (Exception e) {
            Log.e(TAG, "{Android}[SafeAreaUtility](GetNotchHeightVIVO)", e);
        } catch (Throwable t) { }
        return ret;
    }

}
