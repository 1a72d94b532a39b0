/*
 * Gives the video cache library one cache file name for each url.
 */
package com.quararex.video.videoplayer;

import android.net.Uri;

/**
 * Names a cached video after its url: the url's hash, then its last segment, e.g.
 * "5d41402a_clip.mp4", so two files of one name in different folders do not share a cache file.
 */
public class FileNameGenerator implements com.danikula.videocache.file.FileNameGenerator {
    @Override
    public String generate(String url) {
        // A negative hash prints in its unsigned form, e.g. -1 gives "ffffffff", so the prefix
        // never holds a minus sign.
        return Integer.toHexString(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment();
    }
}
