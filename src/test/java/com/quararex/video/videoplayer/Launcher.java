/*
 * Fills the media store from the files in the folder named by the videos system property, then
 * starts the app and prints its toolbar title and folder rows.
 */
package com.quararex.video.videoplayer;

import org.junit.Test;

import java.io.File;
import java.net.URLConnection;

/**
 * Starts the app on a folder of video files (the README's start command; not part of the tests):
 * the host's part, then HDV_MainActivity, then what the folder screen shows.
 */
public class Launcher extends Host {
    @Test
    public void showFolders() {
        File[] files = new File(System.getProperty("videos", ".")).listFiles();
        // listFiles gives null when the path is not a readable directory, which counts as no
        // files.
        for (File file : files == null ? new File[0] : files) {
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            // Only names that map to a video/ mime type are added, with their real length, no
            // duration and no resolution.
            if (file.isFile() && mime != null && mime.startsWith("video/"))
                Host.addVideo(file, file.length(), 0, null);
        }
        HDV_MainActivity activity = Host.start().get();
        System.out.println("== " + HDV_MainActivity.toolbar.getTitle());
        for (String row : Host.folderRows(activity))
            System.out.println(row);
    }
}
