/*
 * Shows the titles of the videos passed in the "videos" extra and opens the link of the tapped
 * video.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Video;
import com.seldavio.parents.util.Util;

/**
 * The videos of one album (the "videos" extra) by title; a tap opens the video's link.
 */
public class VideoListActivity extends BaseActivity {

    private Video[] videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        setTitle("Videos");
        // The extra has to be present, since videos.length is read on the next line.
        videos = (Video[]) getIntent().getSerializableExtra("videos");
        // Titles are built in the same order as videos, so a list position indexes videos
        // directly.
        String[] titles = new String[videos.length];
        for (int i = 0; i < videos.length; i++) {
            titles[i] = videos[i].getTitle();
        }
        ListView listView = findViewById(R.id.list);
        // simple_list_item_1 shows each title as one line of text.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Util.openLink(VideoListActivity.this, videos[position].getLink());
            }
        });
    }
}
