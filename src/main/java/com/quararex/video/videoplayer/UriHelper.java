/*
 * Turns a file into a file-scheme Uri built from its absolute path.
 */
package com.quararex.video.videoplayer;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UriHelper {
    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
