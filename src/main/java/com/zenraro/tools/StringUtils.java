package com.zenraro.tools;

import android.content.Context;
import android.text.TextUtils;

import com.zenraro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    
    public static final String DATE_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

    /**
     * True only when s parses as an int: "12.5", "" and values beyond the int range all give
     * false.
     */
    public static boolean isNummber(String s) {
        boolean isnum = false;
        try {
            if (!TextUtils.isEmpty(s)) {
                Integer.parseInt(s);
                isnum = true;
            }
        } catch (NumberFormatException e) {
        }
        return isnum;
    }

    /**
     * Drops the fractional part and a leading zero-hour field, e.g. "00:03:25.500" is cut to
     * "00:03:25", splits into three parts starting with "00", and becomes "03:25"; "01:03:25"
     * stays unchanged, and empty input gives "00:00".
     */
    public static String formatDurtion(String s) {
        String duration = null;
        if (TextUtils.isEmpty(s)) {
            duration = "00:00";
        } else {
            int index = s.indexOf(".");
            // index > 0 means a string that starts with "." is not cut.
            if (index > 0) {
                s = s.substring(0, index);
            }
            String[] sf = s.split(":");
            if (sf != null && sf.length > 2 && "00".equals(sf[0])) {
                duration = s.substring(3);
            } else {
                duration = s;
            }
        }
        return duration;
    }

    /**
     * An empty sign falls back to the default text from resources; otherwise the stored value is
     * URL-decoded.
     */
    public static String getUserSignature(Context context, String sign) {
        String signature = "";
        if (TextUtils.isEmpty(sign)) {
            signature = context.getString(R.string.sign_tv);
        } else {
            signature = urlDecode(sign);
        }
        return signature;
    }

    /**
     * Null becomes "". If decoding throws, the input is returned undecoded. A '+' decodes to a
     * space.
     */
    public static String urlDecode(String s) {
        try {
            s = s == null ? "" : s;
            
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String getAtAndNickByContent(String content, String nickName) {
        nickName = TextUtils.isEmpty(nickName) ? "" : nickName;
        content = TextUtils.isEmpty(content) ? "" : content;
        String atName = "@" + nickName + ":" + content;
        return atName;
    }

    /**
     * Keeps the first 3 and the characters from index 7 on, e.g. "13812345678" gives
     * "138****5678". phoneNum must be non-null and at least 7 characters long, or substring
     * throws.
     */
    public static String getFormatPhone(String phoneNum) {
        String newPhoneNum = "";
        String str = "****";
        // 用****替换中间4位
        newPhoneNum = phoneNum.substring(0, 3) + str + phoneNum.substring(7);
        // 输出结果
        return newPhoneNum;
    }

    /**
     * Counts each character outside 0x00–0xff twice, e.g. "ab中" has length 3 plus one match,
     * giving 4.
     */
    public static int calcTextSize(CharSequence str) {
        int length = str.length();
        String regex = "[^\\x00-\\xff]";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        while (m.find()) {
            length++;
        }
        return length;
    }

    public static String getDateString(long date) {
        String tempdate = "";
        // Values up to Integer.MAX_VALUE are taken as seconds and scaled to milliseconds; larger
        // values are already milliseconds.
        if (date <= Integer.MAX_VALUE) {
            // 如果是秒的话将其转换成毫秒
            date = date * 1000;
        }
        long currentTime = System.currentTimeMillis();
        long subMinute = currentTime - date;
        // A timestamp in the future gives a negative difference, so it also lands in this first
        // branch.
        if (subMinute < 60000L) {
            tempdate = "刚刚";
        } else if (subMinute < 3600000L) {
            SimpleDateFormat format = new SimpleDateFormat("mm分钟前");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            tempdate = format.format(subMinute);
            if (tempdate.startsWith("0")) {
                tempdate = tempdate.substring(1);
            }
        } else if (isToday(date, currentTime)) {
            SimpleDateFormat format = new SimpleDateFormat("今天HH:mm");
            tempdate = format.format(date);
        } else {
            // Times from an earlier day in the current year show month, day and time; older ones
            // fall through to DateUtil with the full year.
            if (isThisYear(date, currentTime)) {
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                tempdate = format.format(date);
            } else {
                tempdate = DateUtil.formatDate(date, DATE_FORMAT_YMDHM);
            }
        }
        return tempdate;
    }

    /**
     * 判断两个时间是不是在同一年
     */
    public static boolean isThisYear(long date, long currentTime) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(new Date(date));
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date(currentTime));

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    /**
     * 判断date是不是今天
     */
    public static boolean isToday(long date, long currentTime) {

        // Same day means equal year and equal day-of-year in the default time zone, not merely
        // less than 24 hours apart.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(new Date(date));
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date(currentTime));

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns 0 for empty or unparsable input, so a real 0 cannot be told apart from a failure.
     */
    public static int toInt(String intStr) {
        int value = 0;
        if (!TextUtils.isEmpty(intStr)) {
            try {
                value = Integer.parseInt(intStr);
            } catch (Exception e) {

            }
        }
        return value;
    }

    public static long toLong(String longStr) {
        long value = 0;
        if (!TextUtils.isEmpty(longStr)) {
            try {
                value = Long.parseLong(longStr);
            } catch (Exception e) {

            }
        }
        return value;
    }

    /**
     * Decimal strings are first cut to at most one decimal place, e.g. "3.14" to 3.1 and "3.05" to
     * 3.0; strings without "." go through toInt, so "abc" gives 0.
     */
    public static double toDouble(String doubleStr) {
        double value = 0;
        if (!TextUtils.isEmpty(doubleStr)) {
            if (doubleStr.contains(".")) {
                String number = StringUtils.keepDecimalAfterPoint(doubleStr, 1);
                try {
                    value = Double.parseDouble(number);
                } catch (Exception e) {
                }
            } else {
                value = toInt(doubleStr);
            }
        }
        return value;
    }

    /**
     * 截取小数点后几位
     */
    private static String keepDecimalAfterPoint(String num, int weishu) {
        // Empty input gives "0". weishu 0 drops everything from the last "."; otherwise the string
        // is cut to weishu digits after the point when it has more than weishu of them.
        if (TextUtils.isEmpty(num)) {
            num = "0";
        } else {
            try {
                if (num.contains(".")) {
                    int index = num.lastIndexOf(".");
                    if (weishu == 0) {
                        num = num.substring(0, index);
                    } else {
                        if (index + weishu < num.length()) {
                            // With one digit kept and that digit being '0', the point is dropped
                            // too, e.g. "3.05" gives "3".
                            if (weishu == 1 && num.charAt(index + 1) == '0') {
                                num = num.substring(0, index);
                            } else {
                                num = num.substring(0, index + weishu + 1);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return num;
    }

    /**
     * Reads the whole stream as UTF-8 and appends "\n" after every line, so the result ends with a
     * newline when any line was read. A read error returns whatever was read before it. The stream
     * is not closed here, so the caller still owns it.
     */
    public static String getString(InputStream is) {

        InputStreamReader isReader = null;
        try {
            isReader = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader bufReader = new BufferedReader(isReader);
        StringBuffer buffer = new StringBuffer("");
        try {
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer.toString();

    }
    /**
     * True for both null and "".
     */
    public static boolean isEmpty(String str) { 
        return !(str != null && str.length() > 0);
    }

    /**
     * Keeps only the part before the first ".", with no rounding, e.g. "12.7" gives "12" and ".5"
     * gives "". s must not be null.
     */
    public static String splitDecimalToInt(String s) {
        if (s.contains(".")) {
            String[] ss = s.split("\\.");
           return  ss[0];
        }
        return s;
    }
}
