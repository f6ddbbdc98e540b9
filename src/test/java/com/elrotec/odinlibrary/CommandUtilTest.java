/*
 * Checks CommandUtil's three readers: exec through a shell, execCommand without one, and
 * getProperty on a system property set through Robolectric.
 */
package com.elrotec.odinlibrary;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CommandUtilTest {
    private final CommandUtil commandUtil = CommandUtil.getSingleInstance();

    /**
     * The timeout turns a reader that stalls on a full pipe into a failure instead of a hang.
     */
    @Test(timeout = 30000)
    public void execRunsThroughTheShell() {
        assertEquals("ODIN\n", commandUtil.exec("echo odin | tr a-z A-Z"));
        // More than a pipe's buffer, read while the shell still writes.
        assertEquals(200000, commandUtil.exec("head -c 200000 /dev/zero | tr '\\000' a").length());
        // One write whose two-byte character straddles the first 512-byte read.
        String straddling = new String(("0".repeat(511) + "\u00e9\n")
                .getBytes(StandardCharsets.UTF_8), Charset.defaultCharset());
        // The expected text is the same bytes decoded with the default charset, so the test holds
        // whatever that charset is.
        assertEquals(straddling, commandUtil.exec("printf '%0511d\\303\\251\\n' 0"));
    }

    @Test
    public void execCommandRunsWithoutAShell() {
        // With no shell, the pipe sign and tr reach echo as arguments.
        assertEquals("odin | tr\n", commandUtil.execCommand("echo odin | tr"));
        // printf writes no final newline, yet the test expects one after b.
        assertEquals("a\nb\n", commandUtil.execCommand("printf a\\nb"));
        // A command that cannot start gives null, not an empty string.
        assertNull(commandUtil.execCommand("no-such-command-odin"));
    }

    @Test
    public void getPropertyReadsASystemProperty() {
        ShadowSystemProperties.override("odin.test", "on");
        assertEquals("on", commandUtil.getProperty("odin.test"));
    }
}
