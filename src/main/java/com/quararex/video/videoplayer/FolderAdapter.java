/*
 * Renders a list of FolderItem objects as RecyclerView rows and tracks which rows are selected.
 * Each row shows a display name, a video count, a badge for new folders and a background that
 * marks selection. Selection lives in a SparseBooleanArray keyed by adapter position; the caller
 * changes it with toggleSelection and clearSelection and reads it with selectedCount and
 * getSelectedPositions. The constructor keeps the given list itself, so removeItem and any outside
 * change to that list alter what is shown.
 */
package com.quararex.video.videoplayer;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * Holds only selected positions, because unselected ones are deleted rather than set to false,
     * so size() is the selection count.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private List<FolderItem> folders;

    FolderAdapter(List<FolderItem> folders) {
        this.folders = folders;
    }

    /**
     * Upper-cases the first character, e.g. "movies" becomes "Movies"; an empty string comes back
     * unchanged, and a null input throws inside the try and is returned as null.
     */
    private String capitalize(String str) {
        String capStr;

        try {
            if (str.length() <= 0)
                capStr = str;
            else
                capStr = str.substring(0, 1).toUpperCase() + str.substring(1);
            return capStr;
        }
        catch (Exception e)
        {
            capStr = str;
        }

        return capStr;
    }
    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int i) {
        bindFolder(holder, i);
    }

    public void bindFolder(FolderViewHolder holder, int i) {
        FolderItem folder = folders.get(i);

        // A folder named "0" is shown as Internal Storage instead of by its own name.
        if (folder.getName().equals("0")){
            holder.nameView.setText("Internal Storage");
        }else{
            holder.nameView.setText(capitalize(folder.getName()));
        }
        // A count of 0 or 1 takes the first label and larger counts the plural one, e.g. 3 gives
        // "3 Videos".
        if (folder.getVideoCount()<=1){
            holder.videoCountView.setText( folder.getVideoCount() + " HDV_Video");
        }else
            holder.videoCountView.setText( folder.getVideoCount() + " Videos");

        // Both branches are needed because holders are recycled and may still carry another row's
        // highlight or badge.
        if (selectedItems.get(i, false)) {
            holder.highlight();
        } else {
            holder.unhighlight();
        }

        if (folder.isNew()) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
    }

    public FolderViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        return new FolderViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.folder_item, viewGroup, false));
    }

    void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    int selectedCount() {
        return selectedItems.size();
    }

    /**
     * Removes the entry from the list shared with the caller and notifies only that row, so the
     * rows below animate up.
     */
    void removeItem(int pos) {
        folders.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so toggling 5 and then 2 yields [2,
     * 5].
     */
    List<Integer> getSelectedPositions() {
        List<Integer> items = new ArrayList<>(selectedItems.size());

        for (int i = 0; i < selectedItems.size(); i++)
            items.add(selectedItems.keyAt(i));

        return items;
    }

    /**
     * A second call on the same position unselects it; only that row is rebound to redraw its
     * background.
     */
    void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Caches the row's subviews by id; highlight and unhighlight swap the row background between
     * the selected drawable and the plain color.
     */
    static class FolderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout folderLayout;
        TextView nameView, videoCountView;
        ImageView newBadge;

        FolderViewHolder(View view) {
            super(view);
            folderLayout = view.findViewById(R.id.folder_item_layout);
            nameView = view.findViewById(R.id.tv_folder_name);
            videoCountView = view.findViewById(R.id.tv_total_videos);
            newBadge = view.findViewById(R.id.tv_folder_new);
        }

        void highlight() {
            folderLayout.setBackgroundResource(R.drawable.selected_item);
        }

        void unhighlight() {
            folderLayout.setBackgroundResource(R.color.back);
        }
    }
}
