/*
 * Drives multi-selection in HDV_MainActivity through the Host helpers. A long press starts a
 * selection, later taps add or drop rows, and the window text shows the count. The delete and
 * details action items open dialogs whose buttons are clicked by id. Each test then checks the
 * rows on screen, the files under root and what FolderStore reloads. Two tests queue AsyncTask
 * work with ShadowPausedAsyncTask.overrideExecutor and run it only after the activity is stopped,
 * recreated or left, to check that a delete still finishes.
 */
package com.quararex.video.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectionTest extends Host {
    /**
     * Set at the start of each test; barShows reads it, so it must be assigned before any call to
     * barShows.
     */
    private HDV_MainActivity activity;

    /**
     * Searches all text under the window's decor view, action bar included, for a substring.
     * "selected" therefore matches any count, so a false result for it means no selection count is
     * shown anywhere.
     */
    private boolean barShows(String text) {
        return ShadowView.innerText(activity.getWindow().getDecorView()).contains(text);
    }

    /**
     * Clicks a button in the dialog shown last, then idles so that work the click posts has run
     * before the next assertion.
     */
    private static void click(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        Host.idle();
    }

    /**
     * Reads a text view from the most recent dialog, so it must be called while that dialog is
     * still the latest one shown.
     */
    private static String dialogText(int textViewId) {
        return Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), textViewId);
    }

    @Test
    public void deletingFoldersAsksFirstThenRemovesTheirFilesAndRows() throws Exception {
        addVideo("clips", "c.mp4", 10);
        addVideo("movies", "a.mp4", 10);
        addVideo("shows", "s.mp4", 10);
        activity = Host.start().get();
        // Rows sort by folder name (clips, movies, shows), so selecting rows 0 and 2 picks clips
        // and shows and, after the delete, leaves only Movies.
        Host.longPress(Host.row(activity, R.id.rv_folders, 0));
        Host.tap(Host.row(activity, R.id.rv_folders, 2));
        assertTrue(barShows("2 selected"));

        Host.actionItem(activity, R.id.menu_delete);
        // Cancel must leave all three rows and keep the selection, since the delete below acts on
        // the same two rows without selecting them again.
        click(R.id.btn_cancel);
        assertEquals(3, Host.folderRows(activity).size());

        Host.actionItem(activity, R.id.menu_delete);
        click(R.id.btn_ok);

        assertEquals(Arrays.asList("Movies | 1 HDV_Video | new"), Host.folderRows(activity));
        assertFalse(new File(root.getRoot(), "clips/c.mp4").exists());
        assertFalse(new File(root.getRoot(), "shows/s.mp4").exists());
        // A fresh FolderStore reads the stored list again, so the deleted rows must be gone from
        // storage as well as from the screen.
        assertEquals(1, new FolderStore(activity).loadVideos().size());
        // The selection ends once the delete completes.
        assertFalse(barShows("selected"));
    }

    @Test
    public void aFolderDeleteThatEndsAfterLeavingTheScreenStillDeletesAndReloads() throws Exception {
        addVideo("clips", "c.mp4", 10);
        addVideo("movies", "a.mp4", 10);
        ActivityController<HDV_MainActivity> controller = Host.start();
        activity = controller.get();
        List<Runnable> background = new ArrayList<>();
        // From here AsyncTask bodies are only collected, not run, so the test decides when the
        // background delete happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Host.longPress(Host.row(activity, R.id.rv_folders, 0));
        Host.actionItem(activity, R.id.menu_delete);
        click(R.id.btn_ok);

        // The activity is paused, saved and stopped while the delete is still queued, so its
        // result arrives while the screen is not in front.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Runs the first queued task, taken to be the delete, then idles so its completion reaches
        // the main looper before restart and resume.
        background.remove(0).run();
        Host.idle();
        controller.restart().resume();
        assertEquals(Arrays.asList("Movies | 1 HDV_Video | new"), Host.folderRows(activity));

        Host.longPress(Host.row(activity, R.id.rv_folders, 0));
        Host.actionItem(activity, R.id.menu_delete);
        click(R.id.btn_ok);
        // Recreated before the queued delete runs; activity still points at the old instance, so
        // the end state is checked through the static folderList and the file on disk.
        controller.recreate();
        background.remove(0).run();
        Host.idle();
        assertFalse(new File(root.getRoot(), "movies/a.mp4").exists());
        assertTrue(HDV_MainActivity.folderList.isEmpty());
    }

    @Test
    public void folderDetailsForOneAndForSeveral() throws Exception {
        // Sizes in bytes: clips holds 1024, movies holds 1024 + 2048.
        addVideo("clips", "c.mp4", 1024);
        addVideo("movies", "a.mp4", 1024);
        addVideo("movies", "b.mp4", 2048);
        activity = Host.start().get();
        Host.longPress(Host.row(activity, R.id.rv_folders, 0));
        Host.tap(Host.row(activity, R.id.rv_folders, 1));

        Host.actionItem(activity, R.id.menu_details);
        // Both folders are selected: 1024 + 1024 + 2048 = 4096 bytes, shown as "4.0 KB" at 1024
        // bytes to the KB.
        assertEquals("2", dialogText(R.id.total_selected));
        assertEquals("4.0 KB", dialogText(R.id.video_size));
        click(R.id.btn_ok);

        // Tapping a selected row drops it, so only movies stays and the details switch to the
        // single-folder dialog.
        Host.tap(Host.row(activity, R.id.rv_folders, 0));
        assertTrue(barShows("1 selected"));
        Host.actionItem(activity, R.id.menu_details);
        assertEquals("movies", dialogText(R.id.folder_name));
        assertEquals(new File(root.getRoot(), "movies").getPath(), dialogText(R.id.folder_path));
        assertEquals("2", dialogText(R.id.total_videos));
        // Movies alone: 1024 + 2048 = 3072 bytes, shown as "3.0 KB".
        assertEquals("3.0 KB", dialogText(R.id.HDvpSize));
        click(R.id.btn_ok);

        // Dropping the last selected row ends the selection.
        Host.tap(Host.row(activity, R.id.rv_folders, 1));
        assertFalse(barShows("selected"));
    }

    @Test
    public void deletingVideosRemovesTheirFilesAndRows() throws Exception {
        addVideo("movies", "a.mp4", 10);
        addVideo("movies", "b.mp4", 10);
        activity = Host.start().get();
        // Opening the folder fills rv_videos; the long press then selects its first video, a.mp4.
        Host.tap(Host.row(activity, R.id.rv_folders, 0));
        Host.longPress(Host.row(activity, R.id.rv_videos, 0));

        Host.actionItem(activity, R.id.menu_delete);
        click(R.id.btn_ok);

        assertEquals(Arrays.asList("b | 1:05 | 1280x720 | new"), Host.videoRows(activity));
        assertFalse(new File(root.getRoot(), "movies/a.mp4").exists());
        // The static videoList must shrink as well as the visible rows.
        assertEquals(1, HDV_MainActivity.videoList.size());
        assertEquals(1, new FolderStore(activity).loadVideos().size());
    }

    @Test
    public void aVideoDeleteThatEndsAfterGoingBackFromAllVideosShowsTheFoldersWithoutIt() throws Exception {
        addVideo("clips", "c.mp4", 10);
        addVideo("movies", "a.mp4", 10);
        activity = Host.start().get();
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // The toolbar item with id Menu.NONE (0) opens the all-videos list, sorted a then c, so
        // row 0 below is a.mp4.
        HDV_MainActivity.toolbar.getMenu().performIdentifierAction(Menu.NONE, 0);
        Host.idle();
        Host.longPress(Host.row(activity, R.id.rv_videos, 0));
        Host.actionItem(activity, R.id.menu_delete);
        click(R.id.btn_ok);

        // Back is pressed, down then up, while the delete is still queued, so the folder list is
        // shown before the delete has run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
        // Runs every queued task in order, then idles so their results reach the folder list.
        background.forEach(Runnable::run);
        Host.idle();

        assertFalse(new File(root.getRoot(), "movies/a.mp4").exists());
        // Only Clips stays because movies lost its one video.
        assertEquals(Arrays.asList("Clips | 1 HDV_Video | new"), Host.folderRows(activity));
    }

    @Test
    public void videoDetailsForOneAndForSeveral() throws Exception {
        File file = new File(root.getRoot(), "movies/a.mp4");
        addVideo("movies", "a.mp4", 1536);
        addVideo("movies", "b.mp4", 512);
        activity = Host.start().get();
        Host.tap(Host.row(activity, R.id.rv_folders, 0));
        Host.longPress(Host.row(activity, R.id.rv_videos, 0));
        // The play action is offered with one video selected; with two selected it is gone below.
        assertNotNull(activity.getWindow().getDecorView().findViewById(R.id.menu_play));

        Host.actionItem(activity, R.id.menu_details);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The title is the file name without its extension.
        assertEquals("a", Host.text(dialog, R.id.video_title));
        assertEquals("a.mp4", Host.text(dialog, R.id.video_name));
        assertEquals(file.getPath(), Host.text(dialog, R.id.video_path));
        // lastModified / 1000 * 1000 drops the milliseconds (12,345 ms becomes 12,000), matching a
        // date kept in whole seconds, as the media store's date-added column is.
        assertEquals(java.text.DateFormat.getDateInstance().format(new java.util.Date(file.lastModified() / 1000 * 1000)),
                Host.text(dialog, R.id.video_date_added));
        assertEquals("video/mp4", Host.text(dialog, R.id.video_mime));
        assertEquals("1280x720", Host.text(dialog, R.id.video_resolution));
        assertEquals("1:05", Host.text(dialog, R.id.video_duration));
        // 1536 bytes / 1024 gives "1.5 KB".
        assertEquals("1.5 KB", Host.text(dialog, R.id.video_size));
        click(R.id.btn_ok);

        Host.tap(Host.row(activity, R.id.rv_videos, 1));
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.menu_play));
        Host.actionItem(activity, R.id.menu_details);
        assertEquals("2", dialogText(R.id.total_selected));
        // 1536 + 512 = 2048 bytes, shown as "2.0 KB" for the two selected videos.
        assertEquals("2.0 KB", dialogText(R.id.video_size));
    }
}
