/*
 * Fills the "next" part of a video details page: the current video's description, then either a
 * card for the next path item or a finished message. onCreateView reads the PathVideoItem from the
 * Content argument, and onViewCreated and the click handler rely on it. The host activity must be
 * a BaseScreen whose intent params hold IS_PARENT_CERTIFICATION. When there is no next item, the
 * host must also be a VideoDetailsScreen, because its continue label is changed here.
 * onClickContinue either leaves the course flow or opens a preview of the next video.
 */
package com.ke.retailheroes.ui.videodetails.next;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.interfaces.PathGroupItem;
import com.ke.retailheroes.model.interfaces.PathItem;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.model.tofi.TofiContent;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.ui.videodetails.VideoDetailsScreen;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;

public class NextVideoFragment extends Fragment {

    /**
     * Request code passed to PreviewController.startPreview when the next video's preview is
     * started.
     */
    public static final int REQUEST_CODE_WATCH_NEXT_VIDEO = 1536;

    protected PathVideoItem videoContent;

    protected TextView mVideoDescription;

    private View mNextVideoLyt;
    private View mNextVideoLytNone;
    private ImageView mNextVideoThumbnail;
    private ImageView mVideoRateImage;
    private TextView mVideoViews;
    private TextView mNextVideoTitle;
    private TextView mNextVideoDuration;
    private TextView mVideoComingUp;
    private TextView mTxtFinishedCourse;

    /**
     * Rebuilt on each onCreateView, holding the current item under Content.
     */
    protected Bundle fragmentData;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must hold a PathVideoItem under Content; without them, or with another
        // type, this line fails.
        videoContent = (PathVideoItem) getArguments().getSerializable("Content");
        fragmentData = new Bundle();
        fragmentData.putSerializable("Content", videoContent);
        return inflater.inflate(R.layout.fragment_video_detail_next, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVideoDescription = view.findViewById(R.id.video_details_description);
        mVideoDescription.setText(videoContent.getDescription());

        // An empty description sets the view to GONE so it takes no space.
        if (videoContent.getDescription().length() == 0) {
            mVideoDescription.setVisibility(View.GONE);
        }

        mNextVideoLyt = view.findViewById(R.id.video_details_lyt_nextvideo);
        mNextVideoLytNone = view.findViewById(R.id.video_details_lyt_nextvideo_none);
        mNextVideoDuration = view.findViewById(R.id.video_txt_duration);
        mNextVideoThumbnail = view.findViewById(R.id.video_details_next_thumb);
        mNextVideoTitle = view.findViewById(R.id.video_details_next_title);
        mVideoRateImage =  view.findViewById(R.id.img_video_details_rate);
        mVideoViews = view.findViewById(R.id.txt_next_video_details_views);
        mVideoComingUp = view.findViewById(R.id.video_details_lyt_title);
        mTxtFinishedCourse =view.findViewById(R.id.video_details_txt_nextnone);

        final PathItem nextContent = videoContent.getNextContent();

        // No next item: hide the card and the coming-up title, show the finished block, and pick
        // its text. The certification flag wins first, then a TofiContent item, else the default
        // text.
        if (nextContent == null) {
            mNextVideoLyt.setVisibility(View.GONE);
            mVideoComingUp.setVisibility(View.GONE);
            mNextVideoLytNone.setVisibility(View.VISIBLE);
            if (((BaseScreen) getActivity()).getIntentParams().getBoolean("IS_PARENT_CERTIFICATION")) {
                mTxtFinishedCourse.setText(R.string.videodetail_next_none_certification);
            } else {
                if (videoContent instanceof TofiContent) {
                    mTxtFinishedCourse.setText(R.string.videodetail_next_none_tofi);
                } else
                    mTxtFinishedCourse.setText(R.string.videodetail_next_none);
            }

            ((VideoDetailsScreen)getActivity()).mContinueTextView.setText(R.string.videodetail_next_action_none);
            ((VideoDetailsScreen)getActivity()).mContinueTextView.setTextColor(getResources().getColor(R.color.whiteTwo));
        } else {
            // The card only stores the handler here; onClickContinue reads the next item again
            // when tapped.
            mNextVideoLyt.setOnClickListener(onClickContinue);
            // Only a video item fills the card. Any other next-item type leaves the card with its
            // layout defaults, and tapping it does nothing because onClickContinue handles only
            // null or PathVideoItem.
            if (nextContent instanceof PathVideoItem) {
                PathVideoItem nextVideo = (PathVideoItem) nextContent;
                mNextVideoDuration.setText(DateUtils.formatMinuteSeconds(nextVideo.getDuration()));
                mNextVideoTitle.setText(nextVideo.getTitle());

                String url = ImageUtils.transformForListing(nextVideo.getVideoThumbnailUrl());
                Glide.with(mNextVideoThumbnail.getContext()).load(url).into(mNextVideoThumbnail);
                serRateImage(nextVideo.getVoteRate());
                // The count is passed twice: once to pick the plural form and once as the format
                // argument. The long count is narrowed to int first.
                mVideoViews.setText(mVideoViews.getContext().getResources()
                        .getQuantityString(R.plurals.number_of_views,
                                Long.valueOf(nextVideo.getViewCount()).intValue(),
                                Long.valueOf(nextVideo.getViewCount()).intValue()));

            }
        }
    }

