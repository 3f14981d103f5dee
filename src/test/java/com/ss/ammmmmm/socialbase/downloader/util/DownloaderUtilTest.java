/*
 * Plain JUnit tests, with no Android runtime, for four helpers: a transfer-speed calculator fed
 * samples of an amount and a time, SQL text builders, a size-bounded LRU map, and a check of
 * global flags set on DownloaderConfig.
 */
package com.ss.ammmmmm.socialbase.downloader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.ammmmmm.socialbase.downloader.downloader.DownloaderConfig;

import org.junit.Test;

import java.util.Arrays;

public class DownloaderUtilTest {

    @Test
    public void speedIsMeasuredOverTheSamples() {
        SpeedCalculator speed = new SpeedCalculator();
        // With no samples, the speed is -1.
        assertEquals(-1, speed.getSpeed(0, 1000));
        assertTrue(speed.addSample(0, 0));
        // From (0, 0) to (5000, 1000) the rate is 5000 / 1000 = 5, the value expected next.
        assertTrue(speed.addSample(5000, 1000));
        assertEquals(5, speed.getSpeed(0, 1000));
        // A sample whose first value falls below the last one is rejected, as is one whose time
        // goes back on the next line.
        assertFalse(speed.addSample(4000, 2000));
        assertFalse(speed.addSample(6000, 500));
        // No accepted sample lies at or after 2000, and the expected speed is -1.
        assertEquals(-1, speed.getSpeed(2000, 3000));
    }

    @Test
    public void sampleWithinOneSecondOfTheOneBeforeReplacesTheHead() {
        SpeedCalculator speed = new SpeedCalculator();
        speed.addSample(0, 0);
        speed.addSample(10000, 1000);
        speed.addSample(15000, 1500);
        // At 1800 the new sample is within one second of the sample at 1000, so it takes the place
        // of the head at 1500 instead of being added. addSample still returns true.
        assertTrue(speed.addSample(18000, 1800));
        // Had the sample at 1500 stayed, the speed from 1450 would be measured from it: 3000 / 1300.
        assertEquals(0, speed.getSpeed(1450, 2800));
    }

    @Test
    public void sqlTextHasPlaceholders() {
        String[] columns = {"id", "name"};
        String[] where = {"id"};
        // Table and column names are double-quoted and each value is a ? placeholder, so values
        // are bound rather than written into the text.
        assertEquals("INSERT INTO \"task\" (\"id\",\"name\") VALUES (?,?)",
                SqlBuilder.buildInsert("INSERT INTO ", "task", columns));
        // The where columns leave no trace in the INSERT OR REPLACE text.
        assertEquals("INSERT OR REPLACE INTO \"task\" (\"id\",\"name\") VALUES (?,?)",
                SqlBuilder.buildInsertOrReplace("task", columns, where));
        assertEquals("UPDATE \"task\" SET \"id\"=?,\"name\"=? WHERE \"task\".\"id\"=?",
                SqlBuilder.buildUpdate("task", columns, where));
        // Each where column is qualified with the table name. Several columns are joined with AND,
        // and a null where array drops the WHERE clause.
        assertEquals("DELETE FROM \"task\" WHERE \"task\".\"id\"=?", SqlBuilder.buildDelete("task", where));
        assertEquals("DELETE FROM \"task\"", SqlBuilder.buildDelete("task", null));
        assertEquals("DELETE FROM \"task\" WHERE \"task\".\"id\"=? AND \"task\".\"name\"=?",
                SqlBuilder.buildDelete("task", columns));
        // A column may appear in both SET and WHERE. Positional binding then takes the SET values
        // first, then the WHERE values.
        assertEquals("UPDATE \"task\" SET \"name\"=? WHERE \"task\".\"id\"=? AND \"task\".\"name\"=?",
                SqlBuilder.buildUpdate("task", new String[]{"name"}, columns));
    }

    @Test
    public void leastRecentlyUsedEntryGoes() {
        // The result shows the map keeps two entries, bounded by the second argument.
        LruMap<String, Integer> map = new LruMap<>(4, 2);
        map.put("a", 1);
        map.put("b", 2);
        // Reading "a" leaves "b" as the least recently used, so adding "c" evicts "b". Key order
        // follows use, oldest first.
        map.get("a");
        map.put("c", 3);
        assertEquals(Arrays.asList("a", "c"), Arrays.asList(map.keySet().toArray()));
    }

    @Test
    public void flagIsSetOnlyWithAllItsBits() {
        // Flags are global state; this sets bits 0 and 2.
        DownloaderConfig.setFlags(0b101);
        assertTrue(FlagChecker.isFlagSet(0b1));
        assertTrue(FlagChecker.isFlagSet(0b101));
        assertFalse(FlagChecker.isFlagSet(0b10));
        // A flag counts only if all its bits are set: 0b11 also needs bit 1, which 0b101 lacks.
        assertFalse(FlagChecker.isFlagSet(0b11));
        // Restores the global flags so later tests see none set.
        DownloaderConfig.setFlags(0);
    }
}
