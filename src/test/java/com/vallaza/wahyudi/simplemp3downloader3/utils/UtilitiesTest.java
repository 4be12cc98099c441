/*
 * Checks Utilities' time labels and its conversions between milliseconds and percent progress.
 */
package com.vallaza.wahyudi.simplemp3downloader3.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {
    private final Utilities utils = new Utilities();

    @Test
    public void timerLabelsMinutesAndHours() {
        assertEquals("0:00", utils.milliSecondsToTimer(0));
        // 65999 ms is cut down to 65 s, so the label reads 1:05, not 1:06.
        assertEquals("1:05", utils.milliSecondsToTimer(65999));
        assertEquals("59:59", utils.milliSecondsToTimer(3599000));
        // 3725000 ms is 1 h 2 min 5 s; the hour field appears only when there is an hour, and the
        // minutes are then padded.
        assertEquals("1:02:05", utils.milliSecondsToTimer(3725000));
    }

    @Test
    public void progressAndTimeConvertBothWays() {
        assertEquals(25, utils.getProgressPercentage(30000, 120000));
        // A zero total yields 0.
        assertEquals(0, utils.getProgressPercentage(30000, 0));
        assertEquals(100000, utils.progressToTimer(50, 200000));
        assertEquals(7200000, utils.progressToTimer(100, 7200000));
    }
}
