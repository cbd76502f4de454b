/*
 * Binds search video results into a RecyclerView list that always ends in one extra row holding a
 * "no results" message. getItemCount adds that slot, getItemViewType marks the last position as
 * the message row, onCreateViewHolder inflates the matching layout, and onBindViewHolder either
 * shows or collapses the message or binds a video with a tap-to-play listener. The firstLoad flag,
 * set by the constructor and setData and read during binding, keeps the message hidden until data
 * has been supplied at least once.
 */
package com.ke.retailheroes.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.VideoController;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.ui.general.viewholder.ContentVideoHolder;
import com.ke.retailheroes.ui.general.viewholder.NoContentHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_NO_CONTENT = 1;
    public static final int VIEW_TYPE_VIDEO_CONTENT = 2;

    private List<VideoContent> mDataset;
    /**
     * Stays true only while the adapter was built with null and setData has not yet been called,
     * so the message is not shown before any search has run.
     */
    private boolean firstLoad = true;

    /**
     * A null list becomes an empty one and leaves firstLoad true; a non-null list, even an empty
     * one, counts as loaded, so an empty list shows the message on the first bind.
     */
    public SearchVideoContentAdapter(List<VideoContent> dataset) {
        if (dataset == null) {
            dataset = new ArrayList<VideoContent>();
        } else {
            firstLoad = false;
        }
        mDataset = dataset;
    }

    /**
     * Any call, even with null, marks the data as loaded, so a null or empty result shows the
     * message on the next bind. The given list is kept by reference.
     */
    public void setData(List<VideoContent> data) {
        firstLoad = false;
        if (data == null) {
            data = new ArrayList<VideoContent>();
        }
        mDataset = data;
    }

    @Override
    public int getItemViewType(final int position) {
        // Example: 3 videos give a count of 4, so positions 0 to 2 are videos and position 3 is
        // the message row; with no videos, position 0 is the message row.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_NO_CONTENT;
        } else {
            return VIEW_TYPE_VIDEO_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NO_CONTENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_search_videos, parent, false);
            return new NoContentHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_video, parent, false);
            return new ContentVideoHolder(v, false);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);
        if (type == VIEW_TYPE_NO_CONTENT) {
            NoContentHolder vholder = (NoContentHolder) holder;
            // The row is always present; when there is nothing to report it is set to GONE so it
            // takes no space.
            if (!firstLoad && mDataset.isEmpty()) {
                vholder.noContentView.setVisibility(View.VISIBLE);
            } else {
                vholder.noContentView.setVisibility(View.GONE);
            }
        } else {
            final VideoContent content = mDataset.get(position);
            final ContentVideoHolder vholder = (ContentVideoHolder) holder;

            vholder.bind(content);
            // The listener is set again on every bind so a recycled holder plays the video now
            // bound to it, captured here as content.
            vholder.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoController.playVideo(vholder.itemView.getContext(), content);
                    }
                }
            );
        }
    }

    @Override
    public int getItemCount() {
        // since we add the "no results" message at the end we add 1 to the
        // videos' size.
        return mDataset.size() + 1;
    }

}
