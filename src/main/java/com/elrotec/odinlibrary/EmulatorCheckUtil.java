package com.elrotec.odinlibrary;

import android.content.Context;

/**
 * Reads system properties through CommandUtil and tells whether they show an emulator. One shared
 * instance, created as CommandUtil's is.
 */
public class EmulatorCheckUtil {
    private EmulatorCheckUtil() {
    }

    private static class SingletonHolder {
        private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();
    }

    public static final EmulatorCheckUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * True when ro.kernel.qemu is 1 or ro.hardware names emulator hardware. A missing or empty
     * property is no sign.
     */
    public boolean readSysProperty(Context context) {
        CommandUtil commandUtil = CommandUtil.getSingleInstance();
        if ("1".equals(commandUtil.getProperty("ro.kernel.qemu"))) {
            return true;
        }
        String hardware = commandUtil.getProperty("ro.hardware");
        return "goldfish".equals(hardware) || "ranchu".equals(hardware) || "vbox86".equals(hardware);
    }
}
