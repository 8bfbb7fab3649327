/*
 * Reads and writes strings, booleans and Serializable objects under keys in one private
 * preferences file. Objects go through Java serialization and Base64 so they can be kept as
 * strings, so saveObject and readObject must be used as a pair for a key. removeObject drops a key
 * whatever type it holds.
 */
package com.sollerio.greencar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Values and serialized objects kept in the app's "config" preferences.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the save sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, so it cannot be told apart from a stored empty
        // string.
        return sp(context).getString(key, "");
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    /**
     * Stores a Serializable object as Base64 text.
     */
    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // If serializing fails, nothing is saved and the key keeps its earlier value.
            saveString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored object, or null when there is none or it can no longer be read.
     */
    public static Object readObject(Context context, String key) {
        // Unlike getString, the default here is null, so a missing key is told apart from stored
        // text.
        String text = sp(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Decoding uses the same DEFAULT flag as saveObject. Text that is not valid Base64, or
            // not a serialized object, ends in the catch and gives null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    public static void removeObject(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
