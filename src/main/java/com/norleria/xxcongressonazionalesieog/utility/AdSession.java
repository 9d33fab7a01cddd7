/*
 * Reference count of ad users: AdCache.init runs only when acquire finds the count at zero, and
 * release just decrements it.
 */
package com.norleria.xxcongressonazionalesieog.utility;

import android.content.Context;

public class AdSession {

    private static int refCount = 0;

    public static void acquire(Context context, OBapp app) {
        if(refCount == 0) {
            AdCache.getInstance().init(app, context);
        }
        refCount++;
    }

    public static void release() {
        refCount--;
    }

}
