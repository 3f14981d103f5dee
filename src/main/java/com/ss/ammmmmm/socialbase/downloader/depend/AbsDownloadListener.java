package com.ss.ammmmmm.socialbase.downloader.depend;

import com.ss.ammmmmm.socialbase.downloader.model.DownloadInfo;

/**
 * A download listener that is also told when a download is intercepted.
 */
public abstract class AbsDownloadListener implements IDownloadListener {
    /**
     * Concrete subclasses must implement this as well as every IDownloadListener method.
     */
    public abstract void onIntercept(DownloadInfo info);
}
