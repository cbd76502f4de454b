/*
 * Shows a single image full screen, loaded with Glide from the "uri" intent extra, under the
 * "VIDEO_TITLE" extra as its title. onCreate reads both extras before bindViews looks up the
 * views, starts the image load and creates the scale detector. Touch events that reach the
 * activity go to that detector, whose listener scales the image view by a running zoom factor.
 * Back and close both leave without a transition animation.
 */
package com.ke.retailheroes.ui.preview.modules.imagepreview;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;

public class ImagePreviewModuleScreen extends BaseScreen{

    private String uri;
    private String title;

    private TextView mTextView;
    private PhotoView mImageView;

    // For zoom action
    private float mScaleFactor = 1.0f;
    private ScaleGestureDetector mScaleGestureDetector;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        hideActionBar();
        setContentView(R.layout.scr_preview_img_component);

        // Either extra may be absent: a null uri leaves the image unloaded, and a null title goes
        // to setText as is.
        uri = getIntent().getStringExtra("uri");
        title = getIntent().getStringExtra("VIDEO_TITLE");

        // Must run after setContentView and after the extras are read, because it finds views in
        // that layout and uses uri and title; onTouchEvent depends on the detector it creates.
        bindViews();
    }

    @Override
    protected void bindViews() {
        mImageView = findViewById(R.id.previewView_image);
        mTextView = findViewById(R.id.bar_txt_title);
        setQuestionPic(uri,mImageView);
        mTextView.setText(title);
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Let the ScaleGestureDetector inspect
        // all events.
        mScaleGestureDetector.onTouchEvent(motionEvent);
        // Returning true marks every event delivered here as consumed, whether or not a scale
        // gesture was recognised.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs right after the activity finishes, so the zero resources replace the exit animation
        // with none.
        this.overridePendingTransition(0,0);
    }

    @Override
    public void onClickClose(View v) {
        onBackPressed();
    }
    public void setQuestionPic(String imgQuestion,ImageView imageView){
        if(imgQuestion != null){
            Glide.with(this).load(imgQuestion).into(imageView);
        }
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // The factor is cumulative across gestures: at 8.0, a step of 1.5 gives 12.0, clamped
            // below to 10.0; at 1.5, a step of 0.5 gives 0.75, raised to 1.0. The view therefore
            // stays between 1x and 10x.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = mScaleFactor < 1 ? 1 : mScaleFactor;
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            mImageView.setScaleX(mScaleFactor);
            mImageView.setScaleY(mScaleFactor);
            return true;
        }
    }
}
