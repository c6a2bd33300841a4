/*
 * Rounds doubles by formatting them with a DecimalFormat pattern, from the constants below or the
 * caller, and parsing the text back into a Double.
 */
package com.ixvarex.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils extends BaseUtils {

    /*  保留2位小数 */
    public static final String NUMBER_FORMAT_2_DECIMAL = "#.00";
    /*  保留1位小数 */
    public static final String NUMBER_FORMAT_1_DECIMAL = "#.0";
    /* 3位小数 */
    public static final String NUMBER_FORMAT_3_DECIMAL = "#.000";
    /* 4位小数 */
    public static final String NUMBER_FORMAT_4_DECIMAL = "#.0000";
    public static final String NUMBER_FORMAT_5_DECIMAL = "#.00000";
    public static final String NUMBER_FORMAT_6_DECIMAL = "#.000000";

    /**
     * 按默认格式化模板取doube类型
     * @param value
     * @return
     */
    public static Double doubleFormat2Decimal(Double value){
        // Locale.ROOT symbols keep '.' as the separator so Double.valueOf can parse the text; e.g.
        // 3.14159 formats to "3.14" and returns 3.14, using DecimalFormat's default half-even
        // rounding.
        DecimalFormat format = new DecimalFormat(NUMBER_FORMAT_2_DECIMAL, DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(format.format(value));
    }


    /**
     * 按指定格式化doube类型
     * @param value
     * @param formatStr
     * @return
     */
    public static Double doubleFormatWithDecimal(Double value,String formatStr){
        DecimalFormat format = new DecimalFormat(formatStr, DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(format.format(value));
    }


}
