/*
 * Checks FolderStore against rows made by Host: grouping by direct parent directory with sizes
 * summed, the videos of one folder, and the new flag.
 */
package com.quararex.video.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

public class FolderStoreTest extends Host {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void foldersGroupTheVideosDirectlyInThem() throws Exception {
        addVideo("movies", "a.mp4", 1000);
        addVideo("movies", "b.mp4", 24);
        addVideo("movies/old", "c.mp4", 7);
        // Upper-case MOVIES sorts before movies, so movies is folder 1 of three, and movies/old is
        // folder 2.
        addVideo("MOVIES", "d.mp4", 5);

        List<FolderItem> folders = new FolderStore(context).loadFolders();

        assertEquals(3, folders.size());
        FolderItem movies = folders.get(1);
        assertEquals("movies", movies.getName());
        assertEquals(new File(root.getRoot(), "movies").getPath(), movies.getPath());
        assertEquals(2, movies.getVideoCount());
        // 1000 + 24; the 7 bytes under movies/old belong to that folder.
        assertEquals(1024, movies.getSize());
        assertEquals("old", folders.get(2).getName());
        List<VideoItem> videos = new FolderStore(context).getVideos(movies.getPath());
        assertEquals("a.mp4", videos.get(0).getName());
        assertEquals("b.mp4", videos.get(1).getName());
        // Neither the subfolder's c.mp4 nor MOVIES/d.mp4 is listed, and the two come in title
        // order.
        assertEquals(2, videos.size());
    }

    @Test
    public void aFolderIsNewWhileAnyOfItsVideosIsUnwatched() throws Exception {
        long first = addVideo("movies", "a.mp4", 1);
        long second = addVideo("movies", "b.mp4", 1);

        WatchedStore.setWatched(context, true, "" + first);
        // One watched video of two leaves the folder new; only the second mark clears it.
        assertTrue(new FolderStore(context).loadFolders().get(0).isNew());

        WatchedStore.setWatched(context, true, "" + second);
        assertFalse(new FolderStore(context).loadFolders().get(0).isNew());
    }
}
