/*
 * TextView that draws its text with fonts/futura_medium.ttf, loaded from assets through FontCache.
 * Every constructor runs applyCustomFont after super. That method reads the raw textStyle
 * attribute from the layout and turns it into a style number, and selectTypeface builds a styled
 * Typeface from the cached font for that number.
 */
package com.norleria.xxcongressonazionalesieog.models;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norleria.xxcongressonazionalesieog.utility.FontCache;

public class TextViewFuturaMedium extends TextView {

    /**
     * Namespace under which textStyle is looked up in the layout attributes.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public TextViewFuturaMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public TextViewFuturaMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    public TextViewFuturaMedium(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        int textStyle = 0;
        // Stays "0x0" if the lookup throws, for example when attrs is null, so the style falls
        // back to 0.
        String value = "0x0";

        try {
            value = attrs.getAttributeValue(ANDROID_SCHEMA, "textStyle");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the exact string "0x1" selects style 1; a missing attribute (null) or any other
        // value keeps style 0.
        if ((value != null) && (value.equals("0x1")))
            textStyle = 1;

        Typeface customFont = selectTypeface(context, textStyle);
        setTypeface(customFont);
    }

    private Typeface selectTypeface (Context context, int style) {

        // If FontCache returns null, Typeface.create falls back to the default family with the
        // requested style.
        Typeface custom = FontCache.loadTypeface("fonts/futura_medium.ttf", context);

        Typeface type;

        switch (style) {
            case 0:
                type = Typeface.create(custom, Typeface.NORMAL);
                break;
            case 1:
                type = Typeface.create(custom, Typeface.BOLD);
                break;
            case 2:
                type = Typeface.create(custom, Typeface.ITALIC);
                break;
            case 3:
                type = Typeface.create(custom, Typeface.BOLD_ITALIC);
                break;
            default:
                type = Typeface.create(custom, Typeface.NORMAL);
                break;
        }

        return type;
    }

}
