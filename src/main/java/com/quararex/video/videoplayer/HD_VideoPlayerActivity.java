/*
 * A single VideoView is the whole content, and its completion listener is the only thing that
 * moves index on, so playback follows list order from the start index.
 */
package com.quararex.video.videoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.List;

/**
 * Plays the intent's "video_info" list full screen from "video_index" on, one video after
 * another, and closes after the last.
 */
public class HD_VideoPlayerActivity extends Activity {
    private VideoView videoView;
    private List<VideoItem> videos;
    private int index;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle info = getIntent().getBundleExtra("video_info");
        videos = (List<VideoItem>) info.getSerializable("video_list");
        // getInt gives 0 when the key is absent, so a missing index starts at the first video.
        index = info.getInt("video_index");
        videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(mediaPlayer -> playNext());
        setContentView(videoView);
        play();
    }

    private void play() {
        videoView.setVideoPath(videos.get(index).getPath());
        videoView.start();
    }

    private void playNext() {
        // Increments before comparing: with two videos from index 0, the first completion plays
        // index 1 and the second reaches 2 and finishes.
        if (++index < videos.size())
            play();
        else
            finish();
    }
}
