package com.priralio.onetouch.framework.util;

public class StringUtil {

    /**
     * 앞에 0을 채워 length 자리의 문자열로 만든다. (예: 1, 2 -> "01")
     */
    public static String addZeroStart(int value, int length) {
        return String.format("%0" + length + "d", value);
    }

    /**
     * 정수로 변환 가능한 문자열인지 확인한다.
     */
    public static boolean isNumbericInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
