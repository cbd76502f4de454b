/*
 * Runs the rating step of a video's details screen. It offers four vote choices, shows the picked
 * one as "on" with its label, and hands the result to the host activity. onCreateView reads the
 * "Content" argument and builds a NextVideoFragment that gets the same item. onViewCreated finds
 * the views and wires listeners, including onto text views owned by the activity, so the host must
 * be a VideoDetailsScreen. Continue sends the vote through ContentController when one was chosen,
 * then reports the value to the activity as a VoteFragmentWatcher. A result with request code 100
 * marks the comment as done and raises the shown comment count by one.
 */
package com.ke.retailheroes.ui.videodetails.vote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.videodetails.VideoDetailsScreen;
import com.ke.retailheroes.ui.videodetails.comment.CommentsFragment;
import com.ke.retailheroes.ui.videodetails.next.NextVideoFragment;
import com.ke.retailheroes.util.os.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VoteFragment extends Fragment {

    protected ImageView mAddCommentCheckImageView;
    protected TextView mBadLabelTextView;
    protected ImageButton mBadVoteButtonOff;
    protected ImageButton mBadVoteButtonOn;
    protected TextView mGoodLabelTextView;
    protected ImageButton mGoodVoteButtonOff;
    protected ImageButton mGoodVoteButtonOn;
    protected TextView mNeutralLabelTextView;
    protected ImageButton mNeutralVoteButtonOff;
    protected ImageButton mNeutralVoteButtonOn;
    protected RelativeLayout mVotesLayout;
    protected PathVideoItem videoContent;
    protected ImageButton mVeryGoodVoteButtonOn;
    protected ImageButton mVeryGoodVoteButtonOff;
    protected TextView mVeryGoodLabelTextView;
    protected Bundle fragmentData;
    /**
     * Set to 0, 1, 3 or 4 by onClickVote. -1 means nothing was picked, and onClickContinue then
     * skips sendVote but still reports -1.
     */
    protected int voteValue = -1;
    /**
     * Built in onCreateView with its own bundle carrying the same Content item.
     */
    protected NextVideoFragment mNextVideoFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view;
        // The fragment must be created with arguments holding a PathVideoItem under "Content".
        // Without an arguments bundle this line throws.
        videoContent = (PathVideoItem) getArguments().getSerializable("Content");

        // A new bundle is used so the next-video fragment does not share this fragment's own
        // arguments object.
        fragmentData = new Bundle();
        fragmentData.putSerializable("Content", videoContent);

        mNextVideoFragment = new NextVideoFragment();
        mNextVideoFragment.setArguments(fragmentData);

        view = inflater.inflate(R.layout.fragment_video_vote, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBadVoteButtonOff = (ImageButton) view.findViewById(R.id.vote_bad_off);
        mNeutralVoteButtonOff = (ImageButton) view.findViewById(R.id.vote_neutral_off);
        mGoodVoteButtonOff = (ImageButton) view.findViewById(R.id.vote_good_off);
        mVeryGoodVoteButtonOff = (ImageButton) view.findViewById(R.id.vote_very_good_off);

        mBadVoteButtonOn = (ImageButton) view.findViewById(R.id.vote_bad_on);
        mNeutralVoteButtonOn = (ImageButton) view.findViewById(R.id.vote_neutral_on);
        mGoodVoteButtonOn = (ImageButton) view.findViewById(R.id.vote_good_on);
        mVeryGoodVoteButtonOn = (ImageButton) view.findViewById(R.id.vote_very_good_on);

        mBadLabelTextView = (TextView) view.findViewById(R.id.label_bad);
        mNeutralLabelTextView = (TextView) view.findViewById(R.id.label_neutral);
        mGoodLabelTextView = (TextView) view.findViewById(R.id.label_good);
        mVeryGoodLabelTextView = (TextView) view.findViewById(R.id.label_very_good);

        mAddCommentCheckImageView = (ImageView) view.findViewById(R.id.vote_im_comment_check);

        // Only the "off" buttons get listeners. Tapping the selected "on" button does nothing, so
        // the choice changes only by tapping another off button.
        mBadVoteButtonOff.setOnClickListener(onClickVote);
        mNeutralVoteButtonOff.setOnClickListener(onClickVote);
        mGoodVoteButtonOff.setOnClickListener(onClickVote);
        mVeryGoodVoteButtonOff.setOnClickListener(onClickVote);

        // When video comments are not permitted, the activity's add-comment text is removed from
        // the layout rather than left without a listener.
        if (Permissions.commentVideo()) {
            ((VideoDetailsScreen) getActivity()).mAddCommentTextView
                    .setOnClickListener(onClickAddComment);
        } else {
            ((VideoDetailsScreen) getActivity()).mAddCommentTextView.setVisibility(View.GONE);
        }

        // Sets the starting state of the bad vote: off button shown, on button and label hidden.
        // All three become GONE when negative votes are not permitted. The other three choices
        // keep their layout defaults.
        mBadVoteButtonOn.setVisibility(getNegativeVisibility(false));
        mBadVoteButtonOff.setVisibility(getNegativeVisibility(true));
        mBadLabelTextView.setVisibility(getNegativeVisibility(false));

        ((VideoDetailsScreen) getActivity()).mContinueTextViewComments
                .setOnClickListener(onClickContinue);

        ((VideoDetailsScreen) getActivity()).mContinueTextViewComments
                .setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns a wanted visible/hidden flag into a visibility constant for the bad-vote views. With
     * the voteNegative permission, true gives VISIBLE and false gives INVISIBLE. Without it, both
     * give GONE, so the bad option takes no space and its off button cannot be tapped.
     */
    public int getNegativeVisibility(boolean visibility) {
        if (Permissions.voteNegative()) {

            return visibility ? View.VISIBLE : View.INVISIBLE;
        } else {
            return View.GONE;
        }
    }

    /**
     * Opens the comments view on the host activity via showComments(true, false).
     */
    View.OnClickListener onClickAddComment = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((VideoDetailsScreen) getActivity()).showComments(true, false);
        }
    };

    View.OnClickListener onClickVote = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Resets all four choices to unselected first, so after the switch exactly one choice
            // shows as on.
            nullBackground();

            switch (v.getId()) {

                // The bad case goes through getNegativeVisibility, so it can never show views that
                // were removed by permission.
                case R.id.vote_bad_off:
                    mBadVoteButtonOn.setVisibility(getNegativeVisibility(true));
                    mBadVoteButtonOff.setVisibility(getNegativeVisibility(false));
                    mBadLabelTextView.setVisibility(getNegativeVisibility(true));
                    voteValue = 0;
                    break;

                case R.id.vote_neutral_off:
                    mNeutralVoteButtonOn.setVisibility(View.VISIBLE);
                    mNeutralVoteButtonOff.setVisibility(View.INVISIBLE);
                    mNeutralLabelTextView.setVisibility(View.VISIBLE);
                    voteValue = 1;
                    break;

                case R.id.vote_good_off:
                    mGoodVoteButtonOn.setVisibility(View.VISIBLE);
                    mGoodVoteButtonOff.setVisibility(View.INVISIBLE);
                    mGoodLabelTextView.setVisibility(View.VISIBLE);
                    voteValue = 3;
                    break;

                case R.id.vote_very_good_off:
                    mVeryGoodVoteButtonOn.setVisibility(View.VISIBLE);
                    mVeryGoodVoteButtonOff.setVisibility(View.INVISIBLE);
                    mVeryGoodLabelTextView.setVisibility(View.VISIBLE);
                    voteValue = 4;
                    break;

                default:
                    break;
            }
        }
    };

    View.OnClickListener onClickContinue = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The vote is sent only when a choice exists. The watcher below is told in either
            // case.
            if (voteValue != -1) {
                sendVote();
            }

            // getActivity is null once the fragment is detached. The cast throws
            // ClassCastException if the host does not implement VoteFragmentWatcher.
            if (getActivity() != null) {
                ((VoteFragmentWatcher) getActivity()).votedWithValue(voteValue);
            }
        }
    };

    /**
     * Puts every choice back in the unselected state: on buttons and labels hidden, off buttons
     * shown. The bad-vote views still follow the negative-vote permission.
     */
    public void nullBackground() {
        mBadVoteButtonOn.setVisibility(getNegativeVisibility(false));
        mNeutralVoteButtonOn.setVisibility(View.INVISIBLE);
        mGoodVoteButtonOn.setVisibility(View.INVISIBLE);
        mVeryGoodVoteButtonOn.setVisibility(View.INVISIBLE);
        mBadVoteButtonOff.setVisibility(getNegativeVisibility(true));
        mNeutralVoteButtonOff.setVisibility(View.VISIBLE);
        mGoodVoteButtonOff.setVisibility(View.VISIBLE);
        mVeryGoodVoteButtonOff.setVisibility(View.VISIBLE);
        mBadLabelTextView.setVisibility(getNegativeVisibility(false));
        mNeutralLabelTextView.setVisibility(View.INVISIBLE);
        mGoodLabelTextView.setVisibility(View.INVISIBLE);
        mVeryGoodLabelTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 together with RESULT_OK is handled. The add-comment text switches
        // to the comment_commented string, loses its listener so it cannot be tapped again, and is
        // greyed.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            mAddCommentCheckImageView.setVisibility(View.VISIBLE); //check image
            ((VideoDetailsScreen) getActivity()).mAddCommentTextView
                    .setText(R.string.comment_commented);

            ((VideoDetailsScreen) getActivity()).mAddCommentTextView
                    .setOnClickListener(null);

            ((VideoDetailsScreen) getActivity()).mAddCommentTextView
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.colorLightTextHint));

            FragmentActivity activity = getActivity();
            // The new count is the item's stored count plus one, e.g. 4 becomes 5. The instanceof
            // check also rejects a null activity.
            if (activity != null && activity instanceof CommentsFragment.CommentFragmentWatcher) {
                ((CommentsFragment.CommentFragmentWatcher) activity)
                        .setNumberOfComments(videoContent.getCommentCount() + 1);
            }
        }
    }

    public void sendVote() {

        // getFragmentManager can be null when the fragment is not attached, so the activity's
        // support manager is used instead. If both are unavailable, the vote is only logged and is
        // not sent.
        FragmentManager fm = getFragmentManager();
        if (fm == null && getActivity() != null) {
            fm = getActivity().getSupportFragmentManager();
        }

        if (fm != null) {
            // The success handler is empty, so nothing on screen changes once the rating request
            // completes.
            ContentController.rateContent(fm, videoContent, voteValue,
                    new JsonOpCallback() {
                        @Override
                        public void processSuccessfulResponse(OperationResult result) {
                        }
                    });
        } else {
            LogUtils.e(this, "Fragment manager returned null");
        }
    }

    /**
     * Source-retained IntDef that lets lint restrict an annotated int to View.VISIBLE, INVISIBLE
     * or GONE. It does not exist at runtime.
     */
    @IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {

    }

    /**
     * Must be implemented by the host activity. votedWithValue receives voteValue, including -1
     * when the user continued without voting.
     */
    public interface VoteFragmentWatcher {

        void votedWithValue(int voteValue);
    }
}
