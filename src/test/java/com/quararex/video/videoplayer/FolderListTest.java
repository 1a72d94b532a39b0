/*
 * Drives the folder screen through Host: the rows shown after start, the rows after a pull to
 * refresh, and the rating dialog on back.
 */
package com.quararex.video.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class FolderListTest extends Host {

    @Test
    public void startShowsTheMediaStoresFolders() throws Exception {
        // Folder "0" under root becomes the Internal Storage row, and rows follow path order 0,
        // clips, movies; clips shows no new badge because its only video is marked watched.
        addVideo("0", "a.mp4", 10);
        addVideo("movies", "b.mp4", 10);
        addVideo("movies", "c.mp4", 10);
        long seen = addVideo("clips", "d.mp4", 10);
        WatchedStore.setWatched(RuntimeEnvironment.getApplication(), true, "" + seen);

        HDV_MainActivity activity = Host.start().get();

        assertEquals("Video Player", HDV_MainActivity.toolbar.getTitle());
        assertEquals(Arrays.asList("Internal Storage | 1 HDV_Video | new", "Clips | 1 HDV_Video", "Movies | 2 Videos | new"),
                Host.folderRows(activity));
        // The banner loaded in onCreate leaves an AdView as the first child of ad_view.
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_view)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void pullToRefreshShowsNewVideos() throws Exception {
        addVideo("movies", "b.mp4", 10);
        HDV_MainActivity activity = Host.start().get();
        // Added after start, so it appears only if the pull reads the media store again.
        addVideo("clips", "d.mp4", 10);

        Host.pullDown(activity.findViewById(R.id.swipe_refresh_layout));

        assertEquals(Arrays.asList("Clips | 1 HDV_Video | new", "Movies | 1 HDV_Video | new"), Host.folderRows(activity));
    }

    @Test
    public void backOnTheFolderListAsksForARatingAndNotNowCloses() {
        HDV_MainActivity activity = Host.start().get();

        activity.onBackPressed();
        // The negative button is the not-now choice, and idling runs what its click posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();

        assertTrue(activity.isFinishing());
    }
}
