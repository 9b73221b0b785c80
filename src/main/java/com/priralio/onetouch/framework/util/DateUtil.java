/*
 * Checks whether a yyyyMMddHHmmss timestamp lies less than 30 seconds before the current time.
 */
package com.priralio.onetouch.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    protected static String TAG = DateUtil.class.getSimpleName();

    /*
     * 주어진 시각으로부터 30초가 지나지 않았는지 비교하는 함수
     */
    private static final long LIMIT_SECONDS = 30;
    public static boolean setDateComparison(String dateStr) {
        Date currentDate = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String curDateStr = dateFormat.format(currentDate);
        
        try {
            Date memoDate = dateFormat.parse(dateStr);
            // The current time goes through format and parse, so both values are cut to whole
            // seconds in the same time zone before they are compared.
            Date curDate = dateFormat.parse(curDateStr);
            
            long memoTime = memoDate.getTime();
            long curTime = curDate.getTime();
            
            // A timestamp 29 seconds ago yields true and one 30 seconds ago yields false; future
            // timestamps give a negative difference and also pass, and unparsable input returns
            // false.
            if(((curTime - memoTime)/1000 )< LIMIT_SECONDS){
                return true;
            }            
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
