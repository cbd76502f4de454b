/*
 * Handles back navigation for the video-details preview screen. The constructor reads the
 * PathVideoItem stored under Content in the screen's BUNDLE intent param and sets the screen title
 * from it. onBack then chooses between finishing the screen and dismissVideo(false).
 */
package com.ke.retailheroes.ui.videodetails.preview;

import android.os.Bundle;

import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.util.os.LogUtils;

public class PreviewVideoDetailsController extends BaseController<PreviewVideoDetailsScreen> {

    PathVideoItem videoContent;

    public PreviewVideoDetailsController(PreviewVideoDetailsScreen screen) {
        super(screen);
        final Bundle params = this.screen.get().getIntentParams();
        final Bundle fragmentData = params.getBundle("BUNDLE");
        this.videoContent = (PathVideoItem) fragmentData.getSerializable("Content");
        screen.setVideoTitle(videoContent.getTitle());
    }

    /**
     * Only a VideoContent with complete == 0 and under 70% progress just finishes, so 0.5 finishes
     * and 0.7 dismisses. Any other item type always dismisses.
     */
    protected void onBack() {
        if (videoContent instanceof VideoContent) {
            if ((screen.get().getVideoProgressPercentage() < 0.7)
                    && (((VideoContent) videoContent).complete == 0)) {
                LogUtils.v(this, "Video was not watched enough time to see details or mark it as complete");
                screen.get().finish();
            } else {
                screen.get().dismissVideo(false);
            }
        } else {
            screen.get().dismissVideo(false);
        }
    }
}
