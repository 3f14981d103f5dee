package com.ss.ammmmmm.socialbase.downloader.network;

/**
 * The connection a download reads from.
 */
public interface HttpConnection {
}
