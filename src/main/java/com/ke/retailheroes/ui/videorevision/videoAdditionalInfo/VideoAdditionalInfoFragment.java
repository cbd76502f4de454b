/*
 * Second step of rating one video: it shows a tag-picking panel chosen by the star value it was
 * given, and collects the tags the user toggles into a set. When the user moves on, it hands the
 * host listener one vote holding those tags, the star value and the video id, then asks the host
 * to open the next video. The "index", "videoId" and "star" arguments are read in onAttach, so
 * they must be set before the fragment is attached. Previous pops the back stack to return to the
 * star screen.
 */
package com.ke.retailheroes.ui.videorevision.videoAdditionalInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.VideoVote;
import com.ke.retailheroes.ui.videorevision.VideoRevisionFragmentEventListener;
import com.ke.retailheroes.ui.videorevision.videoUploaded.VideoUploadedFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class VideoAdditionalInfoFragment extends Fragment {

    protected long mVideoId;
    protected TextView mTxtTitle;
    protected TextView mDoneLabel;
    protected TextView mPrevious;
    protected LinearLayout mLyt1_2_3;
    protected LinearLayout mLyt4_5;
    protected int mVideoVoteValue;

    protected VideoUploadedFragment mVideoUploadedFragment;
    /**
     * Holds the integer tags of the toggled tag views. It is a set, so a tag that is added twice
     * is stored once. It is recreated in onCreateView, so a rebuilt view starts with no tags
     * selected.
     */
    protected Set<Integer> mTagsSelected;

    private VideoRevisionFragmentEventListener listener;
    protected int mIndex;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (VideoRevisionFragmentEventListener) context;
            // The arguments bundle must already be set at attach time, because only a failed cast
            // of the context is caught here.
            mIndex = getArguments().getInt("index");
            mVideoId = getArguments().getLong("videoId");
            mVideoVoteValue = getArguments().getInt("star");
        } catch (ClassCastException e) {
            //host has not implemented the events, so lets do nothing
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVideoUploadedFragment = new VideoUploadedFragment();

        mTagsSelected = new HashSet<>();

        final View v = inflater.inflate(R.layout.fragment_video_vote_aditional_info, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTxtTitle = view.findViewById(R.id.video_vote_txt_moretitle);
        mLyt1_2_3 = view.findViewById(R.id.video_vote_lyt_2_3);
        mLyt4_5 = view.findViewById(R.id.video_vote_lyt_4_5);

        // A star value of 4 or 5 shows the "good" title and the 4–5 tag group. A value of 1 to 3
        // shows the "bad" title, and so does 0, which Bundle.getInt returns when "star" is absent.
        // For example, star 3 shows the 1–3 group.
        if (mVideoVoteValue > 3) {
            mTxtTitle.setText(R.string.announcement_vote_more_title_good);
            mLyt4_5.setVisibility(View.VISIBLE);
            mLyt1_2_3.setVisibility(View.GONE);
        } else {
            mTxtTitle.setText(R.string.announcement_vote_more_title_bad);
            mLyt4_5.setVisibility(View.GONE);
            mLyt1_2_3.setVisibility(View.VISIBLE);
        }
        mDoneLabel = view.findViewById(R.id.video_vote_label_next);
        mPrevious = view.findViewById(R.id.video_vote_label_previous);

        // On the last video the next label becomes finish; for example, index 4 of 5 videos
        // matches 5 - 1.
        if (mIndex == listener.getTotalVideos() - 1) {
            mDoneLabel.setText(R.string.finish);
        }

        // The six tag views are found by the resource names additional_info_vote_1 to
        // additional_info_vote_6 at runtime, so each name must exist as an id in the inflated
        // layout.
        for (int i = 1; i <= 6; i++) {
            int additionalInfoViewId = getResources().getIdentifier("additional_info_vote_" + i, "id", getContext().getPackageName());
            view.findViewById(additionalInfoViewId).setOnClickListener(onClickTag);
        }
        mPrevious.setOnClickListener(onClickPrevious);
        mDoneLabel.setOnClickListener(onClickNext);

    }

    View.OnClickListener onClickTag = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's selected flag acts as both the visual highlight and the toggle state read
            // just below.
            v.setSelected(!v.isSelected());

            // adds the item only if its selected
            if (v.isSelected()) {
                // The view's tag must be text that parses as an integer, otherwise parseInt
                // throws.
                mTagsSelected.add(Integer.parseInt(v.getTag().toString()));
            } else {
                mTagsSelected.remove(Integer.parseInt(v.getTag().toString()));
            }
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

    public void showNext() {
        // The set is copied into a list whose order follows the HashSet, not the order of the
        // clicks. The vote is added before navigating so the host already holds it when the next
        // screen opens.
        listener.addVote(new VideoVote(new ArrayList<Integer>(mTagsSelected), mVideoVoteValue, mVideoId));
        listener.goToVideoFragment(mIndex + 1);
    }

    public void showPrevious() {
        // Returns to the previous back stack entry without sending the selected tags.
        getFragmentManager().popBackStack();
    }
}
