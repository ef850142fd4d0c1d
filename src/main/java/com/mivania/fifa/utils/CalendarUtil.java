package com.mivania.fifa.utils;

import com.mivania.fifa.presentation.shifts.model.CustomDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds month grids of 42 cells, six weeks of seven days each, starting on Monday.
 */
public class CalendarUtil {
	private static final int TOTAL_CELL_NUMBER = 42;

    /**
     * Returns 11 grids, from three months before the current month to seven months after it.
     */
    public List<List<CustomDate>> getDates() {
        Calendar curCal = Calendar.getInstance();
        List<List<CustomDate>> dates = new ArrayList<>();
        // This goes back four months because the loop adds one month before building each grid.
        curCal.add(Calendar.MONTH, -4);
        for (int i = 0; i < 11; i++) {
            List<CustomDate> dateOfMonth = new ArrayList<>();
            // Setting the month
            curCal.add(Calendar.MONTH, 1);
            // Setting the date to 1st of the month
            curCal.set(Calendar.DATE, 1);
            Date firstDateOfMonth = curCal.getTime();
            // Getting the total number of days in the current month.
            int totalDays = curCal.getActualMaximum(Calendar.DAY_OF_MONTH);

            // Getting the day of the week. ( 1 -> MON, 2 -> Tue, ...)
            int firstDayOfMonth = getDayOfWeek(curCal.getTime()) - 1;

		/*
        * Recalculating the first day since in the design, we are
		 * supposed to start with a Monday as the first day of the
		 * week. (Else it could be Sunday OR some other day depending
		 * on the Locale)
		 */
            if (firstDayOfMonth == 0) {
                // getDayOfWeek numbers Monday as 1 through Sunday as 7, so its value minus 1 gives
                // the number of leading cells. A month starting on a Monday would get 0; it gets a
                // full leading week of 7 instead. Example: the 1st falls on a Wednesday, giving 3
                // - 1 = 2 leading cells (Monday and Tuesday).
                firstDayOfMonth = 7;
            }

            // Moving back to the day before the first leading cell to
            // start adding data to the list.
            curCal.add(Calendar.DATE, -(firstDayOfMonth + 1));
            // The calendar now sits one day before the first leading cell, so each pre-increment
            // lands on the next cell. With a Wednesday 1st it steps back 3 days to Sunday.
            int j = 0;
            while (j < firstDayOfMonth) {
                curCal.add(Calendar.DATE, 1);
                // Leading cells are inactive and carry their real previous-month day numbers.
                dateOfMonth.add(createCustomDate(curCal.getTime(), curCal.get(Calendar.DATE), false));
                j++;
            }
            j = 0;

            while (j < totalDays) {
                curCal.add(Calendar.DATE, 1);
                // ++j numbers the month's cells 1 to totalDays.
                dateOfMonth.add(createCustomDate(curCal.getTime(), ++j, true));
            }
            // At most 7 + 31 = 38 cells exist at this point, so padding always adds at least 4
            // cells of the next month.
            if (dateOfMonth.size() < TOTAL_CELL_NUMBER) {
                j = 0;
                int k = TOTAL_CELL_NUMBER - dateOfMonth.size();
                while (j < k) {
                    curCal.add(Calendar.DATE, 1);
                    // The month ended just before these cells, so counting from 1 matches the real
                    // next-month dates.
                    dateOfMonth.add(createCustomDate(curCal.getTime(), ++j, false));

                }
            }

            // Padding moved the calendar into the next month. Resetting to the stored 1st makes
            // the next add(MONTH, 1) step exactly one month.
            curCal.setTime(firstDateOfMonth);
            dates.add(dateOfMonth);
        }
        return dates;
    }

