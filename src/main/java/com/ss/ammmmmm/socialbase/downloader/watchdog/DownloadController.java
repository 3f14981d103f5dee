/*
 * Contract for the component that supervises a download connection: it registers tasks, checks
 * read timeouts and HTTP responses, and decides how errors are retried or reported.
 */
package com.ss.ammmmmm.socialbase.downloader.watchdog;

import com.ss.ammmmmm.socialbase.downloader.exception.BaseException;
import com.ss.ammmmmm.socialbase.downloader.exception.ExceptionHandleResult;
import com.ss.ammmmmm.socialbase.downloader.exception.ResponseCheckException;
import com.ss.ammmmmm.socialbase.downloader.model.DownloadChunk;
import com.ss.ammmmmm.socialbase.downloader.network.HttpConnection;

public interface DownloadController {

    public void addTask(TaskRecord task);

    /**
     * Signals a timeout by throwing BaseException, whereas isTimeout reports it as a boolean.
     */
    public void checkTimeout(long readTime) throws BaseException;

    public void onError(BaseException err, boolean isInterrupted);

    public void onFailure(BaseException err);

    public void bindNetwork(HttpConnection httpConnection);

    public boolean shouldRetry(BaseException ex);

    public void onFinalError(BaseException ex);

    public ExceptionHandleResult handleException(BaseException ex, long retryDelay);

    public ExceptionHandleResult handleInfoException(DownloadChunk info, BaseException ex, long retryDelay);

    /**
     * ResponseCheckException is declared apart from BaseException, so callers can catch a failed
     * response check on its own.
     */
    public void checkResponse(String httpMethod, HttpConnection conn, long readTime) throws BaseException, ResponseCheckException;

    public boolean isTimeout(long readTime) throws BaseException;

    public DownloadChunk getDownloadInfo(int fullLength);

}
