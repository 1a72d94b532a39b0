/*
 * Reads the media store's video rows into VideoItem lists, groups them by parent directory into
 * FolderItem lists, and deletes a video's file together with its row. Every read goes through
 * query, which fetches all columns sorted by title, so every returned list is in title order.
 * Folder grouping looks up each video's mark in WatchedStore by its id as text.
 */
package com.quararex.video.videoplayer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads and deletes videos through the media store's external video table.
 */
public class FolderStore {
    private static final Uri VIDEOS = Media.EXTERNAL_CONTENT_URI;
    private final Context context;

    public FolderStore(Context context) {
        this.context = context;
    }

    public ArrayList<VideoItem> loadVideos() {
        return query(null, null);
    }

    /**
     * One folder for each directory that directly holds videos, in path order. A folder is new
     * while any of its videos has not been watched.
     */
    public List<FolderItem> loadFolders() {
        return loadFolders(loadVideos());
    }

    /** The folders of videos already read, so a caller that holds them doesn't query again. */
    List<FolderItem> loadFolders(List<VideoItem> videos) {
        // The TreeMap is keyed by full parent path, and its order is case-sensitive: root/MOVIES
        // comes before root/movies, which comes before root/movies/old.
        Map<String, FolderItem> folders = new TreeMap<>();
        for (VideoItem video : videos) {
            String path = new File(video.getPath()).getParent();
            FolderItem folder = folders.get(path);
            if (folder == null) {
                folder = new FolderItem(path);
                folders.put(path, folder);
            }
            folder.addVideo(video, WatchedStore.isWatched(context, "" + video.getId()));
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * The videos directly in the folder; those of its subfolders are left out.
     */
    public ArrayList<VideoItem> getVideos(String folderPath) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        // The pattern also matches files in subfolders, so the exact parent check below keeps only
        // the folder's own videos; root/movies/old/c.mp4 matches root/movies/% but is dropped.
        for (VideoItem video : query(Media.DATA + " LIKE ?", new String[]{folderPath + "/%"})) {
            if (folderPath.equals(new File(video.getPath()).getParent()))
                videos.add(video);
        }
        return videos;
    }

    public void deleteFolders(List<String> paths) {
        for (String path : paths) {
            for (VideoItem video : getVideos(path))
                delete(video);
        }
    }

    public void deleteVideos(List<Long> ids) {
        for (Long id : ids) {
            for (VideoItem video : query(Media._ID + "=?", new String[]{"" + id}))
                delete(video);
        }
    }

    private void delete(VideoItem video) {
        // The file goes first and its result is not checked, so the row is removed even when the
        // file stays.
        new File(video.getPath()).delete();
        context.getContentResolver().delete(ContentUris.withAppendedId(VIDEOS, video.getId()), null, null);
    }

    private ArrayList<VideoItem> query(String selection, String[] selectionArgs) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        // A null projection reads every column, which VideoItem needs; a null cursor yields an
        // empty list, and try-with-resources skips closing a null resource.
        try (Cursor cursor = context.getContentResolver().query(VIDEOS, null, selection, selectionArgs, Media.TITLE)) {
            while (cursor != null && cursor.moveToNext())
                videos.add(new VideoItem(cursor));
        }
        return videos;
    }
}
