/*
 * Creates a full-screen Vitamio VideoView, stores it in the shared state and starts playing the
 * selected channel's server URL at once.
 */
package com.lanvanex.mobiltvyayini;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;

import io.vov.vitamio.widget.VideoView;

/**
 * Plays ApplicationStateManager.Kanal through Vitamio's VideoView, kept in
 * ApplicationStateManager.mVideoView.
 */
public class VitamioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ApplicationStateManager.Kanal must be set before this activity starts, because its URL
        // is read here with no check.
        ApplicationStateManager.mVideoView = new VideoView(this);
        setContentView(ApplicationStateManager.mVideoView);
        ApplicationStateManager.mVideoView.setVideoPath(ApplicationStateManager.Kanal.getServerUrl());
        ApplicationStateManager.mVideoView.start();
    }

    @Override
    public void onBackPressed() {
        // Stops the player before the activity finishes, since the shared field still refers to
        // the view.
        ApplicationStateManager.mVideoView.stopPlayback();
        super.onBackPressed();
    }
}
