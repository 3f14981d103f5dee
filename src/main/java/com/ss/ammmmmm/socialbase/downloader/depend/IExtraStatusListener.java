/*
 * A single callback that is handed a DownloadInfo.
 */
package com.ss.ammmmmm.socialbase.downloader.depend;

import com.ss.ammmmmm.socialbase.downloader.model.DownloadInfo;

public interface IExtraStatusListener {
    void onExtraStatus(DownloadInfo info);
}
