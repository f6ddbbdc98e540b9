package com.elrotec.odinlibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CommandUtilTest {
    private final CommandUtil commandUtil = CommandUtil.getSingleInstance();

    @Test
    public void execRunsThroughTheShell() {
        assertEquals("ODIN\n", commandUtil.exec("echo odin | tr a-z A-Z"));
    }

    @Test
    public void execCommandRunsWithoutAShell() {
        assertEquals("odin | tr\n", commandUtil.execCommand("echo odin | tr"));
        assertEquals("a\nb\n", commandUtil.execCommand("printf a\\nb"));
        assertNull(commandUtil.execCommand("no-such-command-odin"));
    }

    @Test
    public void getPropertyReadsASystemProperty() {
        ShadowSystemProperties.override("odin.test", "on");
        assertEquals("on", commandUtil.getProperty("odin.test"));
    }
}
