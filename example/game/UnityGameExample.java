/*
 * Runs the library's Unity-facing calls inside a Robolectric test the way a game's scripts would,
 * and prints each result. startGame clears two cached singletons and builds an activity with the
 * chosen orientation, rotation and display cutout. It then registers that activity as the launcher
 * activity and hands it to UnityPlayer; the library's tests use it for the same setup.
 * restartAndCatchExit turns the System.exit inside RestartGame into a returned status. play reads
 * its inputs from -D properties, each with a default, and calls RestartGame last.
 */
package game;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.Surface;
import android.view.ViewRootImpl;

import com.elrotec.odinlibrary.CommandUtil;
import com.elrotec.odinlibrary.RestartManager;
import com.elrotec.odinlibrary.SafeAreaUtility;
import com.elrotec.odinlibrary.Unity2Android;
import com.unity3d.player.UnityPlayer;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the game's part: builds the activity that Unity's player would hold, then calls the
 * library's jobs as the game's C# does and prints each result. Inputs come from -D properties.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    /** Builds the game's activity as Unity's player would and registers it as the launch activity. */
    public static Activity startGame(String orientation, int rotation, int notch) throws Exception {
        // A new game process holds no activity or manager cached from an earlier one.
        ReflectionHelpers.setStaticField(Unity2Android.class, "m_UnityActivity", null);
        // RestartManager keeps the game object given to its first getInstance, so without this
        // reset a later run would keep an earlier name.
        ReflectionHelpers.setStaticField(RestartManager.class, "_instance", null);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // decor view has the ViewRootImpl used below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Configuration config = activity.getResources().getConfiguration();
        config.orientation = "landscape".equals(orientation)
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        // Writing the configuration back makes later reads of getConfiguration see the new
        // orientation.
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotation);
        // A notch of 0 or less adds no cutout, which reads back as a notch height of 0.
        if (notch > 0) {
            ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
            InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
            // The top safe inset equals notch: with notch 96 the cutout is a 100 by 96 pixel
            // rectangle, and SafeAreaUtilityTest expects GetNotchHeight to return 96.
            state.setDisplayCutout(new DisplayCutout(Insets.of(0, notch, 0, 0), null,
                    new Rect(0, 0, 100, notch), null, null));
            root.getInsetsController().onStateChanged(state);
            // Runs the work that the inset change posted to the main looper before the activity is
            // returned.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ComponentName launcher = new ComponentName(activity.getPackageName(), Activity.class.getName());
        // Registering the activity under MAIN and LAUNCHER lets a lookup of the package's launch
        // intent find it, and RestartManagerTest expects RestartGame's started intent to name it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        UnityPlayer.currentActivity = activity;
        return activity;
    }

    /** Runs RestartGame and answers the status it passed to System.exit, or null when it did not exit. */
    public static Integer restartAndCatchExit(RestartManager manager) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the test running and lets finally put the old
            // manager back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status rides in the message and is parsed back below, so RestartGame
                // stops without ending the JVM.
                throw new SecurityException(Integer.toString(status));
            }
        });
        try {
            manager.RestartGame();
            return null;
        } catch (SecurityException e) {
            return Integer.valueOf(e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void play() throws Exception {
        String gameObject = System.getProperty("gameObject", "GameManager");
        String method = System.getProperty("method", "OnAndroidMessage");
        String message = System.getProperty("message", "hello from Android");
        String command = System.getProperty("command", "echo odin | tr a-z A-Z");
        Activity activity = startGame(System.getProperty("orientation", "portrait"),
                Integer.parseInt(System.getProperty("rotation", String.valueOf(Surface.ROTATION_0))),
                Integer.parseInt(System.getProperty("notch", "96")));
        ShadowLog.stream = System.out;

        Unity2Android bridge = new Unity2Android();
        System.out.println("GetScreenOrientation: " + SafeAreaUtility.GetScreenOrientation());
        System.out.println("GetNotchHeight: " + SafeAreaUtility.GetNotchHeight(""));
        System.out.println("CallUnity: " + bridge.CallUnity(gameObject, method, message));
        // The config is the imei plus five #SPLIT# fields, the last three being comma-separated
        // keywords, features and paths; IsSimulator fails with fewer fields.
        String config = bridge.BuildResultContent(System.getProperty("imei", "860000000000001"),
                System.getProperty("emulatorConfig",
                        "player#SPLIT#trusted#SPLIT#goldfish,sdk_gphone#SPLIT#android.hardware.telephony#SPLIT#/system/bin/qemu-props"));
        System.out.println("IsSimulator(" + config + "): " + bridge.IsSimulator(config));
        System.out.println("TestCall: " + bridge.TestCall(""));
        RestartManager manager = RestartManager.getInstance(gameObject);
        manager.UnitySendMessage(method, message);
        CommandUtil commandUtil = CommandUtil.getSingleInstance();
        String property = System.getProperty("property", "ro.build.version.sdk");
        System.out.println("getProperty(" + property + "): " + commandUtil.getProperty(property));
        // exec runs the text through a shell, so the default pipe prints ODIN. execCommand runs it
        // without one, so echo prints the rest of the line as plain words.
        System.out.println("exec(" + command + "): " + commandUtil.exec(command));
        System.out.println("execCommand(" + command + "): " + commandUtil.execCommand(command));
        // Called after the other jobs because, outside this catcher, the exit would end the
        // process.
        Integer status = restartAndCatchExit(manager);
        System.out.println("RestartGame started: " + shadowOf(activity).getNextStartedActivity());
        System.out.println("RestartGame exit status: " + status);
    }
}
