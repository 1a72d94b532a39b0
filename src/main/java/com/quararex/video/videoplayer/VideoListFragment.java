/*
 * Lists videos for a single folder, or for the whole library when the fragment has no arguments,
 * and lets the user tap a row to play it or long-press to start a contextual action mode for
 * multi-select. Touches reach a gesture detector through the RecyclerView item-touch listener: a
 * confirmed single tap goes to onClick and a long press starts the action mode. The action mode's
 * delete, details and play items act on the adapter's selected positions. A delete removes rows at
 * once and then deletes them in storage on a background task. The back key and the toolbar
 * navigation both return to the folders fragment, and clear the folder's "new" mark first if every
 * video in it has been watched.
 */
package com.quararex.video.videoplayer;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment implements ActionMode.Callback, View.OnClickListener, RecyclerView.OnItemTouchListener {
    /**
     * Non-null only while the contextual mode is active; onClick reads it to choose between
     * toggling selection and playing, and onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;
    private Context context;
    private GestureDetectorCompat gestureDetector;
    private HDV_MyRecyclerView recyclerView;
    private View rootView;
    private VideoAdapter adapter;
    private Bundle arguments;
    /**
     * Holds the last tapped position so that onActivityResult can start that video once the
     * write-settings permission has been granted.
     */
    private int clickedPosition;
    private int permissionRequestCode = 101;
    /**
     * This is the same list instance given to the adapter, so the adapter's removeItem also
     * shrinks it and positions stay in step in both.
     */
    private List<VideoItem> videos = new ArrayList<>();

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    /**
     * Returns false so that the RecyclerView still scrolls and flings normally; the detector only
     * watches the stream of events.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        this.gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onClick(View view) {
        // The view comes from findChildViewUnder, which is null when a tap lands outside every
        // row, so the null check is needed.
        if (view != null && view.getId() == R.id.video_item) {
            this.clickedPosition = this.recyclerView.getChildAdapterPosition(view);
            if (this.actionMode != null) {
                toggleSelection(this.clickedPosition);
                // invalidate runs onPrepareActionMode again, so the first menu item's visibility
                // follows the new selection count.
                this.actionMode.invalidate();
                if (this.adapter.getSelectedCount() == 0) {
                    // Removing the last selected row ends the mode, and onDestroyActionMode then
                    // clears the adapter's selection.
                    this.actionMode.finish();
                    return;
                }
                return;
            }
            playVideo(this.clickedPosition);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            View child = VideoListFragment.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            // During an action mode a long press does nothing, and single taps toggle selection
            // instead.
            if (VideoListFragment.this.actionMode == null && child != null) {
                // The mode has to exist before toggleSelection is called, because toggleSelection
                // writes the count into actionMode's title.
                VideoListFragment.this.actionMode = VideoListFragment.this.getActivity().startActionMode(VideoListFragment.this);
                VideoListFragment.this.toggleSelection(VideoListFragment.this.recyclerView.getChildAdapterPosition(child));
                super.onLongPress(e);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View child = VideoListFragment.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            VideoListFragment.this.onClick(child);
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Callers must make sure actionMode is non-null; the title shows the new count after the
     * toggle, for example 3 when a third row is added.
     */
    private void toggleSelection(int position) {
        this.adapter.toggleSelection(position);
        this.actionMode.setTitle(getString(R.string.selected_count, this.adapter.getSelectedCount()));
    }

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        this.rootView = inflater.inflate(R.layout.fragment_videos_list, container, false);
        this.arguments = getArguments();
        // With arguments, the videos are loaded from FolderStore for the folder_path key; without
        // them, the fragment uses the shared static list of all videos.
        this.videos = this.arguments != null ? new FolderStore(getActivity()).getVideos(this.arguments.getString("folder_path")) : HDV_MainActivity.videoList;
        this.adapter = new VideoAdapter(this.context, this.videos);
        this.recyclerView = (HDV_MyRecyclerView) this.rootView.findViewById(R.id.rv_videos);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.recyclerView.addOnItemTouchListener(this);
        this.gestureDetector = new GestureDetectorCompat(this.context, new GestureListener());
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves like the back key, returning to the folders fragment.
        HDV_MainActivity.toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        return this.rootView;
    }

    private void onNavigationClick(View v) {
        showHomeFragment();
    }

    public class DeleteVideosTask extends AsyncTask<List<Long>, Void, Void> {
        // Kept from the start, since the fragment may be detached before the task ends.
        private final HDV_MainActivity activity = (HDV_MainActivity) VideoListFragment.this.getActivity();

        @Override
        @SafeVarargs
        protected final Void doInBackground(List<Long>... lists) {
            // execute is called with a single list, so only lists[0] is read.
            new FolderStore(this.activity).deleteVideos(lists[0]);
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, so the activity can reload its media after
            // the storage delete has finished.
            this.activity.reloadMedia(true);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // When exactly one row is selected the first menu item is shown, and it is hidden when
        // more are; a count of 0 never remains here because onClick ends the mode.
        if (this.adapter.getSelectedCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (this.adapter.getSelectedCount() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        // This ascending snapshot of positions is taken before any dialog opens, and the delete
        // callback works on it.
        List<Integer> positions = this.adapter.getSelectedPositions();
        switch (menuItem.getItemId()) {
            case R.id.menu_delete:
                View deleteDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                TextView message = (TextView) deleteDialogView.findViewById(R.id.message);
                ((TextView) deleteDialogView.findViewById(R.id.title_text)).setText(getResources().getString(R.string.delete_video));
                message.setText(getResources().getString(R.string.this_will_delete_video));
                Button okButton = (Button) deleteDialogView.findViewById(R.id.btn_ok);
                Button cancelButton = (Button) deleteDialogView.findViewById(R.id.btn_cancel);
                Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(deleteDialogView);
                dialog.show();
                // Rows are deleted only on OK; Cancel just closes the dialog and leaves both the
                // selection and the mode in place.
                okButton.setOnClickListener(view -> confirmDelete(positions, dialog, mode, view));
                cancelButton.setOnClickListener(view -> cancelDelete(dialog, view));
                return true;
            case R.id.menu_details:
                View dialogView;
                Button Ok;
                // A single selection shows every field of that one video; the loop then runs just
                // once.
                if (this.adapter.getSelectedCount() == 1) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_video, null);
                    TextView Title = (TextView) view.findViewById(R.id.video_title);
                    TextView Name = (TextView) view.findViewById(R.id.video_name);
                    TextView Path = (TextView) view.findViewById(R.id.video_path);
                    TextView Date = (TextView) view.findViewById(R.id.video_date_added);
                    TextView Mime = (TextView) view.findViewById(R.id.video_mime);
                    TextView Resolution = (TextView) view.findViewById(R.id.video_resolution);
                    TextView Duration = (TextView) view.findViewById(R.id.video_duration);
                    TextView Size = (TextView) view.findViewById(R.id.video_size);
                    Ok = (Button) view.findViewById(R.id.btn_ok);
                    for (int i = positions.size() - 1; i >= 0; i--) {
                        int position = positions.get(i);
                        Title.setText(this.videos.get(position).getTitle());
                        Name.setText(this.videos.get(position).getName());
                        Path.setText(this.videos.get(position).getPath());
                        Date.setText(this.videos.get(position).getDateAdded());
                        Mime.setText(this.videos.get(position).getMimeType());
                        Resolution.setText(this.videos.get(position).getResolution());
                        Duration.setText(this.videos.get(position).getDuration());
                        Size.setText(this.videos.get(position).getSizeString());
                    }
                    dialogView = view;
                } else {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_video, null);
                    TextView Size = (TextView) view.findViewById(R.id.video_size);
                    Ok = (Button) view.findViewById(R.id.btn_ok);
                    TextView TotalSelect = (TextView) view.findViewById(R.id.total_selected);
                    TotalSelect.setText("" + this.adapter.getSelectedCount());
                    // Example: two selected videos of 1,000,000 and 500,000 bytes give a totalSize
                    // of 1,500,000, which FileSizeFormatter turns into a display string.
                    long totalSize = 0;
                    for (int i = positions.size() - 1; i >= 0; i--) {
                        totalSize += this.videos.get(positions.get(i)).getSize();
                    }
                    Size.setText(FileSizeFormatter.format(totalSize, false));
                    dialogView = view;
                }
                Dialog detailsDialog = new Dialog(getActivity());
                detailsDialog.setContentView(dialogView);
                detailsDialog.show();
                Ok.setOnClickListener(view -> dismissDialog(detailsDialog, view));
                break;
            case R.id.menu_play:
                // Plays the lowest selected position, since the positions are in ascending order.
                playVideo(positions.get(0));
                return true;
            default:
                break;
        }
        return false;
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void cancelDelete(Dialog deleteVideoDialog, View view) {
        deleteVideoDialog.dismiss();
    }

    private void confirmDelete(List list, Dialog dialog, ActionMode mode, View v) {
        List<Long> videoIds = new ArrayList<>();
        // Walk from the highest position down so earlier removals don't shift later indices
        for (int i = list.size() - 1; i >= 0; i--) {
            int position = (Integer) list.get(i);
            // Ids are read before the row is removed, because afterwards the position points at a
            // different video or lies outside the list.
            videoIds.add(this.videos.get(position).getId());
            // Example: with positions [2, 5], index 5 is removed first and then index 2, and both
            // still name the originally selected rows.
            this.adapter.removeItem(position);
        }
        // The rows have already left the list, and the storage delete and media reload follow on
        // the background task.
        new DeleteVideosTask().execute(videoIds);
        dialog.dismiss();
        // Finishing the mode calls onDestroyActionMode, which clears the selection that the
        // removals left behind.
        mode.finish();
    }

    private void playVideo(int position) {
        // isAdded avoids using getActivity after detach, and position >= 0 rules out the -1 that
        // getChildAdapterPosition returns for a view it cannot place.
        if (isAdded() && position >= 0) {
            // Below API 23 no write-settings check exists, so the player starts straight away.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent intent = new Intent(getActivity(), HD_VideoPlayerActivity.class);
                if (this.videos.get(position).getPath() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_index", position);
                    // The whole list and the start index travel in one bundle under video_info;
                    // the cast works only if the list's runtime class is Serializable.
                    bundle.putSerializable("video_list", (Serializable) this.videos);
                    intent.putExtra("video_info", bundle);
                    startActivity(intent);
                    // The video is marked watched as the player starts, so onResume's rebind hides
                    // its badge when the user comes back.
                    WatchedStore.setWatched(getActivity(), true, "" + this.videos.get(position).getId());
                }
            } else if (Settings.System.canWrite(getActivity())) {
                if (this.rootView != null) {
                    this.rootView.playSoundEffect(SoundEffectConstants.CLICK);
                }
                Intent intent = new Intent(getActivity(), HD_VideoPlayerActivity.class);
                if (this.videos.get(position).getPath() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_index", position);
                    bundle.putSerializable("video_list", (Serializable) this.videos);
                    intent.putExtra("video_info", bundle);
                    startActivity(intent);
                    WatchedStore.setWatched(getActivity(), true, "" + this.videos.get(position).getId());
                }
            } else {
                // Without permission, the system's write-settings screen for this package opens,
                // and onActivityResult retries the playback.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, this.permissionRequestCode);
                Toast.makeText(this.context, "Please allow this permission after access video player", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // This runs however the mode ends (finish, back or the done button), so the selection is
        // always cleared with it.
        this.actionMode = null;
        this.adapter.clearSelection();
    }

    @Override
    public void onPause() {
        if (this.actionMode != null) {
            // Finishing the mode here means a selection is not kept while the user is away from
            // the fragment.
            this.actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.arguments != null) {
            ((HDV_MainActivity) getActivity()).setToolbarTitle(capitalizeFirst(this.arguments.get("folder_name").toString()));
        } else {
            ((HDV_MainActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.all_videos));
        }
        // The root view has to be focusable and focused before it receives the key events that the
        // listener below handles.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((view, keyCode, event) -> onBackKey(view, keyCode, event));
        if (this.adapter != null) {
            // Rebinding after returning from the player refreshes the "new" badges from
            // WatchedStore.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: "movies" becomes "Movies"; an empty string comes back unchanged, and any exception,
     * such as from a null input, returns the input as it is.
     */
    private String capitalizeFirst(String s) {
        try {
            if (s.length() > 0) {
                return s.substring(0, 1).toUpperCase() + s.substring(1);
            }
            return s;
        } catch (Exception e) {
            return s;
        }
    }

    private boolean onBackKey(View v, int keyCode, KeyEvent event) {
        // Acts only on the back key's key up, so one press switches fragments once.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        showHomeFragment();
        return true;
    }

    void showHomeFragment() {
        boolean allWatched = true;
        // The scan stops at the first unwatched video, so allWatched stays true only if every id
        // is watched, and also when the list is empty.
        for (int i = 0; i < this.videos.size(); i++) {
            if (!WatchedStore.isWatched(getActivity(), "" + this.videos.get(i).getId())) {
                allWatched = false;
                break;
            }
        }
        // Once every video of the folder has been watched, the folder loses its "new" mark
        Bundle folderArguments = getArguments();
        if (allWatched && folderArguments != null) {
            // Bundle.getInt returns 0 when the key is missing; the range check keeps a stale index
            // from reaching the shared folderList.
            int folderPosition = folderArguments.getInt("folder_position");
            if (folderPosition >= 0 && folderPosition < HDV_MainActivity.folderList.size()) {
                FolderItem f = HDV_MainActivity.folderList.get(folderPosition);
                f.setHasNewVideos(false);
                HDV_MainActivity.folderList.set(folderPosition, f);
            }
        }
        // Replacing the content frame with a new folders fragment, tagged home, is the single exit
        // used by both back and up navigation.
        getActivity().getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, FoldersFragment.newInstance(), "home").commit();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The permission is checked again instead of relying on resultCode, and the play is
        // retried for the row that was last tapped.
        if (requestCode == this.permissionRequestCode && Settings.System.canWrite(getActivity())) {
            playVideo(this.clickedPosition);
        }
    }
}
