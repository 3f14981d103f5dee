/*
 * Holds one process-wide int of flags; volatile makes each set visible to later gets on any
 * thread.
 */
package com.ss.ammmmmm.socialbase.downloader.downloader;

/**
 * The downloader's global settings.
 */
public class DownloaderConfig {
    private static volatile int flags;

    public static int getFlags() {
        return flags;
    }

    public static void setFlags(int flags) {
        DownloaderConfig.flags = flags;
    }
}
