/*
 * Helpers that turn millisecond-timestamp strings into display text and compare them with the
 * current date in the device's default time zone. getTimestampString picks a format by asking
 * isToday and isThisYear, and converTime does the formatting. isToday and isThisYear convert
 * through stringToDate and treat any failure as false.
 */
package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyDateUtils {

    public static String getTimestampString(String mTime){
        String timestampString="";
        if(isToday(mTime)){
            // Example: a timestamp 12000 ms old gives 12 seconds, which is under 30, so the text
            // is 刚刚.
            long diff =System.currentTimeMillis()- Long.parseLong(mTime);
            long seconds = (long)Math.ceil(diff/1000);
            if(seconds<30){
                timestampString ="刚刚";

            }
            else if(isYesterday(mTime)){
                timestampString=""+converTime(mTime,"");
            }else{
                timestampString=""+converTime(mTime,"");
            }
        }else if(isThisYear(mTime)){
            timestampString=converTime(mTime,"");
        }else{
            // Timestamps outside the current year get the full date down to the minute.
            timestampString=converTime(mTime,"yyyy-MM-dd HH:mm");
        }
        return timestampString;
    }

    /**
     * 判断两个时间是否在1分钟内
     */
    public static boolean isCloseEnough(long createDate, long server) {
        // The absolute gap is used, so the order of the two stamps does not matter. Example: 60999
        // ms gives 60 seconds and counts as close enough, while 61000 ms gives 61 and does not.
        long diffStamp = server - createDate;
        long seconds = (long) Math.ceil(Math.abs(diffStamp) / 1000);
        if (seconds <= 60) {
            return true;
        }
        return false;
    }


    /**
     * 将毫秒时间戳字符串转为日期
     */
    public static Date stringToDate(String dateString) {
        // Round-trips the stamp through a second-precision pattern, so milliseconds are dropped.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A non-numeric string throws NumberFormatException here, while a parse failure below
        // leaves the result null.
        Long times = new Long(dateString);
        String  dateRes= dateFormat.format(times);
        Date date = null;
        try {
            date = dateFormat.parse(dateRes);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * True only when the stamp falls on the current calendar day; any exception, including setTime
     * on a null date, returns false.
     */
    public static boolean isToday(String time){
        try {
            Calendar pre = Calendar.getInstance();
            Date predate = stringToDate(time);
            pre.setTime(predate);
            Calendar cal = Calendar.getInstance();
            if (pre.get(Calendar.YEAR) == (cal.get(Calendar.YEAR))) {
                if (pre.get(Calendar.MONTH) + 1 == (cal.get(Calendar.MONTH) + 1)) {
                    if ((pre.get(Calendar.DATE) == cal.get(Calendar.DATE))) {
                        return true;
                    }
                }
            }
            return false;
        }catch (Exception e){
            return false;
        }

    }
    /**
     * Compares only the year with now, and failures return false.
     */
    public static boolean isThisYear(String time){
        try {
            Calendar pre = Calendar.getInstance();
            Date predate = stringToDate(time);
            pre.setTime(predate);
            Calendar cal = Calendar.getInstance();
            if (pre.get(Calendar.YEAR) == (cal.get(Calendar.YEAR))) {
                                   return true;
            }
            return false;
        }catch (Exception e){
            return false;
        }

    }

    public static boolean isYesterday(String time){
        try {
            Calendar dateCal = Calendar.getInstance();
            Calendar yesterdayCal = Calendar.getInstance();
            // Calendar.add rolls the month and year, so on January 1 this gives December 31 of the
            // previous year.
            yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);
            dateCal.setTimeInMillis(Long.parseLong(time));

            if (dateCal.get(Calendar.YEAR) == yesterdayCal.get(Calendar.YEAR)) {
                if (dateCal.get(Calendar.MONTH) == yesterdayCal.get(Calendar.MONTH)) {
                    if ((dateCal.get(Calendar.DAY_OF_MONTH)  == yesterdayCal.get(Calendar.DAY_OF_MONTH))) {
                        return true;
                    }
                }
            }
            return false;
        }catch (Exception e){
            return false;
        }

    }


    /**
     * 将毫秒时间戳按指定格式转换为字符串
     * @param time 毫秒时间戳字符串
     * @param form 需要转换为的日期格式例如：yyyy-MM-dd HH:mm
     */
    public static String converTime(String time, String form) {
        // An empty time or an empty pattern returns an empty string instead of formatting.
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(form)) return "";
            String result = "";
            SimpleDateFormat sdf = new SimpleDateFormat(form, Locale.CHINESE);
            // A non-numeric time throws NumberFormatException here, which is not caught.
            Date date = new Date(Long.parseLong(time));
            result = sdf.format(date);
            return result;
    }
}
