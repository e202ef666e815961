/*
 * Replacement for the DM utility library: only getPackageFile, which has the same contract
 * as the program's own Utility.getPackageFile (the jar that holds the class, or null).
 */
package com.dm.util;

import java.io.File;

public final class DmUtil {
    private DmUtil() {
    }

    public static File getPackageFile(Class c) {
        return com.dm.dwh.jeximport.Utility.getPackageFile(c);
    }
}
