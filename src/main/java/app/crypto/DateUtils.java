/*
 * Formats second counts as Chinese-labelled durations and builds lists of "yyyy-MM-dd" date
 * strings starting from today, with weekends optionally left out. nextDates formats each day and
 * passes the string to addDateFiltered, which parses it back to find the weekday before appending
 * it to the caller's list.
 */
package app.crypto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class DateUtils
{
    /**
     * Ordered Sunday first, so index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one.
     */
    public static String[] weekdayNames;

    static
    {
        new SimpleDateFormat("yyyy-MM-dd");
        weekdayNames = new String[]{
                "星期日",
                "星期一",
                "星期二",
                "星期三",
                "星期四",
                "星期五",
                "星期六"};
    }

    /**
     * Splits the total into hours, minutes and seconds and leaves out leading zero units. For
     * example, 3725 gives 3725 % 3600 = 125, then 1 hour, 2 minutes and 5 seconds, so "1时2分5秒".
     * Also 125 gives "2分5秒" and 45 gives "45秒".
     */
    public static String formatDuration(int totalSeconds)
    {
        int seconds = totalSeconds % 3600;
        int hours = 0;
        int minutes;
        if (totalSeconds >= 3600)
        {
            hours = totalSeconds / 3600;
            if (seconds != 0)
            {
                if (seconds >= 60)
                {
                    minutes = seconds / 60;
                    seconds %= 60;
                    if (seconds == 0)
                        seconds = 0;
                }
                else
                {
                    minutes = 0;
                }
            }
            else
            {
                // An exact hour still prints zero minutes and seconds, so 3600 gives "1时0分0秒".
                seconds = 0;
                minutes = 0;
            }
        }
        else
        {
            minutes = totalSeconds / 60;
            seconds = totalSeconds % 60;
            if (seconds == 0)
                seconds = 0;
        }
        // The minutes form is used only under an hour. If there are no hours and no minutes, only
        // the seconds are printed.
        if ((hours == 0) && (minutes != 0))
            return minutes + "分" + seconds + "秒";
        if (hours == 0)
            return seconds + "秒";
        return hours + "时" + minutes + "分" + seconds + "秒";
    }

    // Adds the date; when skipWeekends is set, Saturdays and Sundays are left out.
    public static void addDateFiltered(ArrayList<String> dates,
                                       String date, boolean skipWeekends)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try
        {
            calendar.setTime(format.parse(date));
        }
        catch (ParseException e)
        {
            // On a parse failure the calendar keeps the current time, so the weekday test below
            // checks today instead of the given date.
            e.printStackTrace();
        }
        if (skipWeekends)
        {
            // Field 7 is Calendar.DAY_OF_WEEK, where 1 is SUNDAY and 7 is SATURDAY.
            if ((calendar.get(7) != 1) && (calendar.get(7) != 7))
                dates.add(date);
        }
        else
        {
            dates.add(date);
        }
    }

    public static ArrayList<String> nextDates(int days, boolean skipWeekends)
    {
        ArrayList<String> dates = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        addDateFiltered(dates, format.format(calendar.getTime()), skipWeekends);
        // Today plus `days` following days are offered. For example, days = 2 offers three dates,
        // and fewer are kept when weekends are skipped.
        for (int i = 0; i < days; i = i + 1)
        {
            // Field 5 is Calendar.DAY_OF_MONTH. add() carries over into the next month or year.
            calendar.add(5, 1);
            addDateFiltered(dates, format.format(calendar.getTime()), skipWeekends);
        }
        return dates;
    }
}
