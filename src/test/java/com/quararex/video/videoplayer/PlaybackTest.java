/*
 * Checks how a video row starts HD_VideoPlayerActivity, how the write-settings permission gates
 * that, and how the player walks through its list. Each test starts from the movies folder holding
 * a.mp4 and b.mp4, with the id of a.mp4 kept as the watched key, and started intents are read back
 * from Robolectric's queue of started activities.
 */
package com.quararex.video.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaybackTest extends Host {
    private long first;

    @Before
    public void moviesWithTwoVideos() throws Exception {
        first = addVideo("movies", "a.mp4", 10);
        addVideo("movies", "b.mp4", 10);
    }

    /** The host's answer to Settings.System.canWrite. */
    private static void allowWriteSettings(boolean allowed) {
        // Settings.System.canWrite answers from the app op for writing settings, so setting its
        // mode for this uid and package flips that answer.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private static ActivityController<HDV_MainActivity> openMovies() {
        ActivityController<HDV_MainActivity> controller = Host.start();
        // movies is the only folder, so row 0 opens its video list.
        Host.tap(Host.row(controller.get(), R.id.rv_folders, 0));
        return controller;
    }

    private static void assertPlayerStarted(Intent intent, int index) {
        assertEquals(HD_VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Bundle info = intent.getBundleExtra("video_info");
        assertEquals(index, info.getInt("video_index"));
        // Both videos of the folder travel in the bundle, whichever one was chosen.
        assertEquals(2, ((List<?>) info.getSerializable("video_list")).size());
    }

    @Test
    public void tapOrMenuPlayStartsThePlayerAndMarksTheVideoWatched() {
        allowWriteSettings(true);
        ActivityController<HDV_MainActivity> controller = openMovies();
        HDV_MainActivity activity = controller.get();

        Host.tap(Host.row(activity, R.id.rv_videos, 1));
        // A tap plays from its own row: row 1 gives index 1, and a.mp4 stays unwatched because it
        // was not the one played.
        assertPlayerStarted(shadowOf(activity).getNextStartedActivity(), 1);
        assertFalse(WatchedStore.isWatched(activity, "" + first));

        // A long press opens the contextual action bar, whose play item starts row 0 and marks it
        // watched.
        Host.longPress(Host.row(activity, R.id.rv_videos, 0));
        Host.actionItem(activity, R.id.menu_play);
        assertPlayerStarted(shadowOf(activity).getNextStartedActivity(), 0);
        assertTrue(WatchedStore.isWatched(activity, "" + first));

        // After a pause and resume the rows show no new badge, both played videos being watched.
        controller.pause().resume();
        Host.idle();
        assertEquals(Arrays.asList("a | 1:05 | 1280x720", "b | 1:05 | 1280x720"), Host.videoRows(activity));
    }

    @Test
    public void withoutWriteSettingsTheSettingsScreenOpensAndPlaybackFollowsOnceAllowed() {
        allowWriteSettings(false);
        HDV_MainActivity activity = openMovies().get();

        Host.tap(Host.row(activity, R.id.rv_videos, 0));

        // Without the permission the tap opens the settings screen for this package and shows a
        // toast instead of starting the player.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertEquals("Please allow this permission after access video player", ShadowToast.getTextOfLatestToast());
        // The queue holds nothing more, so the player has not started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        allowWriteSettings(true);
        // A cancelled result still starts the player once the permission reads as allowed.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);

        assertPlayerStarted(shadowOf(activity).getNextStartedActivity(), 0);
    }

    @Test
    public void thePlayerPlaysFromTheIndexToTheEndThenCloses() {
        // loadVideos returns a.mp4 then b.mp4, in title order, matching the paths checked below.
        ArrayList<VideoItem> videos = new FolderStore(RuntimeEnvironment.getApplication()).loadVideos();
        Bundle info = new Bundle();
        info.putInt("video_index", 0);
        info.putSerializable("video_list", videos);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HD_VideoPlayerActivity.class).putExtra("video_info", info);
        ActivityController<HD_VideoPlayerActivity> player = Robolectric.buildActivity(HD_VideoPlayerActivity.class, intent).setup();
        // The player sets the VideoView itself as content, so it is the only child of
        // android.R.id.content.
        VideoView view = (VideoView) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(new File(root.getRoot(), "movies/a.mp4").getPath(), shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

        // Robolectric plays nothing, so the test calls the completion listener as the end of a
        // video would.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(new File(root.getRoot(), "movies/b.mp4").getPath(), shadowOf(view).getVideoPath());
        assertFalse(player.get().isFinishing());

        // The second completion passes the last index, so the activity finishes.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(player.get().isFinishing());
    }
}
