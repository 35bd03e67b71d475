/*
 * Turns timestamps into Chinese display text: a relative age in hours, days or years, or month and
 * day for dates in between, and zero-padded countdown strings built from the hour, minute and
 * second fields of a millisecond duration.
 */
package com.ixvolor.app.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtils {
    /**
     * 根据时间戳 获取与当前时间的相对描述
     */
    public static String getFormatTime(long specialmillisecond) {
        String theDays;
        long currenttime = System.currentTimeMillis();
        // Future times and a zero timestamp both show as just now, so the difference below is
        // never negative.
        if (specialmillisecond >= currenttime || specialmillisecond == 0L) {
            return "刚刚";
        }
        // Whole seconds between now and the timestamp; for example, 7,200,000 ms ago gives 7200,
        // which lands in the hours branch as 2.
        long dValueTime = (long) (currenttime / 1000.0 - specialmillisecond / 1000.0);
        if (dValueTime >= 0L && dValueTime < 3600L) {
            theDays = "刚刚";
        } else if (dValueTime >= 3600L && dValueTime < 86400L) {
            long hours = dValueTime / 3600L;
            theDays = hours + "小时前";
        } else if (dValueTime >= 86400L && dValueTime < 259200L) {
            long days = dValueTime / 86400L;
            theDays = days + "天前";
        } else if (dValueTime >= 31536000L) {
            long years = dValueTime / (31536000L);
            theDays = years + "年前";
        } else {
            // Reached for ages from 3 days up to just under 365 days; Calendar months count from
            // 0, hence the +1, and the default time zone is used.
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTimeInMillis(specialmillisecond);
            theDays = (cal.get(Calendar.MONTH) + 1) + "月" + (cal.get(Calendar.DAY_OF_MONTH)) + "日";
        }
        return theDays;
    }

    public static String getHour(long time) {

        // Takes the hour field modulo 24, so 90,000,000 ms (25 hours) gives 01.
        return String.format("%02d", time / 60 / 60 / 1000 % 24);
    }

    public static String getMinute(long time) {

        return String.format("%02d", time / 60 / 1000 % 60);
    }

    public static String getSecond(long time) {

        return String.format("%02d", time / 1000 % 60);
    }

    public static String getCountDownTime(int seconds) {
        long time = (long) seconds * 1000L;
        // Below one hour the hour part is left out; 3725 seconds gives 01小时02分钟05秒, and from 24
        // hours on the hour part wraps around.
        if (seconds >= 60 * 60) return getHour(time) + "小时" + getMinute(time) + "分钟" + getSecond(time) + "秒";
        return getMinute(time) + "分钟" + getSecond(time) + "秒";
    }

    /**
     * 根据日期 获取与当前时间的相对描述
     */
    public static String getFormatTime(Date specialDate) {
        return getFormatTime(specialDate.getTime());
    }

}
