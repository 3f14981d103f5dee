/*
 * Fans one download status change out to each registered listener, mapping a numeric status code
 * to the matching callback. The listener array is cloned under its own lock, so callbacks run on a
 * snapshot and outside the lock. Any throwable from a callback is printed and ends the loop, so
 * listeners later in the copy are not notified for that status.
 */
package com.ss.ammmmmm.socialbase.downloader.util;

import android.util.SparseArray;

import com.ss.ammmmmm.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.ammmmmm.socialbase.downloader.depend.IDownloadListener;
import com.ss.ammmmmm.socialbase.downloader.depend.IExtraStatusListener;
import com.ss.ammmmmm.socialbase.downloader.exception.BaseException;
import com.ss.ammmmmm.socialbase.downloader.model.DownloadInfo;

public class ListenerDispatcher {
    /**
     * Does nothing when notification is disabled or the array is null or empty; baseException is
     * passed on only for codes -1, 5 and 7.
     */
    public static void dispatch(final int status, final SparseArray<IDownloadListener> listeners, final boolean notifyEnabled, final DownloadInfo downloadInfo, final BaseException baseException) {
        try {
            if (notifyEnabled && listeners != null && listeners.size() > 0) {
                SparseArray<IDownloadListener> listenerCopy;
                synchronized (listeners) {
                    // Cloning inside the lock gives a stable snapshot, so the loop below is
                    // unaffected by listeners added or removed on other threads meanwhile.
                    listenerCopy = listeners.clone();
                }
                int len = listenerCopy.size();
                IDownloadListener downloadListener;
                for (int j = 0; j < len; j++) {
                    // Iterates by index and looks each value up by its key; null entries are
                    // skipped.
                    downloadListener = listenerCopy.get(listenerCopy.keyAt(j));
                    if (downloadListener == null) {
                        continue;
                    }
                    // Codes not listed here, such as 0 or 3, notify no one.
                    switch (status) {
                        // Codes -7 and 11 reach only listeners implementing the richer interfaces;
                        // other listeners are skipped for these codes.
                        case -7:
                            if (downloadListener instanceof AbsDownloadListener) {
                                ((AbsDownloadListener) downloadListener).onIntercept(downloadInfo);
                            }
                            break;
                        case -6:
                            downloadListener.onFirstSuccess(downloadInfo);
                            break;
                        // Both -5 and -2 are reported as a pause.
                        case -5:
                        case -2:
                            downloadListener.onPause(downloadInfo);
                            break;
                        case -4:
                            downloadListener.onCanceled(downloadInfo);
                            break;
                        case -3:
                            downloadListener.onSuccessed(downloadInfo);
                            break;
                        case -1:
                            downloadListener.onFailed(downloadInfo, baseException);
                            break;
                        case 1:
                            downloadListener.onPrepare(downloadInfo);
                            break;
                        case 2:
                            downloadListener.onStart(downloadInfo);
                            break;
                        case 4:
                            downloadListener.onProgress(downloadInfo);
                            break;
                        case 5:
                            downloadListener.onRetry(downloadInfo, baseException);
                            break;
                        case 6:
                            downloadListener.onFirstStart(downloadInfo);
                            break;
                        case 7:
                            downloadListener.onRetryDelay(downloadInfo, baseException);
                            break;
                        case 11:
                            if (downloadListener instanceof IExtraStatusListener) {
                                ((IExtraStatusListener) downloadListener).onExtraStatus(downloadInfo);
                            }
                            break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Swallowing here keeps a failing listener from throwing into the caller that reported
            // the status.
            throwable.printStackTrace();
        }
    }
}
