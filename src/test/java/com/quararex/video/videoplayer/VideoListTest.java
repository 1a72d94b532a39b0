/*
 * Covers moving between the folder list and the video lists of HDV_MainActivity. It opens a
 * folder, opens all videos from the toolbar menu and returns with the up arrow, and presses back
 * after WatchedStore marks videos watched. The static toolbar and the Host row helpers give the
 * titles, rows and badges that are checked.
 */
package com.quararex.video.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class VideoListTest extends Host {

    @Test
    public void tappingAFolderListsItsVideos() throws Exception {
        addVideo("clips", "c.mp4", 10);
        addVideo("movies", "a.mp4", 10);
        addVideo("movies", "b.mp4", 10);
        HDV_MainActivity activity = Host.start().get();

        // Folders sort by name, so row 1 is movies; its title shows capitalised.
        Host.tap(Host.row(activity, R.id.rv_folders, 1));

        assertEquals("Movies", HDV_MainActivity.toolbar.getTitle());
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(Arrays.asList("a | 1:05 | 1280x720 | new", "b | 1:05 | 1280x720 | new"), Host.videoRows(activity));
        ImageView thumbnail = Host.row(activity, R.id.rv_videos, 0).findViewById(R.id.iv_video_thumb);
        // The cast fails unless the thumbnail holds a ColorDrawable, and that drawable must be
        // plain black.
        assertEquals(Color.BLACK, ((ColorDrawable) thumbnail.getDrawable()).getColor());
    }

    @Test
    public void theMenuListsAllVideosAndTheUpArrowReturns() throws Exception {
        addVideo("clips", "c.mp4", 10);
        addVideo("movies", "a.mp4", 10);
        HDV_MainActivity activity = Host.start().get();

        // The item with id Menu.NONE (0) opens the all-videos list.
        HDV_MainActivity.toolbar.getMenu().performIdentifierAction(Menu.NONE, 0);
        Host.idle();

        assertEquals("All videos", HDV_MainActivity.toolbar.getTitle());
        assertEquals(Arrays.asList("a | 1:05 | 1280x720 | new", "c | 1:05 | 1280x720 | new"), Host.videoRows(activity));

        // The up arrow is reached by clicking every ImageButton child of the toolbar rather than
        // by an id.
        for (int i = 0; i < HDV_MainActivity.toolbar.getChildCount(); i++) {
            View child = HDV_MainActivity.toolbar.getChildAt(i);
            if (child instanceof ImageButton)
                child.performClick();
        }
        Host.idle();

        assertEquals(Arrays.asList("Clips | 1 HDV_Video | new", "Movies | 1 HDV_Video | new"), Host.folderRows(activity));
    }

    @Test
    public void backFromAFolderWhoseVideosAreAllWatchedDropsItsBadge() throws Exception {
        // addVideo returns the video's id, which WatchedStore takes as a string key.
        long a = addVideo("movies", "a.mp4", 10);
        long b = addVideo("movies", "b.mp4", 10);
        HDV_MainActivity activity = Host.start().get();
        Host.tap(Host.row(activity, R.id.rv_folders, 0));
        // The videos are marked watched only after the folder is open, so the badge can drop only
        // if the back press reloads the folders.
        WatchedStore.setWatched(RuntimeEnvironment.getApplication(), true, "" + a);
        WatchedStore.setWatched(RuntimeEnvironment.getApplication(), true, "" + b);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();

        // With both videos watched, the "new" badge is gone and the count reads in the plural.
        assertEquals(Arrays.asList("Movies | 2 Videos"), Host.folderRows(activity));
    }
}
