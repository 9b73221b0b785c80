/*
 * Reads and writes device records through the content provider at CONTENT_URI, turning each row's
 * DEVICE_INFO columns into a DeviceInfo and back. Single-device lookup, update and delete all
 * select rows by the ID column with a bound "=?" argument. Insert and update build their values
 * through getContentValues, which rejects any record lacking an ID or IP. Every provider call is
 * wrapped in a catch that logs the error and reports failure only through the return value: an
 * empty or partial list, null, 0 or -1.
 */
package com.priralio.onetouch.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.util.LoggerA;

import java.util.ArrayList;

public class DBQuery {

    private static String TAG = DBQuery.class.getSimpleName();

    /**
     * One provider URI serves every query, insert, update and delete here; rows are told apart by
     * the selection, not by the path.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.priralio.onetouch");

    /**
     * Returns one DeviceInfo per provider row, in cursor order; the list is empty, never null,
     * when the cursor is null or empty or the query throws.
     */
    public static ArrayList<DeviceInfo> selectDeviceInfo(Context context) {

        ArrayList<DeviceInfo> lstDeviceInfo = new ArrayList<DeviceInfo>();

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, new String[] {}, null, null, null);

            // A null cursor from the provider simply skips the loop, leaving the list empty.
            while (cursor != null && cursor.moveToNext()) {
                DeviceInfo deviceInfo = new DeviceInfo();
                // If any column lookup or read throws, the catch ends reading, so the returned
                // list keeps only the rows added before that point.
                deviceInfo.setmId(cursor.getString(cursor.getColumnIndex(DBHelper.DEVICE_INFO.ID.name())));
                deviceInfo.setmIp(cursor.getString(cursor.getColumnIndex(DBHelper.DEVICE_INFO.IP.name())));
                deviceInfo.setmDeviceType(cursor.getString(cursor
                        .getColumnIndex(DBHelper.DEVICE_INFO.DEVICE_TYPE.name())));
                deviceInfo.setmDeviceName(cursor.getString(cursor
                        .getColumnIndex(DBHelper.DEVICE_INFO.DEVICE_NAME.name())));
                deviceInfo.setmDenial(cursor.getString(cursor.getColumnIndex(DBHelper.DEVICE_INFO.DENIAL.name())));
                deviceInfo.setmLastConnectTime(cursor.getString(cursor
                        .getColumnIndex(DBHelper.DEVICE_INFO.LAST_CONNECT_TIME.name())));
                deviceInfo.setmPlace(cursor.getString(cursor.getColumnIndex(DBHelper.DEVICE_INFO.PLACE.name())));
                deviceInfo.setmStbPw(cursor.getString(cursor.getColumnIndex(DBHelper.DEVICE_INFO.STB_PW.name())));
                deviceInfo.setmSSID(cursor.getString(cursor.getColumnIndex(DBHelper.DEVICE_INFO.SSID.name())));

                lstDeviceInfo.add(deviceInfo);
            }
        } catch (Exception e) {
            LoggerA.e(TAG, "selectDeviceInfo error=" + e.toString());
            e.printStackTrace();
        } finally {
            // Closing here runs on both the normal and the exception path, so the cursor is
            // released even after a failed read.
            if (cursor != null)
                cursor.close();
        }

        return lstDeviceInfo;
    }

    /**
     * Returns the row whose ID equals deviceId; null for a null id, for no match, or for any
     * failure while querying or reading.
     */
    public static DeviceInfo selectDeviceInfo(Context context, String deviceId) {

        if (deviceId == null) {
            return null;
        }

        DeviceInfo resultDeviceInfo = null;
        Cursor cursor = null;
        try {
            // Binding deviceId as a selection argument keeps it out of the selection text itself.
            String selection = DBHelper.DEVICE_INFO.ID.name() + "=?";
            String[] selectionArgs = { deviceId };

            cursor = context.getContentResolver().query(CONTENT_URI, new String[] {}, selection, selectionArgs, null);
            // the last matching row wins
            while (cursor != null && cursor.moveToNext()) {
                DeviceInfo deviceInfo = new DeviceInfo();
                // The object is published before its fields are filled, so a throw mid-row would
                // leave it half set; the catch below resets the result to null for that reason.
                resultDeviceInfo = deviceInfo;
                deviceInfo.setmId(cursor.getString(cursor.getColumnIndex(DBHelper.DEVICE_INFO.ID.name())));
                deviceInfo.setmIp(cursor.getString(cursor.getColumnIndex(DBHelper.DEVICE_INFO.IP.name())));
                deviceInfo.setmDeviceType(cursor.getString(cursor
                        .getColumnIndex(DBHelper.DEVICE_INFO.DEVICE_TYPE.name())));
                deviceInfo.setmDeviceName(cursor.getString(cursor
                        .getColumnIndex(DBHelper.DEVICE_INFO.DEVICE_NAME.name())));
                deviceInfo.setmDenial(cursor.getString(cursor.getColumnIndex(DBHelper.DEVICE_INFO.DENIAL.name())));
                deviceInfo.setmLastConnectTime(cursor.getString(cursor
                        .getColumnIndex(DBHelper.DEVICE_INFO.LAST_CONNECT_TIME.name())));
                deviceInfo.setmPlace(cursor.getString(cursor.getColumnIndex(DBHelper.DEVICE_INFO.PLACE.name())));
                deviceInfo.setmStbPw(cursor.getString(cursor.getColumnIndex(DBHelper.DEVICE_INFO.STB_PW.name())));
                deviceInfo.setmSSID(cursor.getString(cursor.getColumnIndex(DBHelper.DEVICE_INFO.SSID.name())));
            }
        } catch (Exception e) {
            LoggerA.e(TAG, "selectDeviceInfo error=" + e.toString());
            e.printStackTrace();
            resultDeviceInfo = null;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return resultDeviceInfo;
    }

    /**
     * Returns the provider's URI for the new row, or null when ID or IP is missing or the insert
     * throws. deviceInfo must not be null, since getContentValues reads it outside the try.
     */
    public static Uri insertDeviceInfo(Context context, DeviceInfo deviceInfo) {

        ContentValues values = getContentValues(deviceInfo);
        if (values == null) {
            return null;
        }

        Uri resultUri = null;
        try {
            resultUri = context.getContentResolver().insert(CONTENT_URI, values);

        } catch (Exception e) {
            LoggerA.e(TAG, "insertDeviceInfo error=" + e.toString());
            e.printStackTrace();
        }

        return resultUri;
    }

    /**
     * Returns the number of rows removed; 0 both when nothing matched and when the call threw, so
     * callers cannot tell these apart.
     */
    public static int deleteDeviceInfo(Context context, String deviceId) {
        int deletedCount = 0;
        try {
            String selection = DBHelper.DEVICE_INFO.ID.name() + "=?";
            String[] selectionArgs = { deviceId };
            deletedCount = context.getContentResolver().delete(CONTENT_URI, selection, selectionArgs);
        } catch (Exception e) {
            LoggerA.e(TAG, "deleteDeviceInfo error=" + e.toString());
            e.printStackTrace();
        }

        return deletedCount;
    }

    /**
     * Writes deviceInfo's values to the row whose ID matches its own. -1 means ID or IP was
     * missing and nothing was sent; 0 means no row matched or the call threw.
     */
    public static int updateDeviceInfo(Context context, DeviceInfo deviceInfo) {

        int updatedCount = 0;

        ContentValues values = getContentValues(deviceInfo);
        if (values == null) {
            return -1;
        }

        try {
            String where = DBHelper.DEVICE_INFO.ID.name() + "=?";
            String[] selectionArgs = { deviceInfo.getmId() };
            updatedCount = context.getContentResolver().update(CONTENT_URI, values, where, selectionArgs);
        } catch (Exception e) {
            LoggerA.e(TAG, "updateDeviceInfo error=" + e.toString());
            e.printStackTrace();
        }

        return updatedCount;
    }

    /**
     * Returns null when ID or IP is null, which both callers treat as invalid input. ID, IP and
     * DEVICE_TYPE are always put, and a null device type is put as a null value.
     */
    private static ContentValues getContentValues(DeviceInfo deviceInfo) {
        if (deviceInfo.getmId() == null || deviceInfo.getmIp() == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put(DBHelper.DEVICE_INFO.ID.name(), deviceInfo.getmId());
        values.put(DBHelper.DEVICE_INFO.IP.name(), deviceInfo.getmIp());
        values.put(DBHelper.DEVICE_INFO.DEVICE_TYPE.name(), deviceInfo.getmDeviceType());
        // The remaining columns are put only when their getter returns non-null, so unset fields
        // are left out of the values. For example, a record with only ID, IP and place set yields
        // four keys: ID, IP, DEVICE_TYPE and PLACE.
        if (deviceInfo.getmDeviceName() != null || "".equals(deviceInfo.getmDeviceName())) {
            values.put(DBHelper.DEVICE_INFO.DEVICE_NAME.name(), deviceInfo.getmDeviceName());
        }
        if (deviceInfo.getmDenial() != null || "".equals(deviceInfo.getmDenial())) {
            values.put(DBHelper.DEVICE_INFO.DENIAL.name(), deviceInfo.getmDenial());
        }
        if (deviceInfo.getmLastConnectTime() != null || "".equals(deviceInfo.getmLastConnectTime())) {
            values.put(DBHelper.DEVICE_INFO.LAST_CONNECT_TIME.name(), deviceInfo.getmLastConnectTime());
        }
        if (deviceInfo.getmPlace() != null || "".equals(deviceInfo.getmPlace())) {
            values.put(DBHelper.DEVICE_INFO.PLACE.name(), deviceInfo.getmPlace());
        }
        if (deviceInfo.getmStbPw() != null || "".equals(deviceInfo.getmStbPw())) {
            values.put(DBHelper.DEVICE_INFO.STB_PW.name(), deviceInfo.getmStbPw());
        }
        if (deviceInfo.getmSSID() != null || "".equals(deviceInfo.getmSSID())) {
            values.put(DBHelper.DEVICE_INFO.SSID.name(), deviceInfo.getmSSID());
        }

        return values;
    }
}
