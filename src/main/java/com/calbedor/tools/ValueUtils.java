/*
 * Converts loosely typed values to numbers and formats the current time. The two toInteger
 * overloads differ on bad input: the Object version yields 0, the String version -1.
 */
package com.calbedor.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数值与日期转换工具
 */
public final class ValueUtils {
    /**
     * 转化为整形，为空或无法转化时为0
     *
     * @param ob
     * @return
     */
    public static Integer toInteger(Object ob) {
        return (int) toDouble(ob).doubleValue();
    }

    /**
     * 按指定格式返回当前时间
     *
     * @param fmat
     * @return
     */
    public static String formatDate(String fmat) {
        Date d = new Date(System.currentTimeMillis());
        // A new formatter per call, so concurrent callers do not share one instance.
        SimpleDateFormat sdf = new SimpleDateFormat(fmat);
        return sdf.format(d);
    }

    private static Double toDouble(Object ob) {
        Double doub = 0D;
        if (ob != null) {
            try {
                // Parses the argument's toString(), so a Double.valueOf input such as "1e3"
                // becomes 1000.
                doub = Double.valueOf(ob.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return doub;
    }

    /**
     * 转化为整形，为空或无法转化时为-1
     */
    public static Integer toInteger(String value) {
        return (int) toDouble(value).doubleValue();
    }

    /**
     * String To Double type, -1 when null or not a number
     *
     * @param value
     * @return
     */
    public static Double toDouble(String value) {
        Double result;
        if (value == null) {
            result = -1D;
        } else {
            try {
                result = Double.valueOf(value);
            } catch (NumberFormatException nfe) {
                result = -1D;
            }
        }
        return result;
    }

}
