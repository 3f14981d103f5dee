/*
 * Immutable holder of a download's int id, fixed at construction.
 */
package com.ss.ammmmmm.socialbase.downloader.model;

public class DownloadInfo {
    private final int id;

    public DownloadInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
