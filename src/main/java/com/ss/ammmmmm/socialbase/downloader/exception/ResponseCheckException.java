package com.ss.ammmmmm.socialbase.downloader.exception;

/**
 * A response that failed its check.
 */
public class ResponseCheckException extends Exception {
}
