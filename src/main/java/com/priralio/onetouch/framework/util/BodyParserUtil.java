/*
 * Splits a message body made of key=value pairs joined by '&' into a Hashtable.
 */
package com.priralio.onetouch.framework.util;

import com.priralio.onetouch.framework.network.message.NetMessage;

import java.util.Hashtable;

public class BodyParserUtil {
    protected static String TAG = BodyParserUtil.class.getSimpleName();

    /**
     * body 파라미터를 hashtable로 리턴하는 함수
     */
    public static Hashtable<String, String> bodyParserHashTable(NetMessage deliveryMsg) {
        LoggerA.d(TAG, ".bodyParserHashTable().called");

        Hashtable<String, String> ht = null;
        if (deliveryMsg != null) {
            // The body bytes are decoded with the platform default charset.
            String data = new String(deliveryMsg.getBody().getRawData());

            // A null message or an empty body gives null, not an empty table.
            if (data.length() > 0) {
                ht = new Hashtable<String, String>();

                String[] field = data.split("&");

                for (int i = 0; i < field.length; i++) {
                    String[] deviceTypeField = field[i].split("=");
                    // Pairs without exactly one '=' are dropped, so "a=1&b&c=x=y&d=" keeps only a;
                    // a repeated key keeps its last value, and values are not URL-decoded.
                    if (deviceTypeField.length == 2) {
                        ht.put(deviceTypeField[0], deviceTypeField[1]);
                    }
                }
            }
        }
        return ht;
    }

}
