/*
 * Binds one announcement or corporate video to a shared list-item layout in its management form
 * and wires the tap that opens the details screen. bind pulls the title, duration, thumbnail and
 * counters from whichever model type it receives and fills the views. onClickItem then builds the
 * extras and sets the click listener. For announcements, bind also shows the days left and, when
 * the adapter asks, a status line drawn by setStatus.
 */
package com.ke.retailheroes.ui.produce.productionadmin.videoItems;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.statemachines.tutorial.AnnouncementCreateSM;
import com.ke.retailheroes.controller.statemachines.tutorial.CorpVideoCreateSM;
import com.ke.retailheroes.io.events.AnnouncementEvent;
import com.ke.retailheroes.io.events.CorpVideoEvent;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.ui.produce.productiondetails.ProductionDetailsScreen;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    public TextView txtVideoDuration;
    public LinearLayout lytStatus;
    private TextView txtViews, txtAnswers, txtTitle, mStatusText, txtExpireDate, txtComments, txtTargets;
    private ImageView mImgVideoThumb, mStatusCircle;
    private LinearLayout lytAnswers, lytComments, lytTargets;

    public VideoViewHolder(View itemView) {
        super(itemView);

        // The layout also serves other lists, so the user-facing section and the banner are hidden
        // and the management section is shown.
        LinearLayout userVideoData = (LinearLayout) itemView.findViewById(R.id.user_video_data);
        userVideoData.setVisibility(View.GONE);
        TextView banner = (TextView) itemView.findViewById(R.id.video_item_banner);
        banner.setVisibility(View.GONE);
        LinearLayout managementVideoData = (LinearLayout) itemView.findViewById(R.id.management_video_data);
        managementVideoData.setVisibility(View.VISIBLE);


        txtVideoDuration = (TextView) itemView.findViewById(R.id.video_txt_duration);
        lytStatus = (LinearLayout) itemView.findViewById(R.id.announcement_status_layout);
        mStatusCircle = (ImageView) itemView.findViewById(R.id.announcement_status_circle);
        mStatusText = (TextView) itemView.findViewById(R.id.announcement_status_text);
        txtTitle = (TextView) itemView.findViewById(R.id.user_video_txt_title);
        mImgVideoThumb = (ImageView) itemView.findViewById(R.id.user_video_img_pic);
        txtViews = (TextView) itemView.findViewById(R.id.management_views);
        lytAnswers = (LinearLayout) itemView.findViewById(R.id.management_answers_view);
        txtAnswers = (TextView) itemView.findViewById(R.id.management_answers_text);
        lytComments = (LinearLayout) itemView.findViewById(R.id.management_comments_view);
        txtComments = (TextView) itemView.findViewById(R.id.management_comments_text);
        txtExpireDate = (TextView) itemView.findViewById(R.id.management_announcement_expire_date);

    }

    /**
     * Expects a CorporateVideo or an Announcement. showStatusLine matters only for announcements,
     * which show the status layout when it is true and hide it when it is false.
     */
    public void bind(Object item, boolean showStatusLine) {

        boolean isAnnouncement = false;
        boolean isMultiStepAnnouncement = false;
        long referenceId;
        String mediaUrl;
        String thumbnailUrl;
        String title;
        int length;
        int views;
        int comments;
        int answers;

        // These defaults leave a blank row with zero counts when the item is neither model type.
        referenceId = 0;
        title = "";
        thumbnailUrl = "";
        mediaUrl = "";
        length = 0;
        answers = 0;
        comments = 0;
        views = 0;

        // Hidden at the start of every bind so a recycled view does not keep the date of an
        // earlier announcement.
        txtExpireDate.setVisibility(View.GONE);
        // CorporateVideo is checked first; its title comes from getTitle, while an announcement's
        // comes from the title field.
        if (item instanceof CorporateVideo) {
            CorporateVideo contentCorp = (CorporateVideo) item;
            referenceId = contentCorp.id;
            title = contentCorp.getTitle();
            length = contentCorp.videoDuration;
            thumbnailUrl = contentCorp.thumbnailUrl;
            views = contentCorp.viewCount;
            comments = contentCorp.commentCount;
            mediaUrl = contentCorp.videoUrl;

        } else if (item instanceof Announcement) {
            Announcement contentAnnouncement = (Announcement) item;
            referenceId = contentAnnouncement.id;
            title = contentAnnouncement.title;
            length = contentAnnouncement.videoDuration;
            thumbnailUrl = contentAnnouncement.thumbnailUrl;
            // The multi-step flag is only passed on to the details screen as
            // isAnnouncementMultistep.
            isMultiStepAnnouncement = contentAnnouncement.isMultiStep();
            views = contentAnnouncement.view_count;
            int expireIn = contentAnnouncement.getRemainingDays();
            // Negative remaining days leave the date hidden. For 3, the plural resource is chosen
            // and formatted with 3, and 0 is still shown.
            if (expireIn >= 0) {
                txtExpireDate.setVisibility(View.VISIBLE);
                String expireText = String.format(itemView.getResources().getQuantityString(R.plurals.announcement_days_left_bold, expireIn, expireIn));
                txtExpireDate.setText(Html.fromHtml(expireText));
            }
            answers = contentAnnouncement.reply_count;
            // Announcements carry no comment count here, so the comments layout is hidden for them
            // and COMMENTS is sent as 0.
            comments = 0; // no comments

            mediaUrl = contentAnnouncement.videoUrl;

            // The adapter passes true only for the first item of each status group.
            if (showStatusLine) {
                lytStatus.setVisibility(View.VISIBLE);
                setStatus(contentAnnouncement.status);
            } else lytStatus.setVisibility(View.GONE);

            isAnnouncement = true;
        }


        final String videoTitle = title;
        txtTitle.setText(title);
        // Set the duration text
        txtVideoDuration.setText(DateUtils.formatMinuteSeconds(length));

        // Set the number of views
        txtViews.setText(itemView.getResources().getQuantityString(R.plurals.number_of_views, views, views));

        // Check if there is at least one comment and set the corresp layout
        if (comments > 0) {
            // Counter layouts are shown or hidden on every bind, so a zero count leaves no empty
            // badge from a recycled row.
            lytComments.setVisibility(View.VISIBLE);
            txtComments.setText(String.valueOf(comments));
        } else {
            lytComments.setVisibility(View.GONE);
        }

        // Check if there is at least one answer and set the corresp layout
        if (answers > 0) {
            lytAnswers.setVisibility(View.VISIBLE);
            txtAnswers.setText(String.valueOf(answers));
        } else {
            lytAnswers.setVisibility(View.GONE);
        }


        // Load the thumbnail with glide
        String imageUrl = ImageUtils.transformForListing(thumbnailUrl);
        // The placeholder is shown while the image loads, and the fallback is shown when the URL
        // handed to Glide is null.
        Glide.with(mImgVideoThumb.getContext()).load(imageUrl).placeholder(R.drawable.im_video_placeholder).fallback(R.drawable.im_video_placeholder).into(mImgVideoThumb);

        // Click handling is set last, once every value for this item is known.
        onClickItem(isAnnouncement, isMultiStepAnnouncement, referenceId, mediaUrl, videoTitle, comments, item);
    }

    private void setStatus(String status) {

        // Status strings other than these three leave the circle and the text as they were.
        if (status.equals("pending")) {
            mStatusCircle.setImageResource(R.drawable.status_circle_pending);
            mStatusText.setText(itemView.getResources().getString(R.string.management_announcement_status_pending));
        } else if (status.equals("active")) {
            mStatusCircle.setImageResource(R.drawable.status_circle_active);
            mStatusText.setText(itemView.getResources().getString(R.string.management_announcement_status_active));
        } else if (status.equals("closed")) {
            mStatusCircle.setImageResource(R.drawable.status_circle_inactive);
            mStatusText.setText(itemView.getResources().getString(R.string.management_announcement_status_inactive));
        }

    }

    /**
     * Handle the on Click action on videos
     * <p>
     * Open the video details and also start their corresponding state machine
     *
     * @param isAnnouncement     - Whether the user clicked an announcement
     * @param isMultiStep        - Whether the user clicked an announcement of multy step
     * @param referenceId        - Content id
     * @param mediaUrl           - The url of the video
     * @param videoTitle         - The video title
     * @param comments           - Number of comments
     * @param videoMessageObject - Video message object, passed to the details screen for corp videos
     */
    private void onClickItem(boolean isAnnouncement, boolean isMultiStep, long referenceId, String mediaUrl, String videoTitle, int comments, Object videoMessageObject) {
        // The bundle is built at bind time; a click adds the mode-dependent keys to it before
        // launching.
        final Bundle intentData = new Bundle();
        intentData.putLong("REFERENCE_ID", referenceId);
        intentData.putString("VIDEO_URL", mediaUrl);
        intentData.putString("VIDEO_TITLE", videoTitle);
        intentData.putInt("COMMENTS", comments);

        final boolean finalIsMultiStep = isMultiStep;
        // Copied into final locals so the anonymous listener can capture them.
        final boolean finalIsAnnouncement = isAnnouncement;
        final Object finalContent = videoMessageObject;

        // Each bind replaces the listener, so a recycled row opens the item it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Open the details screen
                Intent details = new Intent(view.getContext(), ProductionDetailsScreen.class);

                // Start state machine and set intent data
                if (finalIsAnnouncement) {
                    intentData.putBoolean("isAnnouncement", true);
                    intentData.putBoolean("isAnnouncementMultistep", finalIsMultiStep);
                    // A new state machine is created and sent its event before the details screen
                    // starts.
                    AnnouncementCreateSM announcementCreateSM = new AnnouncementCreateSM();
                    announcementCreateSM.processEvent(AnnouncementEvent.OpenAnnouncementDetails);
                } else {
                    intentData.putBoolean("isAnnouncement", false);
                    intentData.putBoolean("isAnnouncementMultistep", false);
                    // Corporate items are sent whole, so any non-announcement item given to bind
                    // must be a CorporateVideo for this cast to succeed.
                    intentData.putSerializable("Content", (CorporateVideo) finalContent);
                    CorpVideoCreateSM corpvideoSM = new CorpVideoCreateSM();
                    corpvideoSM.processEvent(CorpVideoEvent.OpenCorpVideoDetails);
                }

                details.putExtras(intentData);
                view.getContext().startActivity(details);
            }
        });
    }

}
