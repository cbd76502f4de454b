/*
 * Runs the profile-video step as a RecorderScreen variant: it supplies its own layout and preview
 * request code, slides a top banner in when recording starts and clears the banner's animation
 * when the camera resets. Skipping is handed to a CompleteProfileVideoController, which is created
 * in onCreate and released in onDestroy. When the preview started with the profile-video request
 * code reports RESULT_OK, the screen closes itself.
 */
package com.ke.retailheroes.ui.profile.editprofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.editscreen.EditVideoController;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.utils.animation.AnimationUtils;

public class CompleteProfileVideoScreen extends RecorderScreen {

    private CompleteProfileVideoController controller;

    private View lytTopBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(R.color.colorStatusBarDarker);

        controller = new CompleteProfileVideoController(this);
    }

    @Override
    public int getRequestCodeForPreview() {
        return EditVideoController.REQUEST_CODE_PROFILE_VIDEO;
    }

    @Override
    public void bindViews() {
        super.bindViews();

        lytTopBanner = findViewById(R.id.lyt_banner);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        controller = null;
    }

    /**
     * Left empty and does not call super, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    public void onClickSkip(View view) {
        controller.skipToNext();
    }

    @Override
    public void setRecordingState() {
        super.setRecordingState();
        AnimationUtils.slideUpFromTop(lytTopBanner);
    }

    @Override
    public void resetCamera() {
        super.resetCamera();
        lytTopBanner.clearAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled preview, or a result for any other request, keeps
        // the recorder open.
        if (resultCode == RESULT_OK && requestCode == EditVideoController.REQUEST_CODE_PROFILE_VIDEO) {
            this.finish();
        }
    }

    @Override
    public int getRecorderScreenLayout() {
        return R.layout.scr_profile_complete_profile_video;
    }

}
