/*
 * Feeds a RecyclerView with the videos a user has watched, or with a single placeholder row when
 * the list is empty. The owner builds the adapter and later hands in results through setData, then
 * must notify the adapter itself, because setData only swaps the list. getItemCount and
 * getItemViewType both switch on whether the list is empty. onBindViewHolder keeps the placeholder
 * hidden until setData has run once, so an empty screen does not show its message before loading
 * ends.
 */
package com.ke.retailheroes.ui.profile.videowatchedprofile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.VideoController;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.ui.general.viewholder.ContentVideoHolder;
import com.ke.retailheroes.ui.general.viewholder.EmptyHolder;

import java.util.ArrayList;
import java.util.List;

public class UserVideoSeenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_VIDEO = 1;
    private static final int VIEW_TYPE_NO_CONTENT = 2;

    private List<VideoContent> mDataset;
    private User mUser;

    /**
     * Stays true until the first setData call, and while it is true the empty placeholder is bound
     * as GONE.
     */
    private boolean firstLoad = true;

    public UserVideoSeenAdapter(User user, List<VideoContent> dataSet) {
        // A null list becomes an empty one, so the isEmpty checks in the other methods never see
        // null.
        if (dataSet == null) dataSet = new ArrayList<>();

        mUser = user;
        mDataset = dataSet;
    }

    /**
     * Update the existing dataset with a new one.
     *
     * @param newDataset new dataset.
     */
    public void setData(List<VideoContent> newDataset) {
        firstLoad = false;
        mDataset = newDataset == null ? new ArrayList<>() : newDataset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NO_CONTENT) {
            View noContentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_user_videos_no_content, parent, false);
            return new EmptyHolder(noContentView);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_content, parent, false);
        ContentVideoHolder vh = new ContentVideoHolder(v, false);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Display a message or the list of items
        if (getItemViewType(position) == VIEW_TYPE_NO_CONTENT) {
            // To show or hide the empty view; it stays hidden until the first data arrives.
            if (mDataset.isEmpty() && !firstLoad) {
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        } else {
            final VideoContent vc = mDataset.get(position);

            final ContentVideoHolder vholder = (ContentVideoHolder) holder;
            vholder.bind(vc);
            vholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoController.playVideo(vholder.itemView.getContext(), vc);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty dataset still reports one item so the placeholder row can exist: 0 videos gives
        // a count of 1, and 3 videos gives 3.
        return mDataset.isEmpty() ? 1 : mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataset.isEmpty() ? VIEW_TYPE_NO_CONTENT : VIEW_TYPE_VIDEO;
    }
}
