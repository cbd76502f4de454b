/*
 * Feeds ParticipantStat rows to a RecyclerView, one ResponseViewHolder per row, and can mark where
 * the not-viewed and viewed groups begin. With headers on, the list is read as not-viewed entries
 * followed by viewed ones, and the first viewed entry splits the two. Both group sizes are passed
 * to every bind, so the first row of each group can show a header with its count.
 */
package com.ke.retailheroes.ui.produce.productiondetails.fragments.userItems;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.responsedata.ParticipantStat;

import java.util.ArrayList;
import java.util.List;

public class ResponseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ParticipantStat> mDataset;
    private boolean isAnnouncement;
    private boolean useViewedHeaders;
    private int viewedCounter;
    private int notViewedCounter;

    private int viewedInitialPosition;
    private int notViewedInitialPosition;

    public ResponseAdapter(List<ParticipantStat> myDataset, boolean isAnnouncement, boolean useViewedHeaders) {

        if (myDataset == null)
            myDataset = new ArrayList<ParticipantStat>();

        mDataset = myDataset;
        this.isAnnouncement = isAnnouncement;
        this.useViewedHeaders = useViewedHeaders;
        notViewedInitialPosition = 0;
        // The list size is never a bound position, so this default means no viewed header unless
        // fillNotRespondedData finds a viewed entry; with headers off, the not-viewed start is
        // moved there too.
        viewedInitialPosition = mDataset.size();

        if(useViewedHeaders)
            fillNotRespondedData();
        else
            notViewedInitialPosition = mDataset.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View videoResponseItemView = inflater.inflate(R.layout.video_response_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new ResponseViewHolder(videoResponseItemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ((ResponseViewHolder) holder).bind(
                mDataset.get(position),
                position == viewedInitialPosition,
                position == notViewedInitialPosition,
                viewedCounter,
                notViewedCounter,
                isAnnouncement
        );
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Stops at the first viewed entry. With 5 entries and the first viewed at index 2, viewed
     * starts at 2, the not-viewed count is 2 and the viewed count is 3. If entry 0 is viewed, both
     * starts are 0; if none is viewed, the viewed count is 0.
     */
    public void fillNotRespondedData(){
        for(int i = 0; i < mDataset.size(); i++){
            if (mDataset.get(i).isViewed()){
                viewedInitialPosition = i;
                notViewedCounter = viewedInitialPosition;
                viewedCounter = mDataset.size() - notViewedCounter;
                return;
            }
        }
        notViewedCounter = mDataset.size();
        viewedCounter = 0;
    }
}
