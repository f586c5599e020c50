/*
 * Shows one MediaGallery item passed as the "media" Parcelable extra: its date, headline, HTML
 * description, source and image. The views are filled in onPostCreate, after onCreate has set the
 * layout. Without the extra, the views keep their layout contents.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.seldavio.parents.R;
import com.seldavio.parents.model.MediaGallery;

public class MediaDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_detail);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        TextView date_tv = findViewById(R.id.date);
        TextView subject_tv = findViewById(R.id.subject);
        TextView description_tv = findViewById(R.id.description);
        ImageView media_image = findViewById(R.id.image);
        TextView source_tv = findViewById(R.id.media_detail_source);
        if (getIntent().hasExtra("media")) {
            MediaGallery media = getIntent().getParcelableExtra("media");
            // A null date, description or source becomes empty text, while the headline is passed
            // on as it is.
            date_tv.setText(media.getDate() != null ? media.getDate() : "");
            subject_tv.setText(media.getHeadline());
            description_tv.setText(media.getDescription() != null ? Html.fromHtml(media.getDescription()) : "");
            source_tv.setText(media.getSource() != null ? media.getSource() : "");
            // Glide shows no_thumbnail until the image loads. DiskCacheStrategy.ALL keeps both the
            // fetched data and the transformed image on disk.
            Glide.with(this).load(media.getImage_path()).apply(new RequestOptions().placeholder(R.drawable.no_thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(media_image);
        }
    }
}
