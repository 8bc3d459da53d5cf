package com.renvonix.user.android.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static wrapper over one SharedPreferences file. init must run before any other method, because
 * until then preferences is null and every call throws NullPointerException.
 */
public class CachedData {
    private static final String PREF_NAME = "SKIP";
    private final static Object sLock = new Object();
    private static SharedPreferences preferences;

    /**
     * These key names are what is persisted on the device, so renaming one leaves values stored
     * under the old name unreachable.
     */
    public static final String kDeviceUUID = "device_uuid";
    public static final String kFCMToken = "fcm_token";
    public static final String kFCMSubscribed = "fcm_subscribed";
    public static final String kReadGuideline = "skip_guide_line";
    public static final String kWidth = "device_width";

    /***
     * Load SKIP
     * @param context
     */
    public static synchronized void init(Context context) {
        // init and clearAll hold both the class monitor and sLock. The other methods hold only
        // sLock, and that is the lock that orders all access.
        synchronized (sLock) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    /***
     * clear SKIP
     */
    public static synchronized void clearAll() {
        synchronized (sLock) {
            // apply() clears the in-memory map at once and writes to disk in the background, so
            // readers see the cleared state immediately.
            preferences.edit().clear().apply();
        }
    }

    /**
     * Get a boolean
     *
     * @param key          key
     * @param defaultValue default value
     * @return value or default value
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        synchronized (sLock) {
            return preferences.getBoolean(key, defaultValue);
        }
    }

    /**
     * Put a boolean value
     *
     * @param key   key
     * @param value value
     */
    public static void setBoolean(String key, boolean value) {
        synchronized (sLock) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Get a String
     *
     * @param key          key
     * @param defaultValue default value
     * @return value or default value
     */
    public static String getString(String key, String defaultValue) {
        synchronized (sLock) {
            return preferences.getString(key, defaultValue);
        }
    }

    /**
     * Put a String value
     *
     * @param key   key
     * @param value value
     */
    public static void setString(String key, String value) {
        // Null is stored as an empty string, so getString later returns "" and not the caller's
        // default for this key.
        if (value == null) {
            value = "";
        }

        synchronized (sLock) {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * Get an Integer
     *
     * @param key          key
     * @param defaultValue default value
     * @return value or default value
     */
    public static int getInt(String key, int defaultValue) {
        synchronized (sLock) {
            return preferences.getInt(key, defaultValue);
        }
    }

    /**
     * Put an integer value
     *
     * @param key   key
     * @param value value
     */
    public static void setInt(String key, int value) {
        synchronized (sLock) {
            preferences.edit().putInt(key, value).apply();
        }
    }

    /**
     * Get an Long
     *
     * @param key          key
     * @param defaultValue default value
     * @return value or default value
     */
    public static long getLong(String key, long defaultValue) {
        synchronized (sLock) {
            return preferences.getLong(key, defaultValue);
        }
    }

    /**
     * Put a Long value
     *
     * @param key   key
     * @param value value
     */
    public static void setLong(String key, long value) {
        synchronized (sLock) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * Put an array string to pref
     * @param key
     * @param array
     */
    public static void setArray(String key, List<String> array) {
        // The list is kept as JSON text under an ordinary string key, so getString on the same key
        // returns the raw JSON.
        JSONArray jsonArray = new JSONArray(array);
        String value = jsonArray.toString();

        synchronized (sLock) {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * Get an array string from pref
     * @param key
     */
    public static List<String> getArray(String key) {
        List<String> array = new ArrayList<>();
        String json;

        synchronized (sLock) {
            // A missing key gives "", which JSONArray cannot parse, so the method returns an empty
            // list.
            json = preferences.getString(key, "");
        }

        // If an element fails to convert, the loop stops and only the elements before it are
        // returned. Unparseable text gives an empty list.
        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                array.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
        }

        return array;
    }

    /**
     * Put an array double to pref
     * @param key
     * @param array
     */
    public static void setDoubleArray(String key, List<Double> array) {
        JSONArray jsonArray = new JSONArray(array);
        String value = jsonArray.toString();

        synchronized (sLock) {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * Get an array double from pref
     * @param key
     */
    public static List<Double> getDoubleArray(String key) {
        List<Double> array = new ArrayList<>();
        String json;

        synchronized (sLock) {
            json = preferences.getString(key, "");
        }

        // A missing key or bad text gives an empty list. An element that is not numeric ends the
        // list at that point.
        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                array.add(jsonArray.getDouble(i));
            }
        } catch (JSONException e) {
        }

        return array;
    }

    /**
     * Put an array boolean to pref
     * @param key
     * @param array
     */
    public static void setBooleanArray(String key, List<Boolean> array) {
        JSONArray jsonArray = new JSONArray(array);
        String value = jsonArray.toString();

        synchronized (sLock) {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * Get an array boolean from pref
     * @param key
     */
    public static List<Boolean> getBooleanArray(String key) {
        List<Boolean> array = new ArrayList<>();
        String json;

        synchronized (sLock) {
            json = preferences.getString(key, "");
        }

        // A missing key or bad text gives an empty list. An element that is not a boolean ends the
        // list at that point.
        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                array.add(jsonArray.getBoolean(i));
            }
        } catch (JSONException e) {
        }

        return array;
    }
}
