/*
 * Checks whether the device's Android API level is at least a given value.
 */
package com.seldavio.parents.util;

import android.os.Build;

public class SdkUtil {

    public static boolean isVersion(@Version int version){
        return Build.VERSION.SDK_INT >= version;
    }

    @interface Version{

    }
}
