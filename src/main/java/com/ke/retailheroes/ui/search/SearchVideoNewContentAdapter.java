/*
 * Binds search video results into a RecyclerView list ending in one "no results" row, like the
 * other search adapter, but can cap how many videos are shown. When setIsRange(true) is called,
 * getItemCount limits the video rows to Range, which defaults to 6, and the message row moves up
 * to follow the last shown video. Video rows use the inner VideoViewHolder, which adds a course
 * name to the fields its PathVideoHolder base binds. firstLoad, set by the constructor and
 * setData, keeps the message hidden until data has been supplied.
 */
package com.ke.retailheroes.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.VideoController;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.ui.general.viewholder.NoContentHolder;
import com.ke.retailheroes.ui.general.viewholder.PathVideoHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoNewContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_NO_CONTENT = 1;
    public static final int VIEW_TYPE_VIDEO_CONTENT = 2;

    private List<VideoContent> mDataset;
    /**
     * isRange starts false, so the full list is shown until setIsRange(true) is called.
     */
    private boolean firstLoad = true, isRange = false;
    /**
     * Read only by getItemCount and only while isRange is true.
     */
    private int Range = 6;

    public SearchVideoNewContentAdapter(List<VideoContent> dataset) {
        if (dataset == null) {
            dataset = new ArrayList<VideoContent>();
        } else {
            firstLoad = false;
        }
        mDataset = dataset;
    }

    public void setData(List<VideoContent> data) {
        firstLoad = false;
        if (data == null) {
            data = new ArrayList<VideoContent>();
        }
        mDataset = data;
    }

    /**
     * The Boolean is unboxed on assignment, so a non-null value is expected.
     */
    public void setIsRange(Boolean isRange) {
        this.isRange = isRange;
    }

    public void setRange(int range) {
        this.Range = range;
    }

    @Override
    public int getItemViewType(final int position) {
        // The last position comes from the capped count, so with 10 videos and Range 6 the count
        // is 7, position 6 is the message row and videos 6 to 9 are never bound.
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
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_item_video, parent, false);
            return new VideoViewHolder(v, false);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);
        if (type == VIEW_TYPE_NO_CONTENT) {
            NoContentHolder vholder = (NoContentHolder) holder;
            // Emptiness is checked on the whole dataset, not on the capped count.
            if (!firstLoad && mDataset.isEmpty()) {
                vholder.noContentView.setVisibility(View.VISIBLE);
            } else {
                vholder.noContentView.setVisibility(View.GONE);
            }
        } else {
            final VideoContent content = mDataset.get(position);
            VideoViewHolder vholder = (VideoViewHolder) holder;

            vholder.bind(content);
            // Set again on every bind so a recycled holder plays the video now bound to it.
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
        int range = (isRange) ? ((!mDataset.isEmpty())?Math.min(mDataset.size(),Range) : mDataset.size() ) : mDataset.size();
        // With isRange set the video count is min(size, Range), and an empty list gives 0 either
        // way. Example: 10 videos and Range 6 give 7; 4 videos give 5; with isRange off, 10 videos
        // give 11.
        return range + 1;
    }
    /**
     * Inner, not static, class; it shows the course name beside the fields PathVideoHolder fills.
     */
    public class VideoViewHolder extends PathVideoHolder {
        TextView courseName;

        public VideoViewHolder(View v, boolean isRelated) {
            super(v, isRelated);
            // The id is looked up in the item layout this adapter inflates for video rows.
            courseName = (TextView) v.findViewById(R.id.search_item_video_course);
        }

        /**
         * The base bind runs first, then the course name is set from content.course_name.
         */
        public void bind(VideoContent content) {
            super.bind(content);
            courseName.setText(content.course_name);
        }
    }
}