    /**
     * Expects "yyyy-MM-dd" and ignores the day. For example, "2018-06-15" gives year 2018 and
     * month "06", which becomes Calendar.MONTH 5. The grid follows the same 42-cell rules as
     * getDates().
     */
    public List<CustomDate> getDates(String date) {
        String year = date.substring(0, 4);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(year));
        String month = date.substring(date.indexOf('-') + 1, date.lastIndexOf('-'));
        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);

        // This is the same Calendar object, not a copy. DATE is set to 1 before any field is read,
        // so today's day of month cannot roll the month over.
        Calendar curCal = calendar;

        List<CustomDate> dateOfMonth = new ArrayList<>();
        // Setting the date to 1st of the month
        curCal.set(Calendar.DATE, 1);

        // Getting the total number of days in the current month.
        int totalDays = curCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Getting the day of the week. ( 1 -> MON, 2 -> Tue, ...)
        int firstDayOfMonth = getDayOfWeek(curCal.getTime()) - 1;

		/*
         * Recalculating the first day since in the design, we are
		 * supposed to start with a Monday as the first day of the
		 * week. (Else it could be Sunday OR some other day depending
		 * on the Locale)
		 */
        if (firstDayOfMonth == 0) {
            firstDayOfMonth = 7;
        }

        // Moving back to the day before the first leading cell to
        // start adding data to the list.
        curCal.add(Calendar.DATE, -(firstDayOfMonth + 1));
        int j = 0;

        while (j < firstDayOfMonth) {
            curCal.add(Calendar.DATE, 1);
            dateOfMonth.add(createCustomDate(curCal.getTime(), curCal.get(Calendar.DATE), false));
            j++;
        }
        j = 0;

        while (j < totalDays) {
            curCal.add(Calendar.DATE, 1);
            dateOfMonth.add(createCustomDate(curCal.getTime(), ++j, true));
        }

        if (dateOfMonth.size() < TOTAL_CELL_NUMBER) {
            int i = 0;
            int k = TOTAL_CELL_NUMBER - dateOfMonth.size();
            while (i < k) {
                curCal.add(Calendar.DATE, 1);
                dateOfMonth.add(createCustomDate(curCal.getTime(), ++i, false));

            }
        }
        return dateOfMonth;
    }

    /**
     * Returns the 1st of May, June and July 2018, all active. The time of day is taken from the
     * current clock.
     */
    public List<CustomDate> getMonthStartDates() {
        List<CustomDate> list = new ArrayList<>();

        // This is a 1-based month, stored into Calendar.MONTH as 4.
        int month = 5;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2018);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int count = 0;
        while (count < 3) {
            // The entry is created before the month advances, so the list starts with May.
            CustomDate customDate = createCustomDate(calendar.getTime(), 1, true);
            calendar.add(Calendar.MONTH, 1);
            list.add(customDate);
            count++;
        }
        return list;
    }

    /**
     * Returns five consecutive days centred on the given "yyyy-MM-dd" date, from d-2 to d+2. Only
     * the centre day is active, and the fixed substring positions require two-digit month and day.
     */
    public List<CustomDate> getTwoNeighbourDates(String date) {
        Calendar calendar = Calendar.getInstance();

        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7));
        int day = Integer.parseInt(date.substring(8, 10));
        List<CustomDate> calendarDates = new ArrayList<>();

        calendar.set(year, month - 1, day);
        // The centre entry is created before the calendar moves back two days.
        CustomDate customDate = createCustomDate(calendar.getTime(), day, true);

        calendar.add(Calendar.DAY_OF_MONTH, -2);
        int date1 = calendar.get(Calendar.DATE);
        calendarDates.add(createCustomDate(calendar.getTime(), date1, false));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        int date2 = calendar.get(Calendar.DATE);
        calendarDates.add(createCustomDate(calendar.getTime(), date2, false));

        // The calendar returns to the target date so the loop below yields d+1 and d+2. Month ends
        // roll over, so "2018-07-01" gives June 29 and 30 before it.
        calendar.set(year, month - 1, day);
        calendarDates.add(customDate);
        int count = 0;
        while (count < 2) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            int date3 = calendar.get(Calendar.DATE);
            calendarDates.add(createCustomDate(calendar.getTime(), date3, false));
            count++;
        }

        for (CustomDate item : calendarDates) {
            LogManager.printLog("DATES", "---> " + item.dateString, true);
        }
        return calendarDates;
    }

    /**
     * Maps to Monday = 1 through Sunday = 7 regardless of the locale's first day of the week.
     */
    private static int getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                return 7;
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
        }
        return day;
    }

    private CustomDate createCustomDate(Date date, int dateOfMonth, boolean isActive) {
        CustomDate customDate = new CustomDate();
        customDate.date = date;
        customDate.day = dateOfMonth;
        customDate.isActive = isActive;
        int day = getDayOfWeek(date);
        // Days 6 and 7 are Saturday and Sunday.
        customDate.isDayOff = (day == 6 || day == 7);

        String stringDate = convertToString(date);
        customDate.dateString = stringDate;
        // The month is read from the "yyyy-MM" prefix of the formatted string.
        customDate.month = Integer.parseInt(stringDate.substring(5, 7));

        return customDate;
    }

    private static String convertToString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return simpleDateFormat.format(date);
    }

}
