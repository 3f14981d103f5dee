/*
 * Bounded map that evicts its eldest entry once size exceeds maxSize; with access order (the
 * default), reads refresh an entry, giving least-recently-used eviction.
 */
package com.ss.ammmmmm.socialbase.downloader.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMap<K, T> extends LinkedHashMap<K, T> {

    private int maxSize;

    public LruMap() {
        this(4, 4);
    }

    public LruMap(int initialCapacity, int maxSize) {
        this(initialCapacity, maxSize, true);
    }

    public LruMap(int initialCapacity, int max, boolean accessOrder) {
        super(initialCapacity, 0.75f, accessOrder);

        setMaxSize(max);
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, T> eldest) {
        // Called by LinkedHashMap after each insertion; with maxSize 4, a fifth put removes one
        // entry, keeping size at 4.
        return size() > maxSize;
    }
}
