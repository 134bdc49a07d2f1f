/*
 * Builds the path of a "calculator" folder under the app's OBB directory; it needs MainApp to be
 * constructed first and does not create the folder.
 */
package com.galvitor.easy;

import java.io.File;

public class ObbPaths {
    public static String getCalculatorDir() {
        return MainApp.getAppContext().getObbDir() + File.separator + "calculator";
    }
}
