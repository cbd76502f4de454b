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
 * Use the {@link NoRespondedFragmentList#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NoRespondedFragmentList extends Fragment {

    /**
     * Static and set by newInstance, so the latest call decides the list that every instance
     * shows.
     */
    private static List<ParticipantStat> withoutResponseFromList;
    private static boolean isAnnouncement;
    private ResponseAdapter mResponseAdapter;
    private RecyclerView mResponseList;
    private RecyclerView.LayoutManager mResponseLayoutManager;
    private TextView mEmptyTextView;


    /**
     * Stores both values statically before building the fragment. Nothing goes into the arguments
     * bundle.
     */
    public static NoRespondedFragmentList newInstance(List<ParticipantStat> stats, boolean isAnnouncement) {
        withoutResponseFromList = stats; //recycler view with people that have not responded yet
        NoRespondedFragmentList.isAnnouncement = isAnnouncement;
        NoRespondedFragmentList fragment = new NoRespondedFragmentList();
        return fragment;
    }

    public NoRespondedFragmentList() {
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

        // A null list (not set by newInstance) or an empty list shows the "full response" message in
        // place of the recycler.
        if(withoutResponseFromList != null && withoutResponseFromList.size() >0){
            mEmptyTextView.setVisibility(View.GONE);
            mResponseList.setVisibility(View.VISIBLE);
            // Recycler views
            mResponseList = view.findViewById(R.id.response_list);
            // The item count varies, so the recycler is not treated as fixed-size. Nested
            // scrolling lets it scroll inside its parent.
            mResponseList.setHasFixedSize(false);
            mResponseList.setNestedScrollingEnabled(true);
            // use a linear layout manager
            mResponseLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
            mResponseList.setLayoutManager(mResponseLayoutManager);


            // specify an adapter
            mResponseAdapter = new ResponseAdapter(withoutResponseFromList,isAnnouncement,true);
            mResponseList.setAdapter(mResponseAdapter);
        }else {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mResponseList.setVisibility(View.GONE);
            mEmptyTextView.setText(getResources().getString(R.string.management_full_reponse_list));
        }

    }



}
