package com.priralio.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the home-share app's UserInfoProvider (another app's content provider): it serves
 * the rows it is given, in the column order OneTouchUtils.getHomeShareData reads (id, password,
 * imory, type, status). Register it with Robolectric.setupContentProvider(..., AUTHORITY).
 */
public class HomeShareProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.priralio.uplusboxmediamobile.provider";
    private static final List<String[]> ROWS = new ArrayList<String[]>();

    public static void setRows(String[]... rows) {
        ROWS.clear();
        for (String[] row : rows) {
            ROWS.add(row);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"id", "password", "imory", "type", "status"});
        for (String[] row : ROWS) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
