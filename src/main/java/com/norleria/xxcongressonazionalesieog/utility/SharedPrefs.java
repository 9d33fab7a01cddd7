/*
 * Stores and reads single values of five types in one private SharedPreferences file, picking the
 * typed method from the value's runtime type or the requested class.
 */
package com.norleria.xxcongressonazionalesieog.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    /**
     * Each put commits synchronously. Values of any other type, including null, are dropped
     * without writing anything.
     */
    public static void putValue(Context context, String key, Object value) {

        SharedPreferences prefs = context.getSharedPreferences(
                "tag_com.norleria.xxcongressonazionalesieog_shared_preferences_root",
                Context.MODE_PRIVATE
        );

        if (value instanceof String) {
            prefs.edit().putString(key, (String) value).commit();
        } else if (value instanceof Float) {
            prefs.edit().putFloat(key, (Float) value).commit();
        } else if (value instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof Integer) {
            prefs.edit().putInt(key, (Integer) value).commit();
        } else if (value instanceof Long) {
            prefs.edit().putLong(key, (Long) value).commit();
        }

    }

    /**
     * Missing keys return fixed defaults: "" for String, -1f, false, -1000 and -1L; any other
     * class returns null. isAssignableFrom also matches supertypes, so Object.class or
     * CharSequence.class takes the String branch. A key stored with a different type makes the
     * SharedPreferences getter throw ClassCastException.
     */
    @SuppressWarnings({"unchecked"})
    public static <T> T getValue(Context context, String key, Class<T> clazz) {

        SharedPreferences prefs = context.getSharedPreferences(
                "tag_com.norleria.xxcongressonazionalesieog_shared_preferences_root",
                Context.MODE_PRIVATE
        );

        if (clazz.isAssignableFrom(String.class)) {
            return clazz.cast(prefs.getString(key, ""));
        } else if (clazz.isAssignableFrom(Float.class)) {
            return clazz.cast(prefs.getFloat(key, -1f));
        } else if (clazz.isAssignableFrom(Boolean.class)) {
            return clazz.cast(prefs.getBoolean(key, false));
        } else if (clazz.isAssignableFrom(Integer.class)) {
            return clazz.cast(prefs.getInt(key, -1000));
        } else if (clazz.isAssignableFrom(Long.class)) {
            return clazz.cast(prefs.getLong(key, -1));
        }

        return null;
    }

}
