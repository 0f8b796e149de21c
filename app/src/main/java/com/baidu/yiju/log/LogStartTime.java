/*
 * Measures hot-start and cold-start durations from wall-clock timestamps kept in static fields. A
 * caller brackets each start with beginTimeCalculate and endTimeCalculate, passing the same type
 * to both. getDuration then returns the elapsed milliseconds, or -1 if no pair has been recorded.
 * isHotStart compares the latest hot begin against the last cold end.
 */
package com.baidu.yiju.log;

public class LogStartTime {
    private static final String TAG = "LogStartTime";
    public static final String HOT_START = "hot_start";
    public static final String COLD_START = "cold_start";
    /**
     * -1 marks each timestamp and duration as not yet recorded.
     */
    private static long sHotStartTimeDuration = -1;
    private static long sColdStartTimeDuration = -1;
    public static long sColdStartTime = -1;
    private static long sHotStartTime = -1;
    public static long sColdEndTime = -1;
    private static long sHotEndTime = -1;


    public static void beginTimeCalculate(String type) {
        if (HOT_START.equals(type)) {
            sHotStartTime = System.currentTimeMillis();
            sHotEndTime = -1;
            sHotStartTimeDuration = -1;
        } else if (COLD_START.equals(type)) {
            sColdStartTime = System.currentTimeMillis();
            sColdEndTime = -1;
            sColdStartTimeDuration = -1;
        }
    }

    public static void endTimeCalculate(String type) {
        if (HOT_START.equals(type)) {
            sHotEndTime = System.currentTimeMillis();
            // A duration is stored only when the end is strictly later than the start. For
            // example, a start of 1000 and an end of 1450 give 450; otherwise the previous value
            // stays.
            if (sHotEndTime > sHotStartTime) {
                sHotStartTimeDuration = sHotEndTime - sHotStartTime;
            }
        } else if (COLD_START.equals(type)) {
            sColdEndTime = System.currentTimeMillis();
            if (sColdEndTime > sColdStartTime) {
                sColdStartTimeDuration = sColdEndTime - sColdStartTime;
            }
        }
    }

    public static boolean isHotStart() {
        // True when the hot begin came at least 3000 ms after the cold end. For example, a cold
        // end of 5000 and a hot begin of 8000 differ by exactly 3000, so this returns true.
        return (sHotStartTime -sColdEndTime) >= 3000 ;
    }

    public static long getDuration(String type) {
        if (HOT_START.equals(type)) {
            return sHotStartTimeDuration;
        } else if (COLD_START.equals(type)) {
            return sColdStartTimeDuration;
        }

        return -1L;
    }

    private static void clear() {
        sHotStartTime = sColdStartTime = sHotEndTime = sColdEndTime = -1;
        sHotStartTimeDuration = sColdStartTimeDuration = -1;
    }
}
