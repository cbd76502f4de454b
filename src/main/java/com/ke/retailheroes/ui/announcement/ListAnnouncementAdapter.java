/*
 * Supplies announcement cards to a RecyclerView, using one view type and one
 * AnnouncementViewHolder per item. The mode depends on reference_id. When it is 0, items are read
 * straight from mDataset by position. Otherwise mDataset is grouped into announcementMContent by
 * each announcement's reference id, and only the group for that id is counted and bound. Grouping
 * also shares the table through the static Announcement.cacheGroup.
 */
package com.ke.retailheroes.ui.announcement;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.ui.announcement.viewholders.AnnouncementViewHolder;
import com.ke.retailheroes.ui.delegates.AnnouncementClickAdapter;
import com.ke.retailheroes.util.datastructure.MultiItemHashtable;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ListAnnouncementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ANNOUNCEMENT = 1;
    public List<Announcement> mDataset;
    private boolean firstLoad;
    // key: reference id
    public MultiItemHashtable<Long, Announcement> announcementMContent =  new MultiItemHashtable<>();
    /**
     * Zero means ungrouped mode; any other value selects the group of announcementMContent that
     * getItemCount and onBindViewHolder read.
     */
    private long reference_id = 0;
    private AnnouncementClickAdapter mVideoClickAdapter;


    public ListAnnouncementAdapter(List<Announcement> data) {
        this.mVideoClickAdapter = new AnnouncementClickAdapter();
        this.firstLoad = true;

        // A null list becomes an empty one so later calls never dereference null; firstLoad stays
        // true only in that case.
        if(data == null) {
            data = new ArrayList<>();
        } else {
            this.firstLoad = false;
        }
        this.mDataset = data;
    }

    public ListAnnouncementAdapter(List<Announcement> data, long reference_id) {
        this.reference_id = reference_id;
        this.mVideoClickAdapter = new AnnouncementClickAdapter();
        this.firstLoad = true;

        if(data == null) {
            data = new ArrayList<>();
        } else {
            this.firstLoad = false;
        }
        this.mDataset = data;
        // Grouping must run before RecyclerView asks for counts, because in reference mode
        // getItemCount reads only announcementMContent.
        groupAnnouncement();

    }

    public void groupAnnouncement() {
        int size = mDataset.size();

        if(size != 0) {
            for (int i = 0; i < size; i++) {
                // An entry that throws while being read or stored, such as a null element, is
                // logged and skipped so the rest of the list is still grouped.
                Announcement espInfo = new Announcement();
                try {
                    espInfo = mDataset.get(i);

                    //We put every announcement in the map under its reference id
                    announcementMContent.putInList(espInfo.reference_id, espInfo);

                } catch (Exception e) {
                    Log.w((LogUtils.tag(this)),"Got invalid corp video " +espInfo);
                }
            }

            // Only a non-empty list replaces the shared static table; an empty list leaves
            // Announcement.cacheGroup as it was.
            Announcement.cacheGroup = announcementMContent;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ANNOUNCEMENT;
    }

    /**
     * Called when RecyclerView needs a new {@link androidx.recyclerview.widget.RecyclerView.ViewHolder} of the given type to represent
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View mView=null;
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_announcement_item, parent, false);
                vh = new AnnouncementViewHolder(mView, mVideoClickAdapter);

        return vh;
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        Announcement announce = null;
            // In reference mode the position is resolved together with reference_id in the group
            // table, not against mDataset.
            if (reference_id != 0l) {
                announce = announcementMContent.getItem(reference_id, position);
            } else {
                announce = mDataset.get(position);
            }

            ((AnnouncementViewHolder) holder).bind(announce);

    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     */
    @Override
    public int getItemCount() {
        int totalItem =0;
        // Must use the same source as onBindViewHolder, or RecyclerView would bind positions that
        // source does not have.
        if (reference_id != 0l) {
           return  announcementMContent.getItemCount(reference_id);
        } else {
            totalItem=mDataset.size();
        }
        return (totalItem);
    }

    public void setData(List<Announcement> mDatasets) {
        // Null becomes an empty list, and regrouping follows so reference mode sees the new data;
        // the caller still has to notify the adapter.
        this.mDataset = mDatasets == null ? new ArrayList<Announcement>() : mDatasets;
        groupAnnouncement();
        if (firstLoad) {
            firstLoad = false;
        }
    }
}
