/*
 * Caches typefaces from app assets by path, so each font file is read once. A failed load returns
 * null and is not cached, so later calls try again.
 */
package com.norleria.xxcongressonazionalesieog.utility;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> typefaces = new HashMap<>();

    public static Typeface loadTypeface(String path, Context context) {

        Typeface typeFace = typefaces.get(path);

        if (typeFace == null) {
            try {
                typeFace = Typeface.createFromAsset(context.getAssets(), path);
                typefaces.put(path, typeFace);
            } catch (Exception e) {
                return null;
            }
        }

        return typeFace;
    }

}
