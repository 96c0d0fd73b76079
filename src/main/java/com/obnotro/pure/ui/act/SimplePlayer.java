/*
 * start packs the video path and an optional title into the Intent, and onCreate reads them back.
 * onCreate shows the title only when it is non-empty, attaches a MediaController anchored to the
 * VideoView and starts playback as soon as the video is prepared. Playback pauses when the
 * activity pauses and is stopped in onDestroy before the superclass call.
 */
package com.obnotro.pure.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.obnotro.pure.R;

/**
 * Full-screen player for one video, a URL or a local file path, with the system media controls.
 */
public class SimplePlayer extends AppCompatActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private VideoView mVideoView;

    public static void start(Context context, String url, String title) {
        // A null context does nothing and reports nothing.
        if (context == null) return;
        Intent intent = new Intent(context, SimplePlayer.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_player);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        TextView titleView = findViewById(R.id.player_title);
        titleView.setText(title);
        // A null or empty title hides the title view.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        findViewById(R.id.player_back).setOnClickListener(v -> finish());

        mVideoView = findViewById(R.id.player_video);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setVideoPath(getIntent().getStringExtra(EXTRA_URL));
        // Playback starts automatically once the video is prepared, with no tap on the controls
        // needed.
        mVideoView.setOnPreparedListener(mp -> mVideoView.start());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing restarts playback when the activity resumes; the user starts it again from the
        // controls.
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Releases the video's media resources before the activity is torn down.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
