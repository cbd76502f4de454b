/*
 * Lists the participants who have not viewed the content, or a message when the list is empty.
 * newInstance puts the list and the announcement flag straight on the new instance. onViewCreated
 * then chooses between a vertical RecyclerView fed by ResponseAdapter and the empty text.
 */
package com.ke.retailheroes.ui.produce.productiondetails.fragments.viewedResponse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.responsedata.ParticipantStat;
import com.ke.retailheroes.ui.produce.productiondetails.fragments.userItems.ResponseAdapter;

import java.util.List;

public class NotViewedFragmentList extends Fragment {

    /**
     * Per-instance state: the list and flag are set only through newInstance.
     */
    private List<ParticipantStat> withoutViewFromList;
    private boolean isAnnouncement;
    private TextView mEmptyTextView;
    private RecyclerView mResponseList;
    private RecyclerView.LayoutManager mResponseLayoutManager;
    private ResponseAdapter mResponseAdapter;

    /**
     * Nothing goes into the arguments Bundle, so these values live only as long as this object.
     */
    public static NotViewedFragmentList newInstance(List<ParticipantStat> participantStats, boolean isAnnouncement) {
        NotViewedFragmentList fragment = new NotViewedFragmentList();
        fragment.withoutViewFromList = participantStats;
        fragment.isAnnouncement = isAnnouncement;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_response_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmptyTextView = (TextView) view.findViewById(R.id.empty_text);
        mResponseList = (RecyclerView) view.findViewById(R.id.response_list);

        if (withoutViewFromList == null) {
            // Restored by the system without newInstance: there is no list to show.
            mResponseList.setVisibility(View.GONE);
            return;
        }

        // A non-empty list fills the RecyclerView; an empty one hides it and shows the
        // management_full_viewed_list text.
        if (withoutViewFromList.size() > 0)
        {
            mEmptyTextView.setVisibility(View.GONE);
            mResponseList.setVisibility(View.VISIBLE);

            mResponseList = (RecyclerView) view.findViewById(R.id.response_list);
            // setHasFixedSize(false) lets the list resize when its content changes, and nested
            // scrolling lets it scroll together with an enclosing scrolling parent.
            mResponseList.setHasFixedSize(false);
            mResponseList.setNestedScrollingEnabled(true);
            mResponseLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mResponseList.setLayoutManager(mResponseLayoutManager);
            // Headers are off, so the adapter marks no group start and every row binds without a
            // header.
            mResponseAdapter = new ResponseAdapter(withoutViewFromList, isAnnouncement, false);
            mResponseList.setAdapter(mResponseAdapter);
        }
        else {

            mEmptyTextView.setVisibility(View.VISIBLE);
            mResponseList.setVisibility(View.GONE);
            mEmptyTextView.setText(getResources().getString(R.string.management_full_viewed_list));
        }
    }
}
