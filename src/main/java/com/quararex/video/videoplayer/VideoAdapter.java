/*
 * Shows a list of VideoItem entries as RecyclerView rows and keeps track of which rows are
 * selected. bindVideoItem fills each row with the title, duration and resolution, a thumbnail that
 * Glide decodes from the file path, a selected or plain background, and a "new" badge that shows
 * until WatchedStore reports the video's id as watched. Selection lives in one SparseBooleanArray
 * keyed by adapter position: toggleSelection changes it, getSelectedPositions reads its keys in
 * ascending order, and clearSelection empties it. The videos list is the caller's own instance, so
 * removeItem changes the caller's list as well.
 */
package com.quararex.video.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {
    FileNameGenerator nameGenerator;
    HttpProxyCacheServer proxyServer;
    private Context context;
    /**
     * Only true entries are ever stored, because toggleSelection deletes a key instead of writing
     * false, so size() is the number of selected rows.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private List<VideoItem> videos;

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does no further
     * findViewById calls.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView newBadgeView;
        TextView durationView;
        TextView resolutionView;
        TextView titleView;
        ImageView thumbnailView;

        public VideoViewHolder(View v) {
            super(v);
            this.itemLayout = (LinearLayout) v.findViewById(R.id.video_item);
            this.titleView = (TextView) v.findViewById(R.id.tv_title);
            this.durationView = (TextView) v.findViewById(R.id.tv_duration);
            this.resolutionView = (TextView) v.findViewById(R.id.tv_resolution);
            this.thumbnailView = (ImageView) v.findViewById(R.id.iv_video_thumb);
            this.newBadgeView = (ImageView) v.findViewById(R.id.tv_title_new);
        }

        /**
         * Both selectItem and deselectItem must be called on every bind, because a recycled holder
         * still has the background of the row it showed before.
         */
        public void selectItem() {
            this.itemLayout.setBackgroundResource(R.drawable.selected_item);
        }

        public void deselectItem() {
            this.itemLayout.setBackgroundResource(R.color.back);
        }
    }

    public VideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
        this.nameGenerator = new FileNameGenerator();
        // Built from the application context, so the cache server does not hold this adapter's
        // possibly short-lived context; nameGenerator decides the cache file names.
        this.proxyServer = new HttpProxyCacheServer.Builder(context.getApplicationContext()).fileNameGenerator(this.nameGenerator).build();
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleVideoHolder((VideoViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideoItem((VideoViewHolder) holder, position);
    }

    public void recycleVideoHolder(VideoViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void bindVideoItem(VideoViewHolder holder, int position) {
        // position comes from RecyclerView and must be inside the current list, so removals have
        // to go through removeItem to keep the count in step.
        VideoItem video = this.videos.get(position);
        holder.titleView.setText(video.getTitle());
        holder.durationView.setText(video.getDuration());
        holder.resolutionView.setText(video.getResolution());
        Uri videoPath = UriHelper.getUri(this.context, new File(video.getPath()));
        Thumbnail thumbnail = new Thumbnail();
        thumbnail.thumbUri = videoPath;
        thumbnail.thumbView = holder.thumbnailView;
        new FileDescriptorBitmapDecoder(new VideoBitmapDecoder(1000000), Glide.get(this.context).getBitmapPool(), DecodeFormat.PREFER_ARGB_8888);
        // The black placeholder fills the image view while Glide decodes a frame from the file at
        // the video's path.
        Glide.with(this.context).load(video.getPath()).asBitmap().placeholder(R.color.colorblack).into(holder.thumbnailView);
        // Example: if position 3 is selected and its holder is later reused for position 10, the
        // else branch clears the highlight that was carried over.
        if (this.selectedItems.get(position, false)) {
            holder.selectItem();
        } else {
            holder.deselectItem();
        }
        // The "new" badge is hidden once the video has been watched
        if (WatchedStore.isWatched(this.context, "" + video.getId())) {
            holder.newBadgeView.setVisibility(View.GONE);
            return;
        }
        holder.newBadgeView.setVisibility(View.VISIBLE);
    }

    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false));
    }

    public void clearSelection() {
        this.selectedItems.clear();
        // Every visible row is rebound so that all highlighted backgrounds are reset, not only one
        // position.
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    /**
     * The item leaves the shared list before the notify call, so the RecyclerView animates against
     * the list that has already shrunk.
     */
    public void removeItem(int position) {
        this.videos.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so the result is in ascending position order, for
     * example [2, 5, 9].
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>(this.selectedItems.size());
        for (int i = 0; i < this.selectedItems.size(); i++) {
            positions.add(this.selectedItems.keyAt(i));
        }
        return positions;
    }

    /**
     * The second toggle of the same position removes its key entirely, which keeps
     * getSelectedCount exact.
     */
    public void toggleSelection(int position) {
        if (this.selectedItems.get(position, false)) {
            this.selectedItems.delete(position);
        } else {
            this.selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public class Thumbnail {
        public ImageView thumbView;
        public Uri thumbUri;
    }
}
