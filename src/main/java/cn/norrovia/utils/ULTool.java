/*
 * Static helpers for the framework. They read a JsonObject value as text with a fallback, and read
 * the config object from ULConfig as text or as an int. They also show a short toast on the UI
 * thread and read screen size, orientation and the px-to-dp ratio from an Activity's resources.
 * getMergeJsonConfigInt goes through getMergeJsonConfigString, which goes through GetJsonVal.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULTool {

    /**
     * The value under key as text (a number gives its digits), or defaultValue when it is absent.
     */
    public static String GetJsonVal(JsonObject json, String key, String defaultValue) {
        JsonValue value = json == null ? null : json.get(key);
        if (value == null || value.isNull()) {
            return defaultValue;
        }
        // Non-string values are rendered by toString as JSON text, so 5 gives "5", true gives
        // "true", and an object gives its JSON.
        return value.isString() ? value.asString() : value.toString();
    }

    public static void showToast(final Activity activity, final String msg) {
        // runOnUiThread lets callers on any thread show the toast; on the UI thread it runs at
        // once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A config value given as a number or as a string of digits; defaultValue when it is absent or
     * not a whole number.
     */
    public static int getMergeJsonConfigInt(String key, int defaultValue) {
        String value = getMergeJsonConfigString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Both 12 and " 12 " arrive as text and parse to 12, and "0" parses to 0. "12.5" or
            // "abc" throw and fall back to defaultValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getMergeJsonConfigString(String key, String defaultValue) {
        return GetJsonVal(ULConfig.getConfigJsonObject(), key, defaultValue);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static float pxToDp(Context context, int px) {
        // Divides by density, so 300 px at density 2.0 gives 150.0 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
