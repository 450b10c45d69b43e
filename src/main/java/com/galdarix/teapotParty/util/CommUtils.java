/*
 * Two reflection-based helpers: one flattens a model object into string form fields, the other
 * reads an application meta-data entry from the manifest.
 */
package com.galdarix.teapotParty.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class CommUtils {

    /**
     * The fields of a model that are set, as form fields named like the fields.
     */
    public static Map<String, String> toMap(Object obj) {
        Map<String, String> map = new HashMap<>();
        // Only fields declared on the object's own class are read; inherited fields are not sent.
        for (Field field : obj.getClass().getDeclaredFields()) {
            // Synthetic fields, such as an inner class's hidden outer reference, are skipped along
            // with constants.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(obj);
                // Null fields are omitted; other values go through String.valueOf, so an int 0
                // becomes "0".
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * A meta-data value of the application in the manifest, or null.
     */
    public static Object getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // The value keeps its Bundle type, so an integer meta-data entry comes back as an
            // Integer, not a String.
            return metaData != null ? metaData.get(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
