/*
 * Reads per-download settings to report whether two optimizations are switched on; each check
 * returns false for a null download and true only when the setting equals exactly 1.
 */
package com.ss.ammmmmm.socialbase.downloader.util;

import com.ss.ammmmmm.socialbase.downloader.model.DownloadInfo;
import com.ss.ammmmmm.socialbase.downloader.setting.DownloadSetting;

public class OptimizeUtils {
    /**
     * 是否开启了 optimize_head_request 配置
     */
    public static boolean isHeadRequestOptimized(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        // Settings are looked up by the download's id, so each download can be configured
        // separately.
        return DownloadSetting.obtain(downloadInfo.getId()).optInt("optimize_head_request") == 1;
    }

    public static boolean isSavePathOptimized(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        return DownloadSetting.obtain(downloadInfo.getId()).optInt("optimize_save_path") == 1;
    }
}
