/*
 * Lists the participants who have responded, as the second tab of the responses pager. The
 * participant list and announcement flag come from static fields set by newInstance. onViewCreated
 * then shows them in a vertical RecyclerView through ResponseAdapter, or shows an empty-list
 * message in its place.
 */
package com.ke.retailheroes.ui.produce.productiondetails.fragments.respondedResponse;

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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RespondedFragmentList#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RespondedFragmentList extends Fragment {

    /**
     * Static, shared with every instance of this class. Each newInstance call replaces it for any
     * view built afterwards.
     */
    private static List<ParticipantStat> withResponseFromList;
    private static boolean isAnnouncement;
    private ResponseAdapter mResponseAdapter;
    private RecyclerView mResponseList;
    private RecyclerView.LayoutManager mResponseLayoutManager;
    private TextView mEmptyTextView;




    /**
     * Nothing is put in the arguments Bundle. The data lives only in the static fields set here.
     */
    public static RespondedFragmentList newInstance(List<ParticipantStat> stats, boolean isAnnouncement) {
        withResponseFromList = stats;
        RespondedFragmentList.isAnnouncement = isAnnouncement;
        RespondedFragmentList fragment = new RespondedFragmentList();

        return fragment;
    }

    public RespondedFragmentList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_response_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyTextView = view.findViewById(R.id.empty_text);
        mResponseList = view.findViewById(R.id.response_list);

        // A null or empty list shows the empty-list message in place of
        // the recycler.
        if(withResponseFromList != null && withResponseFromList.size() >0) {
            mEmptyTextView.setVisibility(View.GONE);
            mResponseList.setVisibility(View.VISIBLE);
            // false because the list's content can change the RecyclerView's size.
            mResponseList.setHasFixedSize(false);
            // Lets the list take part in nested scrolling with a scrolling parent.
            mResponseList.setNestedScrollingEnabled(true);
            // use a linear layout manager
            mResponseLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
            mResponseList.setLayoutManager(mResponseLayoutManager);

            // specify an adapter
            mResponseAdapter = new ResponseAdapter(withResponseFromList, isAnnouncement, false);
            // The third adapter argument is false here. The no-response list in this package
            // passes true.
            mResponseList.setAdapter(mResponseAdapter);
        } else {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mResponseList.setVisibility(View.GONE);

            // Shown when the list is null or empty. It uses the empty-response string, while the
            // no-response list uses the full-response one.
            mEmptyTextView.setText(getResources().getString(R.string.management_empty_reponse_list));

        }
    }
}
