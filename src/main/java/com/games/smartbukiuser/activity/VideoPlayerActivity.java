/*
 * Plays the url extra in a VideoView with a MediaController attached, starting as soon as the
 * screen is created.
 */
package com.games.smartbukiuser.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.games.smartbukiuser.R;

/**
 * Plays the video at the "url" extra, with media controls.
 */
public class VideoPlayerActivity extends BaseActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Called right after the URI is set; VideoView begins playback once the video is prepared.
        videoView.start();
    }
}
