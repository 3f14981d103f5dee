package com.ss.ammmmmm.socialbase.downloader.exception;

/**
 * A download's failure.
 */
public class BaseException extends Exception {
}
