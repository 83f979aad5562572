package com.example.ffmpeg_test;

import android.os.Bundle;

import base.ActivityMessageHandler;

/**
 * The file categories (AllFileFragment) as a screen of their own, opened from the player. The
 * fragment reads the play source and album name that the callers add as extras from the store
 * itself.
 */
public class AllFileActivity extends ActivityMessageHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AllFileFragment()).commit();
        }
    }
}
