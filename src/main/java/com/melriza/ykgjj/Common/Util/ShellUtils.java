package com.melriza.ykgjj.Common.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Root check: is an su binary on the device.
 */
public class ShellUtils {

    /** Where rooting tools install su. */
    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/su/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/app/Superuser.apk",
    };

    /**
     * @return true if su exists in one of the usual places or "which su" finds one on the PATH
     */
    public static boolean checkRootPermission() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            reader.close();
            return line != null && !line.trim().isEmpty();
        } catch (IOException e) {
            // no "which" on this device
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
