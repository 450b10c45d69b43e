package com.galdarix.teapotParty.repo.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.teapotParty.App;

import java.util.Map;

/**
 * The app's preferences (login, location, player settings), in one file reached through App.
 * Works once App.onCreate has run. A Double is kept as its long bits, the only long stored.
 */
public class SpHelper {
    private static final String SP_NAME = "teapot_sp";

    private static SharedPreferences sp() {
        return App.instance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The value stored under key, or def when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Map<String, ?> all = sp().getAll();
        Object value = all.get(key);
        if (value == null) {
            return def;
        }
        if (value instanceof Long) {
            value = Double.longBitsToDouble((Long) value);
        }
        return (T) value;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Double) {
            editor.putLong(key, Double.doubleToRawLongBits((Double) value));
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void clear() {
        sp().edit().clear().apply();
    }
}
