/* Stand-in for Android's media store provider (authority "media"), which the host system supplies on
 * a device and Robolectric does not: the videos table only, with the MediaStore.Video.Media columns
 * the app reads, in an in-memory SQLite database. The host registers it (the tests and the start
 * launcher do, through Robolectric). */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

public class MediaStoreStandIn extends ContentProvider {
    private static final String TABLE = "video";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Media.DATA + " TEXT, " + Media.TITLE + " TEXT, " + Media.DISPLAY_NAME + " TEXT, "
                        + Media.SIZE + " INTEGER, " + Media.DATE_ADDED + " INTEGER, " + Media.MIME_TYPE + " TEXT, "
                        + Media.DURATION + " INTEGER, " + Media.RESOLUTION + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so every query reads the one video table, whereas Android's media
        // provider picks the table from the uri.
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(TABLE, null, values));
    }

    /** A uri that ends in an id (.../video/media/12) deletes that row; the bare table uri takes the selection. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri.getPathSegments().size() > 3) {
            selection = Media._ID + "=?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always throws here, whereas Android's media provider accepts updates.
        throw new UnsupportedOperationException("the app does not update media rows");
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas Android's media provider returns a MIME type for its uris.
        return null;
    }
}
