/*
 * Estimates transfer speed from a bounded history of (bytes, time) samples kept in a doubly linked
 * list, newest at head and oldest at tail. addSample merges closely spaced samples and recycles
 * the oldest node once ten exist; getSpeed picks the stored sample nearest a start time and
 * divides the bytes gained since then by the elapsed time. Both public methods lock on the
 * instance, and the private helpers rely on that lock being held.
 */
package com.ss.ammmmmm.socialbase.downloader.util;

public class SpeedCalculator {

    private Sample head;
    private Sample tail;

    private int maxSamples = 10;
    private int sampleCount;

    public boolean addSample(long bytes, long time) {
        synchronized (this) {
            Sample s = head;

            if (s != null) {
                // Samples must not go backwards; a byte count or time lower than the newest
                // sample's is rejected with false.
                if (bytes < s.bytes || time < s.time) {
                    return false;
                }
                Sample last = s.prev;

                // The head is overwritten until a new time is at least 1000 after the sample
                // before it: times 0, 400, 700 leave nodes 0 and 700.
                if (last != null && time - last.time < 1000L) {
                    s.bytes = bytes;
                    s.time = time;

                    return true;
                }
            }
            s = obtainSample();

            s.bytes = bytes;
            s.time = time;

            if (head != null) {
                s.prev = head;
                head.next = s;
            } else {
                // first sample is the oldest one, recycled first
                tail = s;
            }
            head = s;
        }
        return true;
    }

    public long getSpeed(long startTime, long time) {
        synchronized (this) {
            Sample curr = head;

            if (curr == null) {
                return -1L;
            }
            Sample s = findSample(startTime);

            if (s == null) {
                return -1L;
            }
            // Bytes come from the newest sample but elapsed time from the caller's time; 5000
            // bytes over 2000 gives 5000 / 2000 = 2 by integer division.
            long bd = curr.bytes - s.bytes;
            long t = time - s.time;

            if (bd >= 0 && t > 0) {
                return bd / t;
            }
            return -1L;
        }
    }

    private Sample obtainSample() {
        Sample s = null;

        // Once ten nodes have been created, the oldest node is unlinked from the tail and reused,
        // so the list never holds more than ten.
        if (sampleCount >= maxSamples && tail != null) {
            s = tail;
            tail = s.next;

            s.next = null;

            if (tail != null) {
                tail.prev = null;
            }
            return s;
        }
        sampleCount += 1;

        s = new Sample();

        return s;
    }

    // Picks the sample nearest to the given time among the first one at or before it
    // and the oldest one after it.
    private Sample findSample(long time) {
        Sample l = head;
        Sample r = null;

        // Walks from newest to oldest; l stops at the newest sample at or before time, r holds the
        // oldest sample after it.
        for (; l != null && l.time > time; l = l.prev) {
            r = l;
        }
        if (l != null && r != null && l != r) {
            // For time 1000 with l at 900 and r at 1300, 100 < 300 so l is chosen; on a tie r
            // wins.
            if (time - l.time < r.time - time) {
                return l;
            }
        }
        // Returns null when the newest sample is already at or before time, so getSpeed then
        // yields -1; returns the oldest sample when all are later.
        return r;
    }

    private static class Sample {

        long bytes;
        long time;

        Sample prev;
        Sample next;
    }
}
