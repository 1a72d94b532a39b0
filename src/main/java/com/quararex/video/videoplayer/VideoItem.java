/*
 * Copies one media store video row into final fields and formats duration, date and size for
 * display. The constructor reads whatever row the cursor is on, so FolderStore.query calls it once
 * per moveToNext. Size stays raw so folders can sum it, and becomes text only through
 * FileSizeFormatter in binary steps.
 */
package com.quararex.video.videoplayer;

import android.database.Cursor;
import android.provider.MediaStore.Video.Media;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the media store's video table. Serializable, so a list of them travels in a Bundle.
 */
public class VideoItem implements Serializable {
    private final long id;
    private final String title;
    private final String name;
    private final String path;
    private final long duration;
    private final String resolution;
    private final long dateAdded;
    private final String mimeType;
    private final long size;

    /**
     * Columns are found by name, so the query must include all nine; getColumnIndexOrThrow throws
     * IllegalArgumentException for a missing one.
     */
    VideoItem(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(Media._ID));
        title = cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE));
        name = cursor.getString(cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME));
        path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
        duration = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DURATION));
        resolution = cursor.getString(cursor.getColumnIndexOrThrow(Media.RESOLUTION));
        dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_ADDED));
        mimeType = cursor.getString(cursor.getColumnIndexOrThrow(Media.MIME_TYPE));
        size = cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE));
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * The length as text, e.g. "1:05", or "1:02:03" from an hour on.
     */
    public String getDuration() {
        // Milliseconds are truncated to whole seconds: 65000 gives 65, so 1:05; 3723000 gives
        // 3723, so 1 hour, 3723 / 60 % 60 = 2 minutes and 3 seconds.
        long seconds = duration / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * The store keeps seconds since the epoch.
     */
    public String getDateAdded() {
        // Formatted in the device's default locale and date style, so the text varies by device.
        return DateFormat.getDateInstance().format(new Date(dateAdded * 1000));
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public String getSizeString() {
        return FileSizeFormatter.format(size, false);
    }
}
