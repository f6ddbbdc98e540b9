/*
 * Checks Unity2Android's bridge calls: getActivity caching UnityPlayer's activity, CallUnity
 * forwarding a message, TestCall, and IsSimulator. IsSimulator reads a BuildResultContent string
 * and finds an emulator by a Build keyword, a package feature, an existing path or emulator system
 * properties.
 */
package com.elrotec.odinlibrary;

import android.app.Activity;
import android.view.Surface;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import static game.UnityGameExample.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Unity2AndroidTest {
    private final Unity2Android bridge = new Unity2Android();

    /**
     * Places the three comma-separated lists as the last three fields, after the imei and two
     * fixed fields.
     */
    private boolean isSimulator(String keywords, String features, String paths) {
        return bridge.IsSimulator(bridge.BuildResultContent("860000000000001",
                "player#SPLIT#trusted#SPLIT#" + keywords + "#SPLIT#" + features + "#SPLIT#" + paths));
    }

    @Test
    public void getActivityCachesUnitysCurrentActivityOnceFound() throws Exception {
        Activity game = startGame("portrait", Surface.ROTATION_0, 0);
        UnityPlayer.currentActivity = null;
        // With Unity holding no activity and nothing cached yet, null comes back.
        assertNull(Unity2Android.getActivity());

        UnityPlayer.currentActivity = game;
        assertSame(game, Unity2Android.getActivity());
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
        // Once found, the activity is kept, and a later change to currentActivity is not seen.
        assertSame(game, Unity2Android.getActivity());
    }

    @Test
    public void callUnityDeliversTheMessageToUnity() {
        assertTrue(bridge.CallUnity("Hero", "OnHit", "42"));
        // UnityPlayer logs each message as GameObject.method(message) under the tag UnityPlayer.
        assertEquals("Hero.OnHit(42)", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }

    @Test
    public void testCallAnswersFalse() {
        assertFalse(bridge.TestCall("com.elrotec.game"));
    }

    @Test
    public void isSimulatorMatchesKeywordFeatureOrPath() throws Exception {
        Activity game = startGame("portrait", Surface.ROTATION_0, 0);
        // Neither keyword occurs in the Build identity here, the feature is off and the path is
        // absent, so no sign is found.
        assertFalse(isSimulator("goldfish,sdk_gphone", "android.hardware.fake", "/no/such/path"));
        // Keywords match case aside, and the identity contains robolectric.
        assertTrue(isSimulator("goldfish,ROBOLECTRIC", "android.hardware.fake", "/no/such/path"));
        // The first file-system root always exists, so the second path matches.
        assertTrue(isSimulator("goldfish", "android.hardware.fake", "/no/such/path," + File.listRoots()[0]));
        // Turning the feature on makes the feature list match on its own.
        shadowOf(game.getPackageManager()).setSystemFeature("android.hardware.fake", true);
        assertTrue(isSimulator("goldfish", "android.hardware.fake", "/no/such/path"));
    }

    @Test
    public void isSimulatorSkipsEmptyEntries() throws Exception {
        startGame("portrait", Surface.ROTATION_0, 0);
        // An empty keyword would be contained in any identity; skipping empty entries keeps these
        // lists from matching.
        assertFalse(isSimulator("", "", ",/no/such/path"));
    }

    @Test
    public void isSimulatorReadsEmulatorSystemProperties() throws Exception {
        startGame("portrait", Surface.ROTATION_0, 0);
        // ro.kernel.qemu set to 1 is a sign even when no list matches.
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        assertTrue(isSimulator("goldfish", "android.hardware.fake", "/no/such/path"));
        ShadowSystemProperties.override("ro.kernel.qemu", "0");
        // A qemu value of 0 is no sign, but ranchu hardware is.
        ShadowSystemProperties.override("ro.hardware", "ranchu");
        assertTrue(isSimulator("goldfish", "android.hardware.fake", "/no/such/path"));
        // Empty hardware is no sign, so the result falls back to false.
        ShadowSystemProperties.override("ro.hardware", "");
        assertFalse(isSimulator("goldfish", "android.hardware.fake", "/no/such/path"));
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void isSimulatorNeedsSixFields() {
        // Only three fields follow the imei, so IsSimulator reads past the end of the split array.
        bridge.IsSimulator(bridge.BuildResultContent("860000000000001", "player#SPLIT#trusted#SPLIT#goldfish"));
    }
}
