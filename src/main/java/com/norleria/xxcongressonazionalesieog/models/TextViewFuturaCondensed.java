/*
 * A TextView that sets the futura_condensed font, loaded through FontCache, whenever it is built
 * with an AttributeSet, as layout inflation does.
 */
package com.norleria.xxcongressonazionalesieog.models;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norleria.xxcongressonazionalesieog.utility.FontCache;

public class TextViewFuturaCondensed extends TextView {

    public TextViewFuturaCondensed(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.loadTypeface("fonts/futura_condensed.ttf", context));
    }

}
