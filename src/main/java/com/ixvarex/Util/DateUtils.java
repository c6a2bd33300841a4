/*
 * Converts between text and Date with a pattern; each call builds its own SimpleDateFormat, so no
 * formatter is shared.
 */
package com.ixvarex.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Class: DateUtils
 * ============ 日期 工具类
 */
public class DateUtils extends BaseUtils {

    /**
     * 按格式把文本转为日期，文本不符合格式时抛出 ParseException
     */
    public static Date stringToDate(String text, String pattern) throws ParseException {
        // Parsing starts at the first character and can ignore trailing text, so "2024-01-02x"
        // with "yyyy-MM-dd" still yields 2 Jan 2024.
        return new SimpleDateFormat(pattern).parse(text);
    }

    /**
     * 按格式把日期转为文本
     */
    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
