/*
 * Formats the current date and time as strings and turns a Date or timestamp string into a Chinese
 * phrase for elapsed or remaining time. The relative methods work in whole seconds, subtract
 * against the current clock and take the first bracket the difference fits, using fixed constants
 * in which a month is 30 days and a year 360 days. fromToday and toToday differ in the day-level
 * brackets: fromToday prints the clock time of the given date, while toToday prints the hours and
 * minutes elapsed beyond whole days. Each method builds its own Calendar or SimpleDateFormat per
 * call.
 */
package hk.talvebex.huanxin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static Calendar calendar = Calendar.getInstance();
    private static final long ONE_MINUTE = 60;
    private static final long ONE_HOUR = 3600;
    private static final long ONE_DAY = 86400;
    /**
     * 30 × ONE_DAY; every month in the relative methods has this fixed length.
     */
    private static final long ONE_MONTH = 2592000;
    /**
     * 12 × ONE_MONTH, that is 360 days, not a calendar year.
     */
    private static final long ONE_YEAR = 31104000;


    /**
     * Fields are not zero-padded, so single-digit months and days print as one digit; the three
     * parts come from separate Calendar lookups.
     */
    public static String getDate() {
        return getYear() + "-" + getMonth() + "-" + getDay();
    }


    /**
     * 获取现在日期
     */
    public static String getDate(String StrFormat) {
        // The pattern comes from the caller; an invalid pattern makes SimpleDateFormat throw
        // IllegalArgumentException.
        SimpleDateFormat simple = new SimpleDateFormat(StrFormat);
        return simple.format(new Date());
    }

    public static String getDateAndMinute() {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simple.format(new Date());
    }

    public static String getFullDate() {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simple.format(new Date());
    }

    public static String fromToday(Date date) {// date为真正需要的时间
        String ago = "";

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        long time = date.getTime() / 1000;
        long now = new Date().getTime() / 1000;

        // Positive for past dates; a future date gives a negative value, which lands in the first
        // bracket as negative minutes.
        long ago_seconds = now - time;

        if (ago_seconds <= ONE_HOUR) {
            ago = ago_seconds / ONE_MINUTE + "分钟前";
        } else if (ago_seconds <= ONE_DAY) {
            // Example: 5400 seconds gives 5400/3600 = 1 hour and 1800/60 = 30 minutes, so
            // "1小时30分钟前".
            ago = ago_seconds / ONE_HOUR + "小时" + (ago_seconds % ONE_HOUR)
                    / ONE_MINUTE + "分钟前";
        } else if (ago_seconds <= ONE_DAY * 2) {
            // Chosen by elapsed time between 24 and 48 hours, not by calendar day; the hour and
            // minute shown are those of the date itself.
            ago = "昨天" + calendar.get(Calendar.HOUR_OF_DAY) + "点"
                    + calendar.get(Calendar.MINUTE) + "分";
        } else if (ago_seconds <= ONE_DAY * 3) {
            ago = "前天" + calendar.get(Calendar.HOUR_OF_DAY) + "点"
                    + calendar.get(Calendar.MINUTE) + "分";
        } else if (ago_seconds <= ONE_MONTH) {
            long days = ago_seconds / ONE_DAY;
            ago = days + "天前" + calendar.get(Calendar.HOUR_OF_DAY) + "点"
                    + calendar.get(Calendar.MINUTE) + "分";
        } else if (ago_seconds <= ONE_YEAR) {
            long months = ago_seconds / ONE_MONTH;
            // Example: 40 days is 3456000 seconds, giving 1 month and 864000/86400 = 10 days.
            long days = ago_seconds % ONE_MONTH / ONE_DAY;
            ago = months + "个月" + days + "天前" + calendar.get(Calendar.HOUR_OF_DAY) + "点"
                    + calendar.get(Calendar.MINUTE) + "分";
        } else {
            long years = ago_seconds / ONE_YEAR;
            int month = calendar.get(Calendar.MONTH) + 1;// JANUARY which is 0 so month+1
            ago = years + "年前" + month + "月"
                    + calendar.get(Calendar.DATE) + "日";

        }


        return ago;
    }

    public static String fromTodayByApp(String datestr) {// date为真正需要的时间
        String ago = "";

        // A null argument throws NullPointerException here.
        String deadline = datestr.toString();
        Date mydata = new Date();
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            mydata = simple.parse(deadline);
        } catch (ParseException e) {
            // On a parse failure mydata keeps the current time, so the difference is about zero
            // and the result is "刚刚".
            e.printStackTrace();
        }


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mydata);

        long time = mydata.getTime() / 1000;
        long now = new Date().getTime() / 1000;

        long ago_seconds = now - time;

        if (ago_seconds <= ONE_HOUR) {
            // Under 60 seconds prints "刚刚" instead of "0分钟前".
            ago = ago_seconds / ONE_MINUTE < 1 ? "刚刚" : ago_seconds / ONE_MINUTE + "分钟前";
        } else if (ago_seconds <= ONE_DAY) {
            ago = ago_seconds / ONE_HOUR + "小时前";
        } else if (ago_seconds <= ONE_DAY * 2) {
            ago = "昨天";
        } else if (ago_seconds <= ONE_DAY * 3) {
            ago = "前天";
        } else if (ago_seconds <= ONE_MONTH) {
            long days = ago_seconds / ONE_DAY;
            ago = days + "天前";
        } else if (ago_seconds <= ONE_YEAR) {
            long months = ago_seconds / ONE_MONTH;
            long days = ago_seconds % ONE_MONTH / ONE_DAY;
            ago = months + "月前";
        } else {
            long years = ago_seconds / ONE_YEAR;
            int month = calendar.get(Calendar.MONTH) + 1;// JANUARY which is 0 so month+1
            ago = years + "年前";

        }


        return ago;
    }

    public static String fromDeadline(Date date) {// date为真正需要的时间


        long time = date.getTime() / 1000;
        long now = new Date().getTime() / 1000;

        // Reversed from the other methods: seconds still left until the date. A passed deadline is
        // negative and falls into the first branch.
        long ago_seconds = time - now;

        String ago = "";

        if (ago_seconds <= ONE_HOUR) {//3600
            ago = "只剩下" + ago_seconds / ONE_MINUTE + "分钟";
        } else if (ago_seconds <= ONE_DAY) {//86400
            ago = "只剩下" + ago_seconds / ONE_HOUR + "小时" + (ago_seconds % ONE_HOUR)
                    / ONE_MINUTE + "分钟";
        } else {
            // Example: 90000 seconds gives 1 day, 3600/3600 = 1 hour and 0 minutes, so
            // "只剩下1天1小时0分钟".
            long days = ago_seconds / ONE_DAY;
            long hours = (ago_seconds % ONE_DAY) / ONE_HOUR;
            long minutes = ((ago_seconds % ONE_DAY) % ONE_HOUR) / ONE_MINUTE;
            ago = "只剩下" + days + "天" + hours + "小时" + minutes + "分钟";
        }

        return ago;

    }

    public static String toToday(Date date) {// date为真正需要的时间
        long time = date.getTime() / 1000;
        long now = new Date().getTime() / 1000;// now获取现在的时间

        long ago_seconds = now - time;
        String ago = "";

        if (ago_seconds <= ONE_HOUR) {
            ago = (ago_seconds / ONE_MINUTE) + "分钟";
        } else if (ago_seconds <= ONE_DAY) {
            ago = ago_seconds / ONE_HOUR + "小时" + (ago_seconds % ONE_HOUR)
                    / ONE_MINUTE + "分钟";
        } else if (ago_seconds <= ONE_DAY * 2) {
            // Hour and minute are time elapsed beyond one day, not a clock time: 100000 seconds
            // leaves 13600, giving "昨天3点46分".
            ago = "昨天" + (ago_seconds - ONE_DAY) / ONE_HOUR + "点"
                    + ((ago_seconds - ONE_DAY) % ONE_HOUR) / ONE_MINUTE + "分";
        } else if (ago_seconds <= ONE_DAY * 3) {
            long tt = ago_seconds - ONE_DAY * 2;
            ago = "前天" + tt / ONE_HOUR + "点" + (tt % ONE_HOUR) / ONE_MINUTE
                    + "分";
        } else if (ago_seconds <= ONE_MONTH) {
            long days = ago_seconds / ONE_DAY;
            long hours = (ago_seconds % ONE_DAY) / ONE_HOUR;
            long minutes = ((ago_seconds % ONE_DAY) % ONE_HOUR) / ONE_MINUTE;
            ago = days + "天前" + hours + "点" + minutes + "分";
        } else if (ago_seconds <= ONE_YEAR) {
            long months = ago_seconds / ONE_MONTH;
            long days = (ago_seconds % ONE_MONTH) / ONE_DAY;
            long hours = ((ago_seconds % ONE_MONTH) % ONE_DAY) / ONE_HOUR;
            long minutes = (((ago_seconds % ONE_MONTH) % ONE_DAY) % ONE_HOUR)
                    / ONE_MINUTE;
            ago = months + "个月" + days + "天" + hours + "点" + minutes + "分前";
        } else {
            long years = ago_seconds / ONE_YEAR;
            long months = (ago_seconds % ONE_YEAR) / ONE_MONTH;
            long days = ((ago_seconds % ONE_YEAR) % ONE_MONTH) / ONE_DAY;
            // Months and days here are the remainder after whole 360-day years.
            ago = years + "年前" + months + "月" + days + "天";
        }

        return ago;
    }


    public static String getYear() {
        return "" + Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getMonth() {
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;// JANUARY which is 0 so month+1
        return "" + month;
    }

    public static String getShowDetailTime(String serverTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat simple = null;
        Calendar c = null;
        try {
            // parse reads from the start of the string and ignores trailing text, so a value that
            // also carries seconds still parses; the seconds are dropped from the output.
            Date date = sdf.parse(serverTime);
            c = Calendar.getInstance();
            c.setTime(date);
            simple = new SimpleDateFormat("MM月dd日 HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input is returned unchanged.
            return serverTime;
        }

        return simple.format(c.getTime());
    }

    public static String getDay() {
        return "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String get24Hour() {
        return "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static String getMinute() {
        return "" + Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static String getSecond() {
        return "" + Calendar.getInstance().get(Calendar.SECOND);
    }
}
