/*
 * Plain arithmetic helpers for the player's time labels and circle progress; no state is kept
 * between calls.
 */
package com.vallaza.wahyudi.simplemp3downloader3.utils;

/**
 * Conversions between milliseconds, the "m:ss" labels and the 0 to 100 progress of the player's
 * circle.
 */
public class Utilities {

    /**
     * Gives "m:ss", or "h:mm:ss" from one hour on.
     */
    public String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = (milliseconds % 3600000) / 60000;
        // 15250 ms gives 0 h, 0 min and 15 s, so "0:15"; 3725000 ms gives 1 h, 2 min and 5 s, so
        // "1:02:05".
        long seconds = (milliseconds % 60000) / 1000;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * The percent of currentDuration in totalDuration; a total of 0 gives 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration == 0) {
            return 0;
        }
        // Integer division truncates: 15250 of 60000 gives 1525000 / 60000 = 25.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The milliseconds that a progress of 0 to 100 stands for in totalDuration.
     */
    public int progressToTimer(int progress, int totalDuration) {
        // Widening to long keeps progress times a long duration from overflowing int; progress 25
        // of 60000 gives 15000 ms.
        return (int) ((long) progress * totalDuration / 100);
    }
}
