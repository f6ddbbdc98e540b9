/*
 * Checks SafeAreaUtility against the display that startGame sets up: the cutout's safe inset from
 * API 28, a maker and feature check below it, and an orientation code from 1 to 4.
 */
package com.elrotec.odinlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import static game.UnityGameExample.startGame;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SafeAreaUtilityTest {

    @Test
    public void notchHeightIsTheCutoutsSafeInsetInPixels() throws Exception {
        startGame("portrait", Surface.ROTATION_0, 96);
        assertEquals(96, SafeAreaUtility.GetNotchHeight(null));

        // Rebuilding the game with no cutout must give 0.
        startGame("portrait", Surface.ROTATION_0, 0);
        assertEquals(0, SafeAreaUtility.GetNotchHeight(null));
    }

    @Test
    public void belowApi28TheVendorBranchGivesTheNotch() throws Exception {
        Activity activity = startGame("portrait", Surface.ROTATION_0, 0);
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 27 sends GetNotchHeight down its pre-28 branch; finally restores the
        // real level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            ShadowBuild.setManufacturer("OPPO");
            shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.hetero", true);
            // With this maker and feature the expected height is 80 pixels, though no cutout is
            // set.
            assertEquals(80, SafeAreaUtility.GetNotchHeight(null));

            ShadowBuild.setManufacturer("HUAWEI");
            // The same feature under another maker gives 0, so the feature alone is not enough.
            assertEquals(0, SafeAreaUtility.GetNotchHeight(null));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void screenOrientationComesFromConfigurationAndRotation() throws Exception {
        startGame("portrait", Surface.ROTATION_180, 0);
        // Portrait at 180 gives 1, portrait at 90 gives 2, landscape at 90 gives 3 and landscape
        // at 270 gives 4, so the code depends on both configuration and rotation.
        assertEquals(1, SafeAreaUtility.GetScreenOrientation());
        startGame("portrait", Surface.ROTATION_90, 0);
        assertEquals(2, SafeAreaUtility.GetScreenOrientation());
        startGame("landscape", Surface.ROTATION_90, 0);
        assertEquals(3, SafeAreaUtility.GetScreenOrientation());
        startGame("landscape", Surface.ROTATION_270, 0);
        assertEquals(4, SafeAreaUtility.GetScreenOrientation());
    }
}
