/*
 * Preview activity for video details. It creates a PreviewVideoDetailsController in onCreate and
 * sends every back press to it.
 */
package com.ke.retailheroes.ui.videodetails.preview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.preview.PreviewScreen;

public class PreviewVideoDetailsScreen extends PreviewScreen {
    PreviewVideoDetailsController controller;
    private ImageView btnCloseVideoPreview;
    private boolean isVideoCompleted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, because the controller reads the intent params and sets the
        // title at construction.
        controller = new PreviewVideoDetailsController(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Ignores the layout id it is given and always uses scr_video_preview_details. The close
        // button shows only when the is_video_completed intent param is true, and isVideoCompleted
        // matches it.
        super.setContentView(R.layout.scr_video_preview_details);
        btnCloseVideoPreview = findViewById(R.id.btn_close_video_preview);
        if (getIntentParams().getBoolean("is_video_completed")) {
            isVideoCompleted = true;
            btnCloseVideoPreview.setVisibility(View.VISIBLE);
        } else {
            isVideoCompleted = false;
            btnCloseVideoPreview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling never runs; the controller chooses between finishing and
        // dismissing.
        controller.onBack();
    }
}
