package com.elrotec.odinlibrary;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Looks for signs of an emulator in the lists that Unity2Android.IsSimulator passes. Empty entries,
 * which an empty field or a trailing comma leaves, are skipped so that they match nothing.
 */
public class CheckSimulator {
    private CheckSimulator() {
    }

    /**
     * True when a keyword occurs, case aside, in the device's Build identity, the package manager
     * has one of the features, or one of the paths exists.
     */
    public static boolean isSimulator(Context context, String[] keywords, String[] features, String[] paths) {
        String identity = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.MANUFACTURER + " "
                + Build.BRAND + " " + Build.DEVICE + " " + Build.PRODUCT + " " + Build.HARDWARE + " "
                + Build.BOARD).toLowerCase();
        for (String keyword : keywords) {
            if (!keyword.isEmpty() && identity.contains(keyword.toLowerCase())) {
                return true;
            }
        }
        for (String feature : features) {
            if (!feature.isEmpty() && context.getPackageManager().hasSystemFeature(feature)) {
                return true;
            }
        }
        for (String path : paths) {
            if (!path.isEmpty() && new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