    private View.OnClickListener onClickAddIdea = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((VideoDetailsScreen) getActivity()).onClickAddIdea();
        }
    };

    /**
     * Reads the next item and the certification flag at tap time. With no next item, certification
     * mode sets result code 9736 and finishes the activity; otherwise HomeScreen is shown with
     * FLAG_ACTIVITY_CLEAR_TOP. A video next item starts a preview with the bundle below.
     */
    public View.OnClickListener onClickContinue = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final PathItem content = videoContent.getNextContent();
            final boolean isParentCertification = ((BaseScreen) getActivity()).getIntentParams().getBoolean("IS_PARENT_CERTIFICATION");
            if (content == null) {
                if (isParentCertification) {
                    getActivity().setResult(9736);
                    getActivity().finish();
                } else {
                    BaseController.showScreen(getContext(), HomeScreen.class, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else if (content instanceof PathVideoItem) {
                PathVideoItem pathVideoItem = (PathVideoItem) content;
                Bundle fragmentData = new Bundle();
                fragmentData.putSerializable("Content", content);
                // ParentContent is taken from the activity's own BUNDLE intent param, so that
                // param must be present.
                fragmentData.putSerializable("ParentContent", (PathGroupItem) ((BaseScreen) getActivity()).getIntentParams().getBundle("BUNDLE").getSerializable("ParentContent"));
                Bundle bundleVideo = new Bundle();
                bundleVideo.putString("VIDEO_URL", pathVideoItem.getVideoUrl());
                bundleVideo.putLong("VIDEO_ID", pathVideoItem.getId());
                bundleVideo.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_VIEW_DETAIL);
                // Nested under BUNDLE, in the same shape in which ParentContent is read from this
                // activity's params above.
                bundleVideo.putBundle("BUNDLE", fragmentData);
                bundleVideo.putBoolean("IS_PARENT_CERTIFICATION", isParentCertification);
                // Seeking is allowed only if the next video is already completed.
                bundleVideo.putBoolean("PARAM_VIDEO_CAN_SEEK", pathVideoItem.isCompleted());
                PreviewController.startPreview(getContext(), bundleVideo, REQUEST_CODE_WATCH_NEXT_VIDEO);
            }
        }
    };

    /**
     * Picks an icon by falling thresholds: above 3.5 very good, above 2.5 good, 1.0 or more
     * neutral, 0.0 or more bad, below zero none. For example, 3.5 gives good, 0.5 gives bad and -1
     * gives none.
     */
    public void serRateImage(double voteRate) {
        if (voteRate > 3.5) {
            mVideoRateImage.setImageResource(R.drawable.ic_review_verygood);
        } else if (voteRate > 2.5) {
            mVideoRateImage.setImageResource(R.drawable.ic_review_good);
        } else if (voteRate >= 1.0) {
            mVideoRateImage.setImageResource(R.drawable.ic_review_neutral);
        } else if (voteRate >= 0.0) {
            mVideoRateImage.setImageResource(R.drawable.ic_review_bad);
        } else {
            mVideoRateImage.setImageResource(R.drawable.ic_review_none);
        }
    }
}
