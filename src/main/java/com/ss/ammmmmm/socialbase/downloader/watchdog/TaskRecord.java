package com.ss.ammmmmm.socialbase.downloader.watchdog;

/**
 * A download task as the watchdog records it.
 */
public class TaskRecord {
}
