// Stand-in for the shared utils library's TimeUtils: the calendar helper the date picker uses.
package com.baidu.haokan.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeUtils {

    /**
     * Days in the month of the Gregorian calendar, month counted from 1 (e.g. 2024, 2 gives 29).
     */
    public static int getSumOfDayInMonthForGregorianByMonth(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
