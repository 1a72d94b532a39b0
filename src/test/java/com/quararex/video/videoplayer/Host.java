/*
 * Test base that puts rows into the media store provider for files in each test's temporary
 * folder, starts HDV_MainActivity with read access granted, and drives touches. Robolectric's
 * paused main looper runs nothing on its own, so every step that posts work is followed by idle or
 * idleFor. Row helpers see only rows attached to a list at that moment, and positions count those
 * attached rows.
 */
package com.quararex.video.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.providers.media.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as a device would do it: the media store with its rows, the granted read
 * permission, the activity's start, and touches on list rows. Tests of the app extend it.
 */
@RunWith(RobolectricTestRunner.class)
abstract class Host {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Before
    public void registerMediaStore() {
        // Registers MediaStoreStandIn under the media store authority before each test, so the
        // app's content resolver calls reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** AsyncTasks run their background part at once, and post their result to the main looper as before. */
    static ActivityController<HDV_MainActivity> start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Only READ_MEDIA_VIDEO is granted, which satisfies the activity's check only at API 33 or
        // above; below that it asks for READ_EXTERNAL_STORAGE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // setup runs create, start and resume and makes the activity visible, so onCreate's
        // permission check already sees the grant.
        ActivityController<HDV_MainActivity> controller = Robolectric.buildActivity(HDV_MainActivity.class).setup();
        // Runs the tasks queued during setup, such as posted AsyncTask results.
        idle();
        return controller;
    }

    /** A new empty file, folder/name under root, with its media-store row. */
    long addVideo(String folder, String name, long size) throws IOException {
        File dir = new File(root.getRoot(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // The file stays empty: the row's size is the given number, not the file's length, and the
        // 65000 ms duration is what shows as 1:05.
        file.createNewFile();
        return addVideo(file, size, 65000, "1280x720");
    }

    /** Adds the file's row, as the media scanner does; the mime type comes from the file name. */
    static long addVideo(File file, long size, long durationMs, String resolution) {
        ContentValues values = new ContentValues();
        String name = file.getName();
        values.put(Media.DATA, file.getPath());
        // The title is the name without its last extension, e.g. a.mp4 gives a, which is how video
        // rows are titled and sorted.
        values.put(Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(Media.DISPLAY_NAME, name);
        values.put(Media.SIZE, size);
        values.put(Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(Media.MIME_TYPE, URLConnection.guessContentTypeFromName(name));
        values.put(Media.DURATION, durationMs);
        values.put(Media.RESOLUTION, resolution);
        // parseId takes the new row's id from the Uri that insert returns; tests use it as the
        // watched key.
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Media.EXTERNAL_CONTENT_URI, values));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up on the row; the tap is confirmed once the double-tap wait is over. */
    static void tap(View row) {
        touch(row, 0);
    }

    static void longPress(View row) {
        // Holding 1000 ms goes past the platform's long-press timeout, so the list sees a long
        // press rather than a tap.
        touch(row, 1000);
    }

    /**
     * A finger dragged from the top of the swipe layout far down, as to pull a list for a refresh.
     * The layout starts the refresh when its spinner's view animation ends; Robolectric draws no
     * frames, which is where a view learns that, so the host tells the spinner as a frame would.
     */
    static void pullDown(ViewGroup view) throws ReflectiveOperationException {
        long down = SystemClock.uptimeMillis();
        // Centred across the layout and starting 10 px from its top, so the swipe layout takes the
        // drag as a pull.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        // 78 moves of 10 px from y 30 to 800, as a finger would report them, ending far below the
        // start.
        for (int y = 30; y <= 800; y += 10)
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 800, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // View.onAnimationEnd is protected, hence getDeclaredMethod on View and setAccessible; it
        // is called on every ImageView child of the layout, which is where the spinner sits.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ImageView)
                animationEnd.invoke(view.getChildAt(i));
        }
        idle();
    }

    /** Each folder row on screen as "name | count", then " | new" where the badge shows. */
    static List<String> folderRows(Activity activity) {
        return rows(activity, R.id.rv_folders, R.id.tv_folder_new, R.id.tv_folder_name, R.id.tv_total_videos);
    }

    /** Each video row on screen as "title | duration | resolution", then " | new" where the badge shows. */
    static List<String> videoRows(Activity activity) {
        return rows(activity, R.id.rv_videos, R.id.tv_title_new, R.id.tv_title, R.id.tv_duration, R.id.tv_resolution);
    }

    /**
     * Reads only the children attached to the list now, so rows scrolled off screen are left out.
     */
    private static List<String> rows(Activity activity, int listId, int badgeId, int... textIds) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int id : textIds)
                text.append(text.length() > 0 ? " | " : "").append(((TextView) row.findViewById(id)).getText());
            // The badge counts as shown only when VISIBLE; INVISIBLE and GONE both leave " | new"
            // off.
            rows.add(text + (row.findViewById(badgeId).getVisibility() == View.VISIBLE ? " | new" : ""));
        }
        return rows;
    }

    static View row(Activity activity, int listId, int position) {
        // The position counts children attached on screen, not adapter positions.
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(position);
    }

    /** Taps an item of the contextual action bar. */
    static void actionItem(Activity activity, int itemId) {
        // Looked up from the decor view because the contextual action bar is not inside the
        // content view; idle then runs what the click posts.
        activity.getWindow().getDecorView().findViewById(itemId).performClick();
        idle();
    }

    static String text(View root, int textViewId) {
        return ((TextView) root.findViewById(textViewId)).getText().toString();
    }

    private static void touch(View row, long holdMs) {
        // Events go to the row's parent list, not the row, so the list's own touch handling sees
        // them as it would a user's.
        View list = (View) row.getParent();
        // The row's centre in the list's coordinates, since getLeft and getTop are relative to the
        // parent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
