/*
 * Keeps one boolean per media store id, stored under the id as text in a private preferences file;
 * an id never set reads as unwatched.
 */
package com.quararex.video.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which videos, by media-store id, have been played.
 */
public class WatchedStore {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("watched_videos", Context.MODE_PRIVATE);
    }

    public static boolean isWatched(Context context, String id) {
        return preferences(context).getBoolean(id, false);
    }

    public static void setWatched(Context context, boolean watched, String id) {
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // isWatched already sees the change.
        preferences(context).edit().putBoolean(id, watched).apply();
    }
}
