package com.brareza.armanwood.tools;

/**
 * Gregorian to Jalali (Persian) dates. Months are 0-based on both sides, as in java.util.Calendar.
 */
public class JalaliCalendar {
    private static final int[] GREGORIAN_MONTH_DAYS = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static final int[] JALALI_MONTH_DAYS = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    public static class YearMonthDate {
        private final int year;
        private final int month;
        private final int date;

        public YearMonthDate(int year, int month, int date) {
            this.year = year;
            this.month = month;
            this.date = date;
        }

        /**
         * year/month/day with a 1-based month, e.g. "1399/1/1".
         */
        @Override
        public String toString() {
            return year + "/" + (month + 1) + "/" + date;
        }
    }

    /**
     * Counts the days from 1600-01-01 (Gregorian), which is 979-10-11 (Jalali), and walks the
     * Jalali 33-year and 4-year cycles from 979-01-01, 79 days before it.
     */
    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int gy = gregorian.year - 1600;
        int days = 365 * gy + (gy + 3) / 4 - (gy + 99) / 100 + (gy + 399) / 400;
        for (int i = 0; i < gregorian.month; i++)
            days += GREGORIAN_MONTH_DAYS[i];
        boolean leap = gregorian.year % 4 == 0 && (gregorian.year % 100 != 0 || gregorian.year % 400 == 0);
        if (gregorian.month > 1 && leap)
            days++;
        days += gregorian.date - 1;

        int jDays = days - 79;
        int jy = 979 + 33 * (jDays / 12053);
        jDays %= 12053;
        jy += 4 * (jDays / 1461);
        jDays %= 1461;
        if (jDays >= 366) {
            jy += (jDays - 1) / 365;
            jDays = (jDays - 1) % 365;
        }
        int jm = 0;
        while (jm < 11 && jDays >= JALALI_MONTH_DAYS[jm]) {
            jDays -= JALALI_MONTH_DAYS[jm];
            jm++;
        }
        return new YearMonthDate(jy, jm, jDays + 1);
    }
}
