/*
 * Lists the participants who have viewed the content, or shows the management_empty_viewed_list
 * message when there are none. Unlike the not-viewed list, newInstance stores the list and the
 * flag in static fields before returning a fresh instance. Every instance therefore reads whatever
 * the last newInstance call set.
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

public class ViewedFragmentList extends Fragment {

    /**
     * Shared by all instances and written only by newInstance.
     */
    private static List<ParticipantStat> withViewFromList;
    private static boolean isAnnouncement;
    private TextView mEmptyTextView;
    private RecyclerView mResponseList;
    private RecyclerView.LayoutManager mResponseLayoutManager;
    private ResponseAdapter mResponseAdapter;

    /**
     * A null list, as when the system re-creates the fragment, shows the empty message.
     */
    public static ViewedFragmentList newInstance(List<ParticipantStat> participantStats, boolean isAnnouncement) {
        ViewedFragmentList.withViewFromList = participantStats;
        ViewedFragmentList.isAnnouncement = isAnnouncement;
        return new ViewedFragmentList();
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

        // An empty list is treated the same as a null one.
        if (withViewFromList != null && withViewFromList.size() > 0) {
            mEmptyTextView.setVisibility(View.GONE);
            mResponseList.setVisibility(View.VISIBLE);

            // Same list setup as the not-viewed page: resizable, nested scrolling, vertical, and
            // an adapter with headers off, so no row shows a group header.
            mResponseList.setHasFixedSize(false);
            mResponseList.setNestedScrollingEnabled(true);
            mResponseLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mResponseList.setLayoutManager(mResponseLayoutManager);
            mResponseAdapter = new ResponseAdapter(withViewFromList, isAnnouncement, false);
            mResponseList.setAdapter(mResponseAdapter);
        } else {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mResponseList.setVisibility(View.GONE);
            mEmptyTextView.setText(getResources().getString(R.string.management_empty_viewed_list));
        }
    }
}
