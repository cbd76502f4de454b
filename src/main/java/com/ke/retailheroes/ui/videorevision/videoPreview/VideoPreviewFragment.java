/*
 * Star-rating screen for one video in a sequence handled by the host activity through
 * VideoRevisionFragmentEventListener. On attach it reads its index and fetches that video from the
 * host. It then fills in the counter, thumbnail and duration, and restores any vote already
 * recorded for the video. Each star tap sends a vote without tags to the host straight away.
 * "More" opens VideoAdditionalInfoFragment with the index, star value and video id, next asks the
 * host for index + 1, and previous pops the back stack. Two onboarding bubbles are shown depending
 * on the logged user's tutorial state.
 */
package com.ke.retailheroes.ui.videorevision.videoPreview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.model.VideoVote;
import com.ke.retailheroes.model.user.TutorialState;
import com.ke.retailheroes.ui.videorevision.VideoRevisionFragmentEventListener;
import com.ke.retailheroes.ui.videorevision.VideoRevisionScreen;
import com.ke.retailheroes.ui.videorevision.videoAdditionalInfo.VideoAdditionalInfoFragment;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;

public class VideoPreviewFragment extends Fragment {

    public final static String EXTRA_VIDEO_COUNTER = "videoCounter";

    protected Video mVideo;

    protected int mIndex;

    /**
     * Container of the star buttons, made visible by enableStars.
     */
    protected ViewGroup mLytStars;

    /**
     * Each of the five stars is a pair of stacked buttons, one "on" and one "off". Showing one and
     * hiding the other draws that star as filled or empty.
     */
    protected ImageButton mVoteOneOn;

    protected ImageButton mVoteTwoOn;

    protected ImageButton mVoteThreeOn;

    protected ImageButton mVoteFourOn;

    protected ImageButton mVoteFiveOn;

    protected ImageButton mVoteOneOff;

    protected ImageButton mVoteTwoOff;

    protected ImageButton mVoteThreeOff;

    protected ImageButton mVoteFourOff;

    protected ImageButton mVoteFiveOff;

    protected TextView mVideoDuration;

    protected ImageView mVideoPreview;

    protected TextView mVideoCounter;

    protected TextView mMore;

    protected TextView mContinue;

    protected TextView mPrevious;

    protected VideoAdditionalInfoFragment mVideoAdditionalInfoFragment;

    /**
     * Last chosen rating, from 1 to 5, or 0 before any star is chosen. It is passed on as the
     * "star" argument by showMore.
     */
    protected int starValue;

    private VideoRevisionFragmentEventListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (VideoRevisionFragmentEventListener) context;
            mIndex = getArguments().getInt("index");
            // The video comes from the host by position, so the index must be valid for the host's
            // list.
            mVideo = listener.getVideoInfo(mIndex);
        } catch (ClassCastException e) {
            //host has not implemented the events, so lets do nothing
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View v = inflater.inflate(getArguments().getBoolean("isFreeVoting", false)
                ? R.layout.fragment_video_vote_preview_stars_freevoting
                : R.layout.fragment_video_vote_preview_stars, container, false);
        return v;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVoteOneOn = view.findViewById(R.id.vote_one_on);
        mVoteTwoOn = view.findViewById(R.id.vote_two_on);
        mVoteThreeOn = view.findViewById(R.id.vote_three_on);
        mVoteFourOn = view.findViewById(R.id.vote_four_on);
        mVoteFiveOn = view.findViewById(R.id.vote_five_on);
        mVoteOneOff = view.findViewById(R.id.vote_one_off);
        mVoteTwoOff = view.findViewById(R.id.vote_two_off);
        mVoteThreeOff = view.findViewById(R.id.vote_three_off);
        mVoteFourOff = view.findViewById(R.id.vote_four_off);
        mVoteFiveOff = view.findViewById(R.id.vote_five_off);
        mVideoDuration = view.findViewById(R.id.video_vote_txt_seconds);
        mLytStars = view.findViewById(R.id.vote_lyt_stars);
        mVideoPreview = view.findViewById(R.id.video_vote_video_preview);
        mVideoCounter = view.findViewById(R.id.video_vote_video_counter);
        mMore = view.findViewById(R.id.video_vote_label_more);
        mContinue = view.findViewById(R.id.video_vote_label_next);
        mPrevious = view.findViewById(R.id.video_vote_label_previous);

        // All stars start empty, before any earlier vote is drawn.
        resetStarsVisibility();

        mVoteOneOn.setOnClickListener(onClickStar);
        mVoteTwoOn.setOnClickListener(onClickStar);
        mVoteThreeOn.setOnClickListener(onClickStar);
        mVoteFourOn.setOnClickListener(onClickStar);
        mVoteFiveOn.setOnClickListener(onClickStar);
        mVoteOneOff.setOnClickListener(onClickStar);
        mVoteTwoOff.setOnClickListener(onClickStar);
        mVoteThreeOff.setOnClickListener(onClickStar);
        mVoteFourOff.setOnClickListener(onClickStar);
        mVoteFiveOff.setOnClickListener(onClickStar);
        mMore.setOnClickListener(onClickMore);
        mContinue.setOnClickListener(onClickNext);
        mVideoPreview.setOnClickListener(onClickThumb);
        mPrevious.setOnClickListener(onClickPrevious);

        // The counter is one-based. For example, index 0 of 5 videos passes 1 and 5 to the
        // general_of_counter format.
        mVideoCounter.setText(getString(R.string.general_of_counter, mIndex + 1, listener.getTotalVideos()));

        if (mIndex == 0) {
            // The first video has no earlier screen, and INVISIBLE hides the button while keeping
            // its space in the layout.
            mPrevious.setVisibility(View.INVISIBLE);
        }

        if (mIndex == listener.getTotalVideos() - 1) {
            mContinue.setText(R.string.finish);
        }

        // Show the thumbnail image and the video duration
        setVideoThumbnail();

        // A vote already stored for this video id means the user has been here before. Otherwise
        // the more and next labels stay hidden until a star is tapped, so the user cannot move on
        // without a rating.
        VideoVote voteForVideo = listener.getVoteForVideo(mVideo.id);

        if (voteForVideo == null) {
            mMore.setVisibility(View.INVISIBLE);
            mContinue.setVisibility(View.INVISIBLE);
        } else {
            // selectStar also runs onValueSelected, which sends this rating to the listener again
            // with a null tag list.
            selectStar(voteForVideo.rate);
            enableStars(); //Just in case the flag tutorial display state has changed
        }
        // If is the first time to display the fragment, show the first popup
        displayTutorialPopupIfFirstTime(view);
    }

    private void displayTutorialPopupIfFirstTime(final View view) {
        // Only when the announcement-vote tutorial state is 0, the SAC1 bubble is shown, tagged
        // with the first tooltip string id and handed to the activity. The cast requires the host
        // activity to be a VideoRevisionScreen.
        if (Application.getInstance().getLoggedUser().getTutorialStateObj().getAnnouncementVote() == 0) {
            View layout = view.findViewById(R.id.SAC1);
            layout.setTag(R.string.onboarding_tooltip_announcement_voting_1);
            layout.setVisibility(View.VISIBLE);

            ((VideoRevisionScreen) getActivity()).onClickBubble(layout);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Draws every star empty: all "on" buttons hidden and all "off" buttons shown.
     */
    public void resetStarsVisibility() {
        mVoteOneOn.setVisibility(View.INVISIBLE);
        mVoteTwoOn.setVisibility(View.INVISIBLE);
        mVoteThreeOn.setVisibility(View.INVISIBLE);
        mVoteFourOn.setVisibility(View.INVISIBLE);
        mVoteFiveOn.setVisibility(View.INVISIBLE);

        mVoteOneOff.setVisibility(View.VISIBLE);
        mVoteTwoOff.setVisibility(View.VISIBLE);
        mVoteThreeOff.setVisibility(View.VISIBLE);
        mVoteFourOff.setVisibility(View.VISIBLE);
        mVoteFiveOff.setVisibility(View.VISIBLE);
    }

    public void enableStars() {
        mLytStars.setVisibility(View.VISIBLE);
        // Show the second tutorial bubble once the first voting step has been seen
        TutorialState tutorialState = Application.getInstance().getLoggedUser().getTutorialStateObj();
        // When the tutorial state is 1 the SAC2 bubble is shown with the second tooltip. The
        // activity type is checked before the cast, and getView() must be non-null, so this runs
        // only while the view exists.
        if (getActivity() != null && getActivity() instanceof VideoRevisionScreen) {
            if (tutorialState.getAnnouncementVote() == 1) {

                View layout =  getView().findViewById(R.id.SAC2);
                layout.setTag(R.string.onboarding_tooltip_announcement_voting_2);
                layout.setVisibility(View.VISIBLE);
                ((VideoRevisionScreen) getActivity()).onClickBubble(layout);
            }
        }
    }

    /**
     * Maps a rating of 1 to 5 to that star's "on" id. Any other rate leaves starId at 0, so
     * nothing is drawn and no vote is sent.
     */
    private void selectStar(int rate) {
        int starId = 0;

        if (rate == 1) {
            starId = R.id.vote_one_on;
        } else if (rate == 2) {
            starId = R.id.vote_two_on;
        } else if (rate == 3) {
            starId = R.id.vote_three_on;
        } else if (rate == 4) {
            starId = R.id.vote_four_on;
        } else if (rate == 5) {
            starId = R.id.vote_five_on;
        }

        if (starId > 0) {
            onStarSelected(starId);
            onValueSelected(starId);
        }
    }

    View.OnClickListener onClickStar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The reset comes first because onStarSelected only ever fills stars and never empties
            // them. Without it, going from 5 stars to 2 would leave stars 3 to 5 filled.
            resetStarsVisibility();
            onStarSelected(v.getId());
            onValueSelected(v.getId());
            mMore.setVisibility(View.VISIBLE);
            mContinue.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Fills the chosen star, then calls itself with the next lower star's "off" id, so every star
     * below it is filled too. For example, four fills star 4, then 3, 2 and 1, and then stops. The
     * "on" and "off" ids of one star share a branch, so tapping an already filled star works the
     * same way.
     */
    public void onStarSelected(int v) {
        switch (v) {
            case R.id.vote_one_on:
            case R.id.vote_one_off:
                mVoteOneOff.setVisibility(View.INVISIBLE);
                mVoteOneOn.setVisibility(View.VISIBLE);
                break;
            case R.id.vote_two_on:
            case R.id.vote_two_off:
                mVoteTwoOff.setVisibility(View.INVISIBLE);
                mVoteTwoOn.setVisibility(View.VISIBLE);
                onStarSelected(R.id.vote_one_off);
                break;
            case R.id.vote_three_on:
            case R.id.vote_three_off:
                mVoteThreeOff.setVisibility(View.INVISIBLE);
                mVoteThreeOn.setVisibility(View.VISIBLE);
                onStarSelected(R.id.vote_two_off);
                break;
            case R.id.vote_four_on:
            case R.id.vote_four_off:
                mVoteFourOff.setVisibility(View.INVISIBLE);
                mVoteFourOn.setVisibility(View.VISIBLE);
                onStarSelected(R.id.vote_three_off);
                break;
            case R.id.vote_five_on:
            case R.id.vote_five_off:
                mVoteFiveOff.setVisibility(View.INVISIBLE);
                mVoteFiveOn.setVisibility(View.VISIBLE);
                onStarSelected(R.id.vote_four_off);
                break;
            default:
                break;
        }
    }

    /**
     * Turns a star id into a value from 1 to 5 and sends the vote with a null tag list at once. An
     * unknown id keeps the previous starValue but still sends it.
     */
    public void onValueSelected(int v) {
        switch (v) {
            case R.id.vote_one_on:
            case R.id.vote_one_off:
                starValue = 1;
                break;
            case R.id.vote_two_on:
            case R.id.vote_two_off:
                starValue = 2;
                break;
            case R.id.vote_three_on:
            case R.id.vote_three_off:
                starValue = 3;
                break;
            case R.id.vote_four_on:
            case R.id.vote_four_off:
                starValue = 4;
                break;
            case R.id.vote_five_on:
            case R.id.vote_five_off:
                starValue = 5;
                break;
            default:
                break;
        }

        listener.addVote(new VideoVote(null, starValue, mVideo.id));
    }

    View.OnClickListener onClickMore = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showMore();
        }
    };

    View.OnClickListener onClickNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showNext();
        }
    };

    View.OnClickListener onClickPrevious = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPrevious();
        }
    };

    View.OnClickListener onClickThumb = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the video and this fragment's container id to the host to start playback.
            listener.startPreview(mVideo, getId());
        }
    };

    public void showMore() {
        mVideoAdditionalInfoFragment = new VideoAdditionalInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", mIndex);
        bundle.putInt("star", starValue);
        // These keys match the ones VideoAdditionalInfoFragment reads in onAttach.
        bundle.putLong("videoId", mVideo.id);
        mVideoAdditionalInfoFragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        // When getFragmentManager() returns null, the activity's support fragment manager is used
        // instead.
        if (fragmentManager == null && this.getActivity() != null) {
            fragmentManager = this.getActivity().getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(R.id.video_vote_fragment_container, mVideoAdditionalInfoFragment);
        // The back stack entry is what lets previous on the additional-info screen pop back to
        // this fragment.
        transaction.addToBackStack(null);
        transaction.commit();
        onDestroy();
    }

    public void showNext() {
        // Moving on from here sends no tags; the star-only vote was already sent when the star was
        // tapped.
        listener.goToVideoFragment(mIndex + 1);
    }

    public void showPrevious() {
        // Returns to the entry below this one on the back stack.
        getFragmentManager().popBackStack();
    }

    public void setVideoThumbnail() {
        String videoUrl = mVideo.playUrl;
        if (videoUrl != null) {
            // The thumbnail address is derived from the play URL by swapping ".mp4" for ".jpg" at
            // every place it occurs. For example, "clip.mp4" becomes "clip.jpg", which is then
            // passed through ImageUtils.
            videoUrl = videoUrl.replace(".mp4", ".jpg");
            videoUrl = ImageUtils.transformForDetailMain(videoUrl);
            // Glide shows the placeholder while loading and the fallback image if the model is
            // null. With a null play URL no load is started, and the duration below is still set.
            Glide.with(mVideoPreview.getContext())
                    .load(videoUrl)
                    .placeholder(R.drawable.im_video)
                    .fallback(R.drawable.im_video)
                    .into(mVideoPreview);
        }
        mVideoDuration.setText(DateUtils.formatMinuteSeconds(mVideo.duration));
    }
}
