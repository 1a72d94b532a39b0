/*
 * Collects, for one directory, how many videos it holds, their summed size and whether any of them
 * is unwatched; FolderStore builds it up one video at a time.
 */
package com.quararex.video.videoplayer;

/**
 * A folder that holds videos, with their count and total size.
 */
public class FolderItem {
    private final String name;
    private final String path;
    private int videoCount;
    private long size;
    private boolean hasNewVideos;

    /**
     * The name is the last segment of the path, e.g. "0" for the storage root /storage/emulated/0.
     */
    FolderItem(String path) {
        this.path = path;
        this.name = path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Called once per video, and the new flag only ever turns on here, so one unwatched video
     * marks the folder new whatever order the videos arrive in.
     */
    void addVideo(VideoItem video, boolean watched) {
        videoCount++;
        size += video.getSize();
        if (!watched)
            hasNewVideos = true;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public long getSize() {
        return size;
    }

    public boolean isNew() {
        return hasNewVideos;
    }

    public void setHasNewVideos(boolean hasNewVideos) {
        this.hasNewVideos = hasNewVideos;
    }
}
