/*
 * Shows the profile video thumbnail from the THUMB_VIDEO extra with Glide. It lets the user play
 * the video through the preview flow with the same intent bundle, or record a new one in the
 * recorder screen. While alive it listens on the app event bus and closes itself when an
 * UploadedProfileVideo event arrives.
 */
package com.ke.retailheroes.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.common.eventbus.Subscribe;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.events.ProfileEvent;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.util.Constants;

public class VideoProfileScreen extends BaseScreen {

    @BindView(R.id.img_video_profile_thumbnail)
    ImageView imgVideoProfileThumbnail;

    private Bundle params;

    @Override
    protected void bindViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_video_profile);

        ButterKnife.bind(this);
        // Kept so the play button can hand the whole intent bundle to the preview.
        params = this.getIntentParams();
        String thumbVideo = params.getString("THUMB_VIDEO");
        Glide.with(this).load(thumbVideo).into(imgVideoProfileThumbnail);

        // Paired with the unregister call in onDestroy, so the event subscription lasts only as
        // long as the screen.
        Application.getEventBus().register(this);

    }

    @Override
    protected void onDestroy() {
        Application.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void hideActionBar() {
        // Called from onCreate before setContentView, since Android rejects requestFeature after
        // content is set; any exception from hiding the bar is swallowed.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClickClose(View view) {
        this.finish();
    }

    @OnClick({R.id.img_play_video, R.id.btn_update_profile_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_play_video:
                PreviewController.startPreview(this, params, 0);
                break;
            case R.id.btn_update_profile_video:
                updateVideoProfile();
                break;
        }
    }

    @Subscribe
    public void onProfileEvent(ProfileEvent event) {
        // Only the upload-finished event closes the screen; other ProfileEvent values are ignored.
        if (event == ProfileEvent.UploadedProfileVideo)
            finish();


    }

    private void updateVideoProfile() {
        Bundle bundle = new Bundle();
        // Opens the recorder for a profile video, with CAME_FROM set to 1.
        bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_UPLOAD_PROFILE_VIDEO);
        bundle.putInt("CAME_FROM", 1);
        BaseController.showScreen(this, RecorderScreen.class, bundle, 0, 1);
    }
}
