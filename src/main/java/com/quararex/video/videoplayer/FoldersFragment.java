/*
 * Shows the folder list held in HDV_MainActivity.folderList and lets the user open, select,
 * inspect, delete and refresh folders. Touches reach a gesture detector through
 * onInterceptTouchEvent: a long press starts a contextual action mode and selects the pressed row,
 * and a confirmed tap goes through AdManager before onClick. onClick either toggles selection
 * while the action mode is active or replaces this fragment with a VideoListFragment. The action
 * menu opens delete or details dialogs, and deletion runs in DeleteFoldersTask, which reloads
 * media afterwards. State is shared through static fields on HDV_MainActivity, and onCreateView
 * must run before any touch or refresh, since it creates the adapter, the list view and the
 * refresh layout.
 */
package com.quararex.video.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quararex.video.videoplayer.ads.AdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FoldersFragment extends Fragment
        implements ActionMode.Callback, View.OnClickListener, RecyclerView.OnItemTouchListener, SwipeRefreshLayout.OnRefreshListener
{
    private Context context;
    /**
     * Replaced in onCreateView by the HDV_MainActivity.folderList object itself, which is also the
     * list the adapter reads from.
     */
    private List<FolderItem> folders = new ArrayList<>();
    /**
     * Non-null only while the contextual action mode is shown; it is reset in onDestroyActionMode.
     */
    private ActionMode actionMode;
    private FolderAdapter adapter;
    private HDV_MyRecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;
    private SwipeRefreshLayout refreshLayout;
    private View rootView;

    private class FolderGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent motionEvent) {
            // Gives up when a mode is already running or the press is not over a row. actionMode
            // is set before toggleSelection because that method writes the title onto it.
            View v = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

            if (actionMode != null || v == null)
                return;

            actionMode = getActivity().startActionMode(FoldersFragment.this);
            toggleSelection(recyclerView.getChildAdapterPosition(v));
            super.onLongPress(motionEvent);
        }

        private void clickAt(MotionEvent motionEvent) {
            onClick(recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY()));
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            // The row click is handed to AdManager.showInterstitial as a callback, so it runs only
            // when that call invokes it.
            AdManager.showInterstitial(() -> clickAt(ev));
            return super.onSingleTapConfirmed(ev);
        }
    }

    public class DeleteFoldersTask extends AsyncTask<List<String>, Integer, Void> {
        // Kept from the start, since the fragment may be detached before the task ends.
        private final HDV_MainActivity activity = (HDV_MainActivity) getActivity();

        @SafeVarargs
        protected final Void deleteFolders(List<String>... folders) {
            // Only the first list passed to execute is deleted.
            new FolderStore(activity).deleteFolders(folders[0]);
            return null;
        }

        /**
         * Runs on the main thread after the background work: it reloads media through the activity
         * kept at construction and stops the refresh spinner.
         */
        protected void finishDeletion(Void v) {
            activity.reloadMedia(true);
            refreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPreExecute() {
            refreshLayout.setRefreshing(false);
        }

        @Override
        protected Void doInBackground(List<String>[] objects) {
            return deleteFolders(objects);
        }

        @Override
        protected void onPostExecute(Void o) {
            finishDeletion(o);
        }
    }

    private static int compareByName(FolderItem f1, FolderItem f2) {
        // Case-sensitive String.compareTo, so upper-case names sort before lower-case ones, e.g.
        // "Zoo" before "apps".
        return f1.getName().compareTo(f2.getName());
    }

    private static void closeDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Paths are read before removeItem drops each entry; mode.finish then ends the action mode,
     * whose onDestroyActionMode clears the selection.
     */
    private void deleteSelected(List selectedPositions, Dialog dialog, ActionMode mode, View v) {
        List<String> folderPaths = new ArrayList<>();

        // highest positions first so earlier removals do not shift later ones
        for (int i = selectedPositions.size() - 1; i >= 0; i--) {
            int pos = (int) selectedPositions.get(i);
            folderPaths.add(folders.get(pos).getPath());
            adapter.removeItem(pos);
        }

        new DeleteFoldersTask().execute(folderPaths);
        dialog.dismiss();
        mode.finish();
    }

    /**
     * Must be called only while actionMode is set; the title shows the new count, e.g. after
     * selecting a third row it is formatted with 3.
     */
    private void toggleSelection(int pos) {
        adapter.toggleSelection(pos);
        String title = getString(R.string.selected_count, adapter.selectedCount());
        actionMode.setTitle(title);
    }

    public static FoldersFragment newInstance() {
        return new FoldersFragment();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Clearing and refilling this.folders in place keeps the adapter, which holds the same
        // object, in step with the new data.
        folders.clear();
        // The video and folder lists are loaded right here in this method, before the task is
        // started.
        FolderStore fstore = new FolderStore(getActivity());
        HDV_MainActivity.videoList = fstore.loadVideos();
        HDV_MainActivity.folderList = fstore.loadFolders();
        // nothing to delete; the task only triggers the reload afterwards
        List<String> empty = new ArrayList<>();
        new DeleteFoldersTask().execute(empty);
        // execute has already run onPreExecute, which hid the spinner, so it is shown again here
        // until onPostExecute hides it.
        refreshLayout.setRefreshing(true);
        folders.addAll(HDV_MainActivity.folderList);
        adapter.notifyDataSetChanged();
        // Sorts the shared list in place, so the adapter shows folders ordered by name.
        Collections.sort(folders, (f1, f2) -> compareByName(f1, f2));
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // The detector only observes events; returning false leaves scrolling and other touch
        // handling to the RecyclerView.
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        TextView folderName, folderPath, videoCount, size, message, title, totalSelected;
        Button okButton, cancelButton;
        View v;

        // Positions are captured at menu-click time, so the delete button acts on this selection.
        List selectedPositions = adapter.getSelectedPositions();

        switch (item.getItemId()) {
            case R.id.menu_delete: {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete,null);

                message = (TextView) v.findViewById(R.id.message);
                title = (TextView) v.findViewById(R.id.title_text);
                title.setText(getResources().getString(R.string.delete_folder));
                message.setText(getResources().getString(R.string.this_will_delete_folder));

                okButton = (Button)v.findViewById(R.id.btn_ok);
                cancelButton = (Button)v.findViewById(R.id.btn_cancel);

                Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(v);
                dialog.show();

                // Deletion happens only when OK is pressed; cancel just closes the dialog and
                // leaves the selection and action mode in place.
                okButton.setOnClickListener(button -> deleteSelected(selectedPositions, dialog, mode, button));
                cancelButton.setOnClickListener(button -> closeDialog(dialog, button));

                // Returning true marks the delete item as handled.
                return true;
            }

            case R.id.menu_details: {
                // One selected folder gets a dialog with its name, path, count and size; more than
                // one gets a dialog with only the number selected and their summed size.
                if (adapter.selectedCount() == 1) {
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder,null);

                    folderName = (TextView)v.findViewById(R.id.folder_name);
                    folderPath = (TextView)v.findViewById(R.id.folder_path);
                    videoCount = (TextView)v.findViewById(R.id.total_videos);
                    size = (TextView)v.findViewById(R.id.HDvpSize);
                    okButton = (Button)v.findViewById(R.id.btn_ok);

                    // With exactly one selection this loop runs once.
                    for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                        int pos = (int) selectedPositions.get(i);
                        folderName.setText(folders.get(pos).getName());
                        folderPath.setText(folders.get(pos).getPath());
                        videoCount.setText(String.format(Locale.US, "%d", folders.get(pos).getVideoCount()));
                        size.setText(FileSizeFormatter.format(folders.get(pos).getSize(), false));
                    }
                } else {
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder,null);
                    size = (TextView) v.findViewById(R.id.video_size);
                    okButton = (Button)v.findViewById(R.id.btn_ok);
                    totalSelected = (TextView)v.findViewById(R.id.total_selected);

                    totalSelected.setText("" + adapter.selectedCount());

                    long sumSize = 0;

                    // Sizes are summed in a long, e.g. folders of 1,000 and 2,500 bytes give
                    // 3,500, which FileSizeFormatter then formats.
                    for (int i = selectedPositions.size() - 1; i >= 0; i--)
                        sumSize += folders.get((int) selectedPositions.get(i)).getSize();

                    size.setText(FileSizeFormatter.format(sumSize, false));
                }

                Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(v);
                dialog.show();

                okButton.setOnClickListener(button -> dismissDialog(dialog, button));
                break;
            }
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        // The click sound plays for any non-null view, even one that is not a folder row.
        if (view != null)
            view.playSoundEffect(SoundEffectConstants.CLICK);

        if (view == null || view.getId() != R.id.folder_item)
            return;


        // Adapter position of the tapped row, used both for selection and as the index into
        // folders.
        int pos = recyclerView.getChildAdapterPosition(view);

        if (actionMode != null) {
            toggleSelection(pos);
            // Deselecting the last row ends the action mode, which clears the selection through
            // onDestroyActionMode.
            if (adapter.selectedCount() == 0)
                actionMode.finish();

            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("folder_path", folders.get(pos).getPath());
        bundle.putString("folder_name", folders.get(pos).getName());
        bundle.putInt("folder_position", pos);

        VideoListFragment frag = new VideoListFragment();
        frag.setArguments(bundle);

        FragmentTransaction fragTr = getFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, 0)
                .replace(R.id.flyt_show_frag, frag, "open_folder");
        // The transaction goes on the back stack only when the stack is empty, so repeated opens
        // keep at most one entry.
        if (getFragmentManager().getBackStackEntryCount() <= 0)
            fragTr.addToBackStack(null);

        fragTr.commit();

        // Scroll state is kept in a static field so onViewStateRestored can return the list to the
        // same place when this fragment comes back.
        HDV_MainActivity.folderListState = recyclerView.getLayoutManager().onSaveInstanceState();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the adapter needs folders, and the gesture detector and listeners need
        // recyclerView and refreshLayout.
        context = getActivity();
        AdManager.initInterstitial((Activity) context);
        rootView = inflater.inflate(R.layout.fragment_folders, container, false);
        folders = HDV_MainActivity.folderList;
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        adapter = new FolderAdapter(folders);
        recyclerView = (HDV_MyRecyclerView) rootView.findViewById(R.id.rv_folders);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new FolderGestureListener());
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Posted so the spinner is hidden after the layout has been attached.
        refreshLayout.post(() -> hideRefreshing());

        return rootView;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field lets a later long press start a new action mode.
        actionMode = null;
        adapter.clearSelection();
    }

    @Override
    public void onPause() {

        // Finishing here runs onDestroyActionMode, so no selection survives a pause.
        if (actionMode != null) {
            actionMode.finish();

        }
        super.onPause();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Nothing in the menu is changed after creation.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HDV_MainActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.app_name));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Checks for null because no scroll state exists until a folder has been opened.
        if (HDV_MainActivity.folderListState != null && recyclerView != null)
            recyclerView.getLayoutManager().onRestoreInstanceState(HDV_MainActivity.folderListState);
    }
}
