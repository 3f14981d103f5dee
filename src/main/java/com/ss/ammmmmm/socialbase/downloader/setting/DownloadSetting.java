package com.ss.ammmmmm.socialbase.downloader.setting;

import android.util.SparseArray;

import org.json.JSONObject;

/**
 * The settings of each download, by download id.
 */
public class DownloadSetting {
    /**
     * Shared by every instance and only touched inside synchronized static methods.
     */
    private static final SparseArray<JSONObject> settings = new SparseArray<>();

    private final JSONObject json;

    private DownloadSetting(JSONObject json) {
        this.json = json;
    }

    public static synchronized void putSettings(int id, JSONObject json) {
        settings.put(id, json);
    }

    /**
     * The settings of download id; empty when none were put.
     */
    public static synchronized DownloadSetting obtain(int id) {
        // A later putSettings for this id replaces the map entry, so an instance already obtained
        // keeps the earlier object.
        return new DownloadSetting(settings.get(id, new JSONObject()));
    }

    /**
     * The value of key as an int, 0 when absent.
     */
    public int optInt(String key) {
        return json.optInt(key);
    }
}
