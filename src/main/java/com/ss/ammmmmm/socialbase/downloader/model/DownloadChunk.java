package com.ss.ammmmmm.socialbase.downloader.model;

/**
 * One part of a download.
 */
public class DownloadChunk {
}
