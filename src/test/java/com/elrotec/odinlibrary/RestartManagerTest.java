/*
 * Checks that messages go to the game object of the first getInstance and that RestartGame starts
 * the launch activity in a fresh task, then exits with status 0.
 */
package com.elrotec.odinlibrary;

import android.app.Activity;
import android.content.Intent;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static game.UnityGameExample.restartAndCatchExit;
import static game.UnityGameExample.startGame;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RestartManagerTest {

    @Test
    public void unitySendMessageGoesToTheFirstGameObject() throws Exception {
        startGame("portrait", Surface.ROTATION_0, 0);
        RestartManager.getInstance("First");
        // startGame cleared the cached manager, so First created it and Second is ignored.
        RestartManager.getInstance("Second").UnitySendMessage("OnRestart", "ready");
        assertEquals("First.OnRestart(ready)", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }

    @Test
    public void restartGameStartsTheLaunchActivityInANewTaskThenExits() throws Exception {
        Activity game = startGame("portrait", Surface.ROTATION_0, 0);
        // The exit status 0 is caught instead of ending the test JVM.
        assertEquals(Integer.valueOf(0), restartAndCatchExit(RestartManager.getInstance("GameManager")));

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the two flags lets other flags on the intent pass.
        assertEquals(flags, started.getFlags() & flags);
    }
}
