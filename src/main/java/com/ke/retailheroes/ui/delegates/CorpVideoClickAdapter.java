/*
 * Handles taps on corporate video items. Playing a video builds a bundle describing it and then
 * opens the message actions screen when the video has a first view recorded, or starts the preview
 * player otherwise. "View more" opens the corporate message details screen for a category. A
 * single instance is shared through getInstance and holds no state.
 */
package com.ke.retailheroes.ui.delegates;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ke.retailheroes.analytics.AnalyticsParam;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.corporatemessages.DetailsCorporateMessageScreen;
import com.ke.retailheroes.ui.corporatemessages.MessageActionsScreen;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.util.Constants;

/**
 * Adapter for corporate video delegates.
 */
public class CorpVideoClickAdapter implements CorpVideoClickDelegate {

    /**
     * Lazily created instance shared by every caller; getInstance is synchronized so concurrent
     * first calls cannot create two.
     */
    private static CorpVideoClickAdapter instance;

    public static synchronized CorpVideoClickAdapter getInstance() {
        if (instance == null) {
            instance = new CorpVideoClickAdapter();
        }
        return instance;
    }

    @Override
    public void onVideoClick(Context context, CorporateVideo video) {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putLong(AnalyticsParam.CONTENT_ID.name(), video.id);
        analyticsBundle.putString(AnalyticsParam.CONTENT_TITLE.name(), video.title);

        Bundle bundle = new Bundle();
        bundle.putString("THUMBNAIL_URL", video.thumbnailUrl);
        bundle.putString("VIDEO_URL", Uri.parse(video.videoUrl).toString());
        bundle.putLong("VIDEO_ID", video.id);
        bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_VIEW_CORPORATE_MESSAGE);
        bundle.putString("VIDEO_TITLE", video.title);
        // The whole video object is attached as a Serializable under "Content", in addition to the
        // separate fields above, so the next screen can read any of its properties.
        bundle.putSerializable("Content", video);
        // firstView decides two things at once. A non-null value allows seeking and sends the user
        // to MessageActionsScreen, while null sends them straight to the preview with seeking off.
        bundle.putBoolean("PARAM_VIDEO_CAN_SEEK", (video.firstView != null));

        if (video.firstView != null) {
            BaseController.showScreen(context, MessageActionsScreen.class, bundle);
        } else {
            PreviewController.startPreview(context, bundle, 0);
        }
    }

    @Override
    public void onVideoClickError(Context context, CorporateVideo video) {
        Bundle bundle = new Bundle();
        bundle.putLong(AnalyticsParam.CONTENT_ID.name(), video.id);
        bundle.putString(AnalyticsParam.CONTENT_TITLE.name(), video.title);
        // Same parameter set as the announcement adapter's error path: content id, title and
        // OP_TYPE set to OP_ERROR.
        bundle.putString(AnalyticsParam.OP_TYPE.name(), AnalyticsParam.OP_ERROR.name());
    }

    @Override
    public void onClickViewMore(Context context, int positionCategory) {
        Bundle bundle = new Bundle();
        // The category is handed to the details screen under PARAM_CORPORATE_VIDEO_TYPE.
        bundle.putInt("PARAM_CORPORATE_VIDEO_TYPE", positionCategory);
        BaseController.showScreen(context, DetailsCorporateMessageScreen.class, bundle);
    }
}
