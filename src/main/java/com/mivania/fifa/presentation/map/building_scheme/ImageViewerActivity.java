/*
 * Full-screen zoomable viewer for one remote image. Glide loads the image from the "url" extra as
 * a bitmap into a PhotoView, and the "title" extra fills the header. The back button behaves like
 * the system back key.
 */
package com.mivania.fifa.presentation.map.building_scheme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseActivity;

import uk.co.senab.photoview.PhotoView;

public class ImageViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // These keys must match the extras set by the caller, for example
        // MapFragment.openImageDetails.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());

        ProgressBar progressBar = findViewById(R.id.progressBar);
        PhotoView photoImageView = findViewById(R.id.photo_view);

        Glide.with(this)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Runs only when the bitmap is ready, so the progress bar stays visible
                        // until a load succeeds.
                        progressBar.setVisibility(View.GONE);
                        photoImageView.setImageBitmap(resource);
                    }
                });
    }
}
