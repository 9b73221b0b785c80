/*
 * Creates and upgrades the SQLite database that stores the device list in one table, DEVICE_INFO.
 * Callers share one helper through getInstance, and DBProvider reads and writes the table through
 * it.
 */
package com.priralio.onetouch.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * \~korean 원터치 DB Helper 클래스
 * \~english OneTouch DB Helper Class
 *
 */
public class DBHelper extends SQLiteOpenHelper {

	private static String	TAG = DBHelper.class.getSimpleName();

	public static final String DB_NAME = "onetouch.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	protected static int DB_VERSION = 2;									

	//테이블 추가 및 데이터 삭제 등 Resolver에서 사용할 상수 리스트	 
	public static final String TABLE_DEVICE_INFO = "DEVICE_INFO";

	/**
	 * These constant names are placed directly into the CREATE TABLE text, so renaming one renames
	 * its column. The primary key is (ID, IP, DEVICE_TYPE), so the same ID at a new IP is stored
	 * as a separate row.
	 */
	public enum DEVICE_INFO {
		ID,
		IP,
		DEVICE_TYPE,
		DEVICE_NAME,
		DENIAL,
		LAST_CONNECT_TIME,
		PLACE,
		STB_PW,
		SSID,
	}

	//테이블 생성 쿼리
	private static final String DB_DEVICE_INFO =
			"CREATE TABLE " + TABLE_DEVICE_INFO + " ("
					+ DEVICE_INFO.ID + " TEXT NOT NULL,"
					+ DEVICE_INFO.IP + " TEXT NOT NULL, "
					+ DEVICE_INFO.DEVICE_TYPE + " TEXT NOT NULL, "
					+ DEVICE_INFO.DEVICE_NAME + " TEXT, "
					+ DEVICE_INFO.DENIAL + " TEXT, "
					+ DEVICE_INFO.LAST_CONNECT_TIME + " TEXT, "
					+ DEVICE_INFO.PLACE + " TEXT, "
					+ DEVICE_INFO.STB_PW + " TEXT, "
					+ DEVICE_INFO.SSID + " TEXT, "
					+ "CONSTRAINT [" + "] PRIMARY KEY (" + DEVICE_INFO.ID + ", " + DEVICE_INFO.IP + ", " + DEVICE_INFO.DEVICE_TYPE + ")"
					+");";

	private static DBHelper mInstance = null;

	/**
	 * Synchronized so that two threads cannot build separate helpers. It keeps the application
	 * context rather than the caller's, so the singleton does not hold an activity alive.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DB_DEVICE_INFO);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Upgrading keeps no data: every stored device row is dropped and the table is rebuilt
		// empty.
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_DEVICE_INFO);
		onCreate(db);
	}
}
