/*
 * Feeds a RecyclerView with corporate videos, one DetailsViewHolder per item, and gives each
 * holder the shared click delegate. The dataset is the list passed in, held by reference, and
 * setContent can swap it. Every position uses the same view type.
 */
package com.ke.retailheroes.ui.corporatemessages;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.ui.corporatemessages.viewholder.DetailsViewHolder;
import com.ke.retailheroes.ui.delegates.CorpVideoClickDelegate;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of corporate videos, each displayed with a details view holder.
 */
public class CorporateVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CORPORATE_MESSAGE = 1;
    private static final int VIEW_TYPE_NO_CONTENT = 2;

    /**
     * Never null, because both the constructor and setContent replace null with an empty list.
     * getItemCount therefore always has a list to measure.
     */
    private List<CorporateVideo> mDataset;
    /**
     * Stays true only while the adapter was built with null content and setContent has not yet
     * been called.
     */
    private boolean firstLoad = true;

    public CorpVideoClickDelegate onCorpVideoClickListener;

    /**
     * Initializes the adapter that will manage the display of the corporate videos
     *
     * @param content           Dataset for the items
     * @param clickListener corporate message listener for the future holders
     */
    public CorporateVideoAdapter(List<CorporateVideo> content, CorpVideoClickDelegate clickListener) {
        if (content == null) {
            mDataset = new ArrayList<>();
        } else {
            firstLoad = false;
            mDataset = content;
        }

        this.onCorpVideoClickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the corporate-message type, so the only case in onCreateViewHolder
        // always matches.
        return VIEW_TYPE_CORPORATE_MESSAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the corporate-message one.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case VIEW_TYPE_CORPORATE_MESSAGE:
                Log.v(LogUtils.tag(this), "Creating holder for CORP view");

                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.view_corporatemessage_items, parent, false);

                holder = new DetailsViewHolder(view, onCorpVideoClickListener);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailsViewHolder) {
            ((DetailsViewHolder) holder).bind(mDataset.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Replaces the dataset for this adapter
     */
    public void setContent(List<CorporateVideo> content) {
        if (content == null) {
            mDataset = new ArrayList<>();
        } else {
            mDataset = content;
        }

        // The new list is used as given: no copy is made and no notify call is issued here. The
        // RecyclerView shows it only after a notify call on this adapter.
        firstLoad = false;
    }
}
