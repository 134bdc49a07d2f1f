/*
 * Wraps the two startup hooks App calls. Any Exception or Error from the multidex install or Vb
 * setup is logged under the calc tag instead of propagating.
 */
package com.galvitor.pcadapter;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.galvitor.pcadapter.log.Logger;

public class Va {

    public static void attach(Context base) {
        try {
            MultiDex.install(base);
        } catch (Exception | Error e) {
            Logger.debugWithThrowable("calc", "error : " + e, e);
        }
    }

    public static void init(Context base) {
        try {
            Vb.init(base);
        } catch (Exception | Error e) {
            Logger.debugWithThrowable("calc", "error : " + e, e);
        }
    }
}
