/*
 * Checks or asks for video read access, and once it is granted reads the media store into the
 * static lists and shows the folder list fragment. The options menu opens the all-videos list, and
 * back on the folder list opens the rating dialog instead of leaving. Without the grant nothing is
 * loaded and no fragment is shown.
 */
package com.quararex.video.videoplayer;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quararex.video.videoplayer.ads.AdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the folder list and the video lists in flyt_show_frag. The fragments share the static
 * lists below.
 */
public class HDV_MainActivity extends Activity {
    public static ArrayList<VideoItem> videoList = new ArrayList<>();
    public static List<FolderItem> folderList = new ArrayList<>();
    public static Parcelable folderListState;
    public static Toolbar toolbar;

    /**
     * From API level 33 (TIRAMISU) video reads need READ_MEDIA_VIDEO; below it
     * READ_EXTERNAL_STORAGE covers them.
     */
    private static final String READ_VIDEOS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar);
        AdManager.loadBannerAd(this);
        // When access is missing, request code 1 is used, and onRequestPermissionsResult does not
        // check the code.
        if (ContextCompat.checkSelfPermission(this, READ_VIDEOS) == PackageManager.PERMISSION_GRANTED)
            showMedia();
        else
            ActivityCompat.requestPermissions(this, new String[]{READ_VIDEOS}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result counts, as only one permission is asked for; a denial, or an empty
        // result from an interrupted request, leaves the screen empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            showMedia();
    }

    private void showMedia() {
        // Loads before the fragment is created, so the static lists it shares are already filled;
        // false because no folder fragment is on screen yet to replace.
        reloadMedia(false);
        showFolders();
    }

    /** A reload may end after the activity has saved its state, as when the user has left it. */
    private void showFolders() {
        getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, FoldersFragment.newInstance(), "home").commitAllowingStateLoss();
    }

    private boolean foldersShowing() {
        return getFragmentManager().findFragmentById(R.id.flyt_show_frag) instanceof FoldersFragment;
    }

    /**
     * Reads both lists from the media store again. A folder list on screen is replaced, since its
     * adapter holds the old list object.
     */
    void reloadMedia(boolean showNewFolders) {
        FolderStore store = new FolderStore(this);
        videoList = store.loadVideos();
        // Reuses the videos just read, so the media store is queried once per reload.
        folderList = store.loadFolders(videoList);
        if (showNewFolders && foldersShowing())
            showFolders();
    }

    void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.all_videos);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menu.add without an id gives the item Menu.NONE, so only the all-videos item is handled
        // here and every other item goes to the superclass.
        if (item.getItemId() != Menu.NONE)
            return super.onOptionsItemSelected(item);
        // Replacing the folder fragment makes foldersShowing false, so back no longer opens the
        // rating dialog.
        getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, VideoListFragment.newInstance()).commit();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (foldersShowing())
            new RateDialog(this);
        else
            super.onBackPressed();
    }
}
