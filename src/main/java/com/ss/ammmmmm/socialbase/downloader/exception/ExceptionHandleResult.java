package com.ss.ammmmmm.socialbase.downloader.exception;

/**
 * What handling a download's failure decided.
 */
public class ExceptionHandleResult {
}
