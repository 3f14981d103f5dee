/*
 * Callbacks for one download's lifecycle, each given the DownloadInfo it concerns. The retry,
 * retry-delay and failure callbacks also get the BaseException behind them.
 */
package com.ss.ammmmmm.socialbase.downloader.depend;

import com.ss.ammmmmm.socialbase.downloader.exception.BaseException;
import com.ss.ammmmmm.socialbase.downloader.model.DownloadInfo;

/**
 * The status callbacks of one download.
 */
public interface IDownloadListener {
    void onPrepare(DownloadInfo info);

    void onStart(DownloadInfo info);

    void onFirstStart(DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onPause(DownloadInfo info);

    void onRetry(DownloadInfo info, BaseException e);

    void onRetryDelay(DownloadInfo info, BaseException e);

    void onFirstSuccess(DownloadInfo info);

    void onSuccessed(DownloadInfo info);

    void onFailed(DownloadInfo info, BaseException e);

    void onCanceled(DownloadInfo info);
}
