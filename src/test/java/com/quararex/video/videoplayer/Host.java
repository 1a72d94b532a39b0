package com.quararex.video.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.view.MotionEvent;
import android.view.View;

import com.android.providers.media.MediaStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URLConnection;
import java.time.Duration;

/**
 * The host's part, as a device would do it: the media store with its rows, the granted read
 * permission, the activity's start, and touches on list rows.
 */
final class Host {
    private Host() {
    }

    static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    static ActivityController<HDV_MainActivity> start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        ActivityController<HDV_MainActivity> controller = Robolectric.buildActivity(HDV_MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Adds the file's row, as the media scanner does; the mime type comes from the file name. */
    static long addVideo(File file, long size, long durationMs, String resolution) {
        ContentValues values = new ContentValues();
        String name = file.getName();
        values.put(Media.DATA, file.getPath());
        values.put(Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(Media.DISPLAY_NAME, name);
        values.put(Media.SIZE, size);
        values.put(Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(Media.MIME_TYPE, URLConnection.guessContentTypeFromName(name));
        values.put(Media.DURATION, durationMs);
        values.put(Media.RESOLUTION, resolution);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Media.EXTERNAL_CONTENT_URI, values));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up on the row; the tap is confirmed once the double-tap wait is over. */
    static void tap(View row) {
        touch(row, 0);
    }

    static void longPress(View row) {
        touch(row, 1000);
    }

    private static void touch(View row, long holdMs) {
        View list = (View) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
