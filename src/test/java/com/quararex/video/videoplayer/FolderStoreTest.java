package com.quararex.video.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderStoreTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void mediaStore() {
        Host.registerMediaStore();
    }

    @Test
    public void foldersGroupTheVideosDirectlyInThem() throws Exception {
        Host.addVideo(root.getRoot(), "movies", "a.mp4", 1000);
        Host.addVideo(root.getRoot(), "movies", "b.mp4", 24);
        Host.addVideo(root.getRoot(), "movies/old", "c.mp4", 7);
        Host.addVideo(root.getRoot(), "MOVIES", "d.mp4", 5);

        List<FolderItem> folders = new FolderStore(context).loadFolders();

        assertEquals(3, folders.size());
        FolderItem movies = folders.get(1);
        assertEquals("movies", movies.getName());
        assertEquals(new File(root.getRoot(), "movies").getPath(), movies.getPath());
        assertEquals(2, movies.getVideoCount());
        assertEquals(1024, movies.getSize());
        assertEquals("old", folders.get(2).getName());
        List<VideoItem> videos = new FolderStore(context).getVideos(movies.getPath());
        assertEquals("a.mp4", videos.get(0).getName());
        assertEquals("b.mp4", videos.get(1).getName());
        assertEquals(2, videos.size());
    }

    @Test
    public void aFolderIsNewWhileAnyOfItsVideosIsUnwatched() throws Exception {
        long first = Host.addVideo(root.getRoot(), "movies", "a.mp4", 1);
        long second = Host.addVideo(root.getRoot(), "movies", "b.mp4", 1);

        WatchedStore.setWatched(context, true, "" + first);
        assertTrue(new FolderStore(context).loadFolders().get(0).isNew());

        WatchedStore.setWatched(context, true, "" + second);
        assertFalse(new FolderStore(context).loadFolders().get(0).isNew());
    }
}
