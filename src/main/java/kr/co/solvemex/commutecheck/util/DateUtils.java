/*
 * Returns one component of the time from d2 to d1 (d1 minus d2), and returns Long.MIN_VALUE when
 * either date is null.
 */
package kr.co.solvemex.commutecheck.util;

import java.util.Date;

public class DateUtils {

    public enum DiffType {
        Days,
        Hours,
        Minutes,
        Seconds
    }

    public static long getDifference(Date d1, Date d2, DiffType type) {
        if (d1 == null || d2 == null) {
            return Long.MIN_VALUE;
        }

        long diff = d1.getTime() - d2.getTime();

        // Each unit except days is a remainder, not a total. A gap of 90,061,000 ms (1 day, 1
        // hour, 1 minute, 1 second) returns 1 for every type, and Hours never exceeds 23. A
        // negative gap gives negative parts, because Java's % keeps the sign.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        switch (type) {
            case Days:
                return diffDays;
            case Hours:
                return diffHours;
            case Minutes:
                return diffMinutes;
            case Seconds:
                return diffSeconds;
            default:
                return Long.MIN_VALUE;
        }
    }
}
