/*
 * Exposes the DEVICE_INFO table through a ContentProvider. Insert, query, update and delete all
 * work on that one table whatever the Uri is, and the Uri only sets which observers are notified.
 * Each operation catches its own errors, logs them and returns null or 0 instead of throwing.
 * Query, update and delete use the handle opened in onCreate.
 */
package com.priralio.onetouch.framework.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.priralio.onetouch.framework.util.LoggerA;

/**
 * \~korean 원터치 DB Provider 클래스
 * \~english OneTouch DB Provider Class
 *
 */
public class DBProvider extends ContentProvider {

	private static String TAG = DBProvider.class.getSimpleName();
	
	private SQLiteDatabase mDB = null;

	@Override
	public boolean onCreate() {
		LoggerA.d(TAG, "onCreate()");
		
		mDB = DBHelper.getInstance(getContext()).getWritableDatabase();

		if (mDB != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		LoggerA.d(TAG, "insert()");
		
		// Fetches the handle again before inserting, unlike the other operations, which use the
		// handle opened in onCreate.
		mDB = DBHelper.getInstance(getContext()).getWritableDatabase();
		
		try {
			long index = mDB.insert(DBHelper.TABLE_DEVICE_INFO, "", values);
			if (0 < index) {
				uri = ContentUris.appendId(uri.buildUpon(), index).build();
				getContext().getContentResolver().notifyChange(uri, null);

				return uri;
			}
		} catch (Exception e) {
			LoggerA.e(TAG, "insert error=" + e);
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		LoggerA.d(TAG, "query()");

		// Stays null when the query throws, so callers must check for a null cursor.
		Cursor c = null;
		
		try {
			c = mDB.query(DBHelper.TABLE_DEVICE_INFO, projection, selection, selectionArgs, null, null,
					sortOrder);

			// insert, update and delete call notifyChange, which refreshes this cursor.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			LoggerA.e(TAG, "query error=" + e);
			e.printStackTrace();
		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		LoggerA.d(TAG, "update()");

		int result = 0;

		try {
			result = mDB.update(DBHelper.TABLE_DEVICE_INFO, values, selection, selectionArgs);
			// Observers are notified even when no row matched and result is 0.
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			LoggerA.e(TAG, "update error=" + e);
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		LoggerA.d(TAG, "delete()");

		int result = 0;

		try {
			result = mDB.delete(DBHelper.TABLE_DEVICE_INFO, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			LoggerA.e(TAG, "delete error=" + e);
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public String getType(Uri uri) {
		LoggerA.d(TAG, "getType()");
		// No MIME type is declared for any Uri.
		return null;
	}

}
