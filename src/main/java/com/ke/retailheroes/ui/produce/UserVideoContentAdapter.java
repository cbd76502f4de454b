/*
 * Feeds a RecyclerView with the user's videos, optionally preceded by one row for a video whose
 * upload failed. Whether that row exists is read from NoUploadedVideoPreferences on every call,
 * and getItemCount, getItemViewType and onBindViewHolder all shift the video index by one when it
 * does. Two layouts are inflated: the failed-upload row and the video row, which VideoHolder
 * fills. The failed-upload row offers retry, which is handed to the owning fragment, and delete,
 * which clears the preference and refreshes the list. Tapping a video logs an analytics event and
 * opens a preview when the video has a play URL.
 */
package com.ke.retailheroes.ui.produce;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ke.retailheroes.R;
import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.analytics.AnalyticsParam;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedVideoPreferences;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.ui.produce.tabfragments.UserVideosListFragment;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class UserVideoContentAdapter extends RecyclerView.Adapter<ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_VIDEO_ANSWER = 1;
    public static final int VIEW_TYPE_VIDEO = 2;
    public static final int VIEW_TYPE_NO_CONTENT = 3;
    public static final int VIEW_TYPE_UPLOAD_ERROR = 4;
    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up at the next
     * bind. A null list is replaced with an empty one here and in setData.
     */
    private List<Video> mDataset;
    private boolean firstLoad = true;
    private User mUser;
    private int extraContent = 2;


    private UserVideosListFragment context;

    public UserVideoContentAdapter(User user, List<Video> dataset, UserVideosListFragment context) {
        this.context = context;
        mDataset = dataset == null ? new ArrayList<>() : dataset;
        mUser = user;
        if (isContentNotUploaded()) {
            extraContent = 1;
        } else {
            extraContent = 0;
        }
    }

    public void setData(List<Video> list) {
        firstLoad = false;
        // Does not notify the adapter; the caller must refresh the list after swapping the data.
        mDataset = list == null ? new ArrayList<Video>() : list;
    }

    @Override
    public int getItemViewType(int position) {

        // Row 0 is the failed-upload row whenever the flag is set, and every other row maps to
        // mDataset at position minus one. With the flag set and three videos, position 2 reads
        // mDataset.get(1). A video's referenceType must be non-null, because equals is called on
        // it.
        if (position == 0 & isContentNotUploaded()) {
            return VIEW_TYPE_UPLOAD_ERROR;
        } else if (mDataset.get(isContentNotUploaded() ? position - 1 : position).referenceType.equals("announcement")) {
            return VIEW_TYPE_VIDEO_ANSWER;
        }

        return VIEW_TYPE_VIDEO;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the failed-upload row is inflated as a video row, including
        // VIEW_TYPE_VIDEO_ANSWER.
        if (viewType == VIEW_TYPE_UPLOAD_ERROR) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_not_uploaded, parent, false);
            return new NoUploadedHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_videos, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER) {
            setupHeader((HeaderHolder) holder);
        } else if (viewType == VIEW_TYPE_NO_CONTENT) {
            AddVideoHolder addVideoHolder = (AddVideoHolder) holder;

            if (mDataset.isEmpty()) {
                addVideoHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                addVideoHolder.itemView.setVisibility(View.GONE);
            }
        } else if (viewType == VIEW_TYPE_UPLOAD_ERROR) {
            NoUploadedHolder noUploadedHolder = (NoUploadedHolder) holder;
            // The flag is checked again here in case it was cleared after the type was computed;
            // in that case the row is hidden instead of set up.
            if (isContentNotUploaded()) {
                noUploadedHolder.itemView.setVisibility(View.VISIBLE);
                setupNoUploadedView(noUploadedHolder);
            } else {
                noUploadedHolder.itemView.setVisibility(View.GONE);
            }
        } else {

            // Uses the same one-row offset as getItemViewType.
            Video vc = isContentNotUploaded() ? mDataset.get(position - 1) : mDataset.get(position);
            VideoHolder videoHolder = (VideoHolder) holder;
            videoHolder.bind(vc);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for a pending failed upload. For example, 5 videos plus a failure gives 6
        // rows, and after the flag is cleared it gives 5.
        return mDataset.size() + (isContentNotUploaded() ? 1 : 0);
    }


    private boolean isContentNotUploaded() {
        // Not cached, so the extra row appears or disappears as soon as the preference changes and
        // the list is refreshed.
        return NoUploadedVideoPreferences.isVideoNoUploaded();
    }

    /**
     * Display the not uploaded content that has an error to be retried
     * @param holder  Holder of the view
     */
    private void setupNoUploadedView(final NoUploadedHolder holder) {

        // Listeners are reattached on each bind and replace the ones from an earlier bind of the
        // same holder.
        holder.mRetryLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryNoUploadedVideo(v);


            }
        });

        holder.mDeleteLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNoUploadedVideo();
            }
        });

    }


    /**
     * It just removes the no uploaded video error from the screen
     *
     */
    private void deleteNoUploadedVideo() {
        NoUploadedVideoPreferences.clearPreferences();

        // A full refresh is needed because clearing the flag removes row 0, which shifts every
        // video row up by one and lowers the item count.
        notifyDataSetChanged();
    }

    /**
     * Restarts the upload from the saved values, then removes the no uploaded video error
     *
     */
    private void retryNoUploadedVideo(View v) {
        // The fragment's retry runs before the preferences are cleared, so anything it reads from
        // them is still present.
        context.retryNoUploadedVideo();
        deleteNoUploadedVideo();
    }

    private void setupHeader(HeaderHolder holder) {

    }

    // Empty Holder
    public static class HeaderHolder extends ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public static class AddVideoHolder extends ViewHolder {
        public AddVideoHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The child views are looked up once when the holder is created and reused for every video
     * later bound to it.
     */
    public static class VideoHolder extends ViewHolder {
        public LinearLayout videoContainer;
        public ImageView imgVideo;
        public TextView txtTitle;
        public TextView txtVideoDuration;
        public TextView txtNumberViews;
        public LinearLayout lytInCourseBanner;
        public LinearLayout lytApprovedBanner;
        public ImageView imgRate;
        public TextView txtBanner;

        public VideoHolder(View itemView) {
            super(itemView);

            videoContainer = (LinearLayout) itemView.findViewById(R.id.layout_video_container);
            imgVideo = (ImageView) itemView.findViewById(R.id.user_video_img_pic);
            txtTitle = (TextView) itemView.findViewById(R.id.user_video_txt_title);
            txtVideoDuration = (TextView) itemView.findViewById(R.id.video_txt_duration);
            txtNumberViews = (TextView) itemView.findViewById(R.id.txt_video_views);
            lytInCourseBanner = (LinearLayout) itemView.findViewById(R.id.video_in_course_banner);
            lytApprovedBanner = (LinearLayout) itemView.findViewById(R.id.video_approved_banner);
            imgRate = (ImageView) itemView.findViewById(R.id.img_video_rate);
            txtBanner = (TextView) itemView.findViewById(R.id.video_item_banner);
        }

        /**
         * Every section sets visibility explicitly on each path, so a recycled row never keeps the
         * banners, count or rate icon of the video it showed before.
         */
        public void bind(final Video vc) {

            txtTitle.setText(vc.title);
            txtVideoDuration.setText(DateUtils.formatMinuteSeconds(vc.duration));

            // Label banner
            if (!vc.isApproved()) {
                lytApprovedBanner.setVisibility(View.INVISIBLE);
                lytInCourseBanner.setVisibility(View.GONE);
            } else {
                if (vc.isInCourse()) {
                    lytInCourseBanner.setVisibility(View.VISIBLE);
                    lytApprovedBanner.setVisibility(View.GONE);
                } else {
                    lytApprovedBanner.setVisibility(View.VISIBLE);
                    lytInCourseBanner.setVisibility(View.GONE);
                }

            }


            // Number of watches

            if ((vc.viewCount > 0) || (vc.isInCourse())) {
                // Shown when there are views or the video is in course, so an in-course video with
                // 0 views still gets the zero form of the plural text. intValue keeps only the low
                // 32 bits of the long count, so counts above Integer.MAX_VALUE would wrap.
                String viewsText = " \u2219 " + txtNumberViews.getContext().getResources().getQuantityString(R.plurals.number_of_views,
                        Long.valueOf(vc.viewCount).intValue(),
                        Long.valueOf(vc.viewCount).intValue());
                txtNumberViews.setText(viewsText);
            } else {
                String viewsText = "";
                txtNumberViews.setText(viewsText);
            }


            // Rate
            imgRate.setVisibility(View.VISIBLE);
            // Thresholds are checked from the top down. For example, 3.6 gives very good, while
            // exactly 3.5 gives good. 2.5 falls to neutral because that bound is strict, 0.5 gives
            // bad, and any negative rate drops to the last branch.
            if (vc.voteRate > 3.5) {
                imgRate.setImageResource(R.drawable.ic_review_verygood);
            } else if (vc.voteRate > 2.5) {
                imgRate.setImageResource(R.drawable.ic_review_good);
            } else if (vc.voteRate >= 1) {
                imgRate.setImageResource(R.drawable.ic_review_neutral);
            } else if (vc.voteRate >= 0) {
                imgRate.setImageResource(R.drawable.ic_review_bad);
            } else {
                // With a negative rate, an in-course video shows the no-rating icon, and any other
                // video hides the icon.
                if (vc.isInCourse()) {
                    imgRate.setImageResource(R.drawable.ic_review_none);
                } else {
                    imgRate.setVisibility(View.GONE);
                }

            }

            // Content type banner
            Resources res = itemView.getResources();
            // referenceType picks the label: announcement, corpvideo_resp and idea each get their
            // own colour and a lower-cased title, and any other type hides the banner.
            if (vc.referenceType.equals("announcement")) {

                txtBanner.setVisibility(View.VISIBLE);
                txtBanner.setBackgroundColor(ContextCompat.getColor(txtBanner.getContext(), R.color.colorAnnouncement));
                String bannerText = res.getString(R.string.announcement_banner_title).toLowerCase();
                txtBanner.setText(bannerText);

            } else if (vc.referenceType.equals("corpvideo_resp")) {

                txtBanner.setVisibility(View.VISIBLE);
                txtBanner.setBackgroundColor(ContextCompat.getColor(txtBanner.getContext(), R.color.colorAccent2));
                String bannerText = res.getString(R.string.corporatemessagedetails_banner_title).toLowerCase();
                txtBanner.setText(bannerText);

            } else if (vc.referenceType.equals("idea")) {

                txtBanner.setVisibility(View.VISIBLE);
                txtBanner.setBackgroundColor(ContextCompat.getColor(txtBanner.getContext(), R.color.colorIdea));
                String bannerText = res.getString(R.string.yourvideo_type_idea).toLowerCase();
                txtBanner.setText(bannerText);

            } else {
                txtBanner.setVisibility(View.GONE);
            }


            // Load video thumbnail image with Glide
            String thumbMiniUrl = ImageUtils.transformForListing(vc.thumbnailUrl);
            // The placeholder shows while loading, and the fallback shows when the URL returned by
            // transformForListing is null.
            RequestBuilder<Drawable> requestBuilderU = Glide.with(imgVideo.getContext())
                    .load(thumbMiniUrl)
                    .placeholder(R.drawable.im_video_placeholder)
                    .fallback(R.drawable.im_video_placeholder);
            requestBuilderU.into(imgVideo);


            // Replaces the previous listener on every bind, so a recycled row always opens the
            // video it currently shows.
            videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();
                    bundle.putLong(AnalyticsParam.CONTENT_ID.name(), vc.id);
                    bundle.putString(AnalyticsParam.CONTENT_TITLE.name(), vc.title);
                    Analytics.logEvent(txtTitle.getContext(), AnalyticsEvent.CLIC_USER_VIDEO, bundle);

                    Bundle args = new Bundle();

                    // A null playUrl stays null; otherwise it is parsed as a Uri and turned back
                    // into a string.
                    args.putString("VIDEO_URL", vc.playUrl == null ? null : Uri.parse(vc.playUrl).toString());
                    args.putLong("VIDEO_ID", vc.id);
                    args.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);
                    args.putString("VIDEO_TITLE", vc.title);
                    args.putLong("REFERENCE_ID", vc.referenceId);
                    args.putBoolean("PARAM_VIDEO_CAN_SEEK", true);

                    // Without a play URL, only a toast appears and no preview opens. The analytics
                    // event above is logged in both cases.
                    if (vc.playUrl == null) {
                        Toast.makeText(view.getContext(), Application.getInstance().getString(R.string.video_no_video), Toast.LENGTH_SHORT).show();
                        bundle.putString(AnalyticsParam.OP_TYPE.name(), AnalyticsParam.OP_ERROR.name());
                    } else {
                        Log.d("Preview Video", Uri.parse(vc.playUrl).toString());
                        PreviewController.startPreview(view.getContext(), args, 0);

                    }

                }
            });

        }

    }

}
