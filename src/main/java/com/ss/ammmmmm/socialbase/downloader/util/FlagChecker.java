/*
 * Tests whether every bit of the given mask is set in the downloader's configured flags; a mask of
 * 0 always passes.
 */
package com.ss.ammmmmm.socialbase.downloader.util;

import com.ss.ammmmmm.socialbase.downloader.downloader.DownloaderConfig;

@Deprecated
public class FlagChecker {
    public static boolean isFlagSet(int flag) {
        return (DownloaderConfig.getFlags() & flag) == flag;
    }
}
