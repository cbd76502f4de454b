/*
 * Turns user actions on announcement items into app navigation. Video taps log an analytics event
 * and open the preview player with a bundle describing the video. "View more" taps log an event
 * and open the announcement list, detail taps open the detail screen, and reply taps open the
 * recorder. One shared instance is handed out by getInstance; it keeps no state between calls, so
 * each method depends only on its arguments.
 */
package com.ke.retailheroes.ui.delegates;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.analytics.AnalyticsParam;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.ui.announcement.AnnouncementDetailScreen;
import com.ke.retailheroes.ui.announcement.ListAnnouncementsScreen;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.util.Constants;

/*
 * Adapter for announcements delegates.
 */
public class AnnouncementClickAdapter implements AnnouncementClickDelegate {

    /**
     * Lazily created single instance shared by every caller of getInstance.
     */
    private static AnnouncementClickAdapter instance;

    /**
     * Synchronized so that two threads calling for the first time cannot each create their own
     * instance.
     */
    public static synchronized AnnouncementClickAdapter getInstance() {
        if (instance == null) {
            instance = new AnnouncementClickAdapter();
        }
        return instance;
    }

    @Override
    public void onVideoClick(Context context, Announcement announcement, boolean isReply) {
        // The play tap is logged under the content's id and title before any navigation starts.
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putLong(AnalyticsParam.CONTENT_ID.name(), announcement.id);
        analyticsBundle.putString(AnalyticsParam.CONTENT_TITLE.name(), announcement.title);
        Analytics.logEvent(context, AnalyticsEvent.CLIC_PLAY_ANNOUNCEMENT, analyticsBundle);

        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_URL", Uri.parse(announcement.videoUrl).toString());
        bundle.putString("THUMBNAIL_URL", announcement.thumbnailUrl);
        bundle.putLong("VIDEO_ID", announcement.id);
        bundle.putString("VIDEO_TITLE", announcement.title);
        // The preview receives true only once isViewed is set, so seeking is tied to whether the
        // user has already watched this announcement.
        bundle.putBoolean("PARAM_VIDEO_CAN_SEEK", announcement.isViewed);
        // Video purpose: 12 for a reply, 6 for a plain announcement
        if (isReply) {
            bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_VIEW_ANNOUNCEMENT_STEP);
        } else {
            bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_VIEW_ANNOUNCEMENT);
        }
        PreviewController.startPreview(context, bundle, 4098);
    }

    @Override
    public void onVideoClickError(Context context, Announcement announcement) {
        // A failed playback is recorded with the same event as a successful tap and is told apart
        // only by OP_TYPE set to OP_ERROR.
        Bundle bundle = new Bundle();
        bundle.putLong(AnalyticsParam.CONTENT_ID.name(), announcement.id);
        bundle.putString(AnalyticsParam.CONTENT_TITLE.name(), announcement.title);
        bundle.putString(AnalyticsParam.OP_TYPE.name(), AnalyticsParam.OP_ERROR.name());
        Analytics.logEvent(context, AnalyticsEvent.CLIC_PLAY_ANNOUNCEMENT, bundle);
    }

    @Override
    public void onClickViewMore(Context context, int positionCategory) {
        // The position category reaches the list screen through this bundle, while the analytics
        // event below is logged with no parameters at all.
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_ANNOUNCEMENT_POSITION_ID", positionCategory);
        Analytics.logEvent(context, AnalyticsEvent.CLIC_SEE_MORE_ANNOUNCEMENTS, null);
        BaseController.showScreen(context, ListAnnouncementsScreen.class, bundle);
    }

    /**
     * Opens the announcement list, also passing a reference announcement id.
     */
    @Override
    public void onClickViewMore(Context context, int positionCategory, long replyReference) {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_ANNOUNCEMENT_POSITION_ID", positionCategory);
        bundle.putLong("PARAM_ANNOUNCEMENT_REFERENCE", replyReference);
        Analytics.logEvent(context, AnalyticsEvent.CLIC_SEE_MORE_ANNOUNCEMENTS, null);
        BaseController.showScreen(context, ListAnnouncementsScreen.class, bundle);
    }

    @Override
    public void onClickViewDetail(Context context, Announcement announcement) {
        Bundle bundle = new Bundle();
        // Only the id travels to the detail screen; no other field of the announcement is put in
        // the bundle.
        bundle.putLong("ANNOUNCEMENT_ID", announcement.id);
        BaseController.showScreen(context, AnnouncementDetailScreen.class, bundle);
    }

    @Override
    public void onClickReply(Context context, Announcement announcement, long id, String title) {
        // When called from a BaseScreen, the bundle that screen was opened with is reused, so its
        // existing extras reach the recorder along with the reply keys below and any same-named
        // key is overwritten. From any other context the bundle starts empty.
        Bundle bundle = (context instanceof BaseScreen) ? ((BaseScreen) context).getIntentParams()
                : new Bundle();
        bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_REPLY_ANNOUNCEMENT);
        bundle.putInt("CAME_FROM", 1);
        // The parent id and title come from the explicit arguments; the announcement parameter is
        // not read by this method.
        bundle.putLong("PARENT_ID", id);
        bundle.putString("TITLE", title);
        BaseController.showScreen(
                context, RecorderScreen.class,
                bundle,
                0,
                1);
    }

}
