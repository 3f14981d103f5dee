/*
 * Returns a random UUID string that is created on the first call and stored in private
 * SharedPreferences, so later calls and later runs of the app get the same value.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id made once for this install and kept in SharedPreferences.
 */
public class ULGetDeviceId {
    private static final String PREFS_NAME = "ul_device_id";
    private static final String KEY_USER_ID = "user_id";

    /**
     * Synchronized on the class so two concurrent first calls cannot each generate and store a
     * different id.
     */
    public static synchronized String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
        return userId;
    }
}
