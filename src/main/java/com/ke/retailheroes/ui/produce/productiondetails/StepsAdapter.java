/*
 * Shows an announcement's steps in a RecyclerView as numbered rows with the share of targets who
 * responded, followed by one trailing footer row. The footer holds a no-content view that is shown
 * only once real data has been supplied and turned out empty. Taps on a step row are passed to the
 * stepClick listener with that row's position.
 */
package com.ke.retailheroes.ui.produce.productiondetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Step;

import java.util.ArrayList;
import java.util.List;

public class StepsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Step> mDataset;
    private stepClick listener;
    public static final int VIEW_TYPE_NO_CONTENT = 1;
    public static final int VIEW_TYPE_VIDEO_CONTENT = 2;
    /**
     * True only while the adapter was built with a null list and setData has not run; it keeps the
     * empty footer hidden before any data arrives.
     */
    private boolean firstLoad = true;

    /**
     * A null list is replaced by an empty one and leaves firstLoad true; a non-null list, even an
     * empty one, counts as loaded.
     */
    public StepsAdapter(List<Step> dataset, stepClick listener) {
        if (dataset == null) {
            dataset = new ArrayList<>();
        } else firstLoad = false;

        this.listener = listener;
        mDataset = dataset;
    }

    /**
     * Replaces the list, treating null as empty, and marks data as loaded so that an empty list
     * shows the footer.
     */
    public void setData(List<Step> copy) {
        firstLoad = false;
        mDataset = copy == null ? new ArrayList<Step>() : copy;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with 3 steps the count is 4, positions 0 to 2
        // are steps and position 3 is the footer.
        if(position == getItemCount() - 1){
            return VIEW_TYPE_NO_CONTENT;
        } else {
            return VIEW_TYPE_VIDEO_CONTENT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NO_CONTENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_search_videos, parent, false);
            return new NoContentHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement_steps_admin, parent, false);
            return new StepViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == VIEW_TYPE_NO_CONTENT) {
            NoContentHolder noContentHolder = (NoContentHolder) holder;
            // The view stays hidden before first data or when steps exist; it is shown only for a
            // loaded empty list, where the footer is the single row.
            if (firstLoad || !mDataset.isEmpty()) {
                noContentHolder.noContentView.setVisibility(View.GONE);
            } else {
                noContentHolder.noContentView.setVisibility(View.VISIBLE);
            }
        } else {
            Step step = mDataset.get(position);
            StepViewHolder stepHolder = (StepViewHolder) holder;
            stepHolder.bind(step, position);
            stepHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    listener.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so the count is never below 1.
        return mDataset.size() + 1;
    }

    public class StepViewHolder extends RecyclerView.ViewHolder {

        public TextView number, title, percentage;

        public StepViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.item_announcement_number);
            title = (TextView) itemView.findViewById(R.id.item_announcement_title);
            percentage = (TextView) itemView.findViewById(R.id.item_announcement_percentage);
        }

        public void bind(Step step, int position) {
            // Rows are numbered from 1, so position 0 shows "1.".
            String position_update = (position + 1) + ".";
            number.setText(position_update);
            title.setText(step.getName());

            // Both sides are evaluated. A zero target makes the float division below give NaN or
            // infinity, but anyResponse is then false, so 0% is shown.
            boolean anyResponse = step.getTotalTarget() > 0 & step.getTotalResponse() > 0;

            // Rounded percentage: 3 responses out of 8 targets gives 37.5, which shows as 38%.
            int percentage_to_set = Math.round((float) step.getTotalResponse() / ((float) step.getTotalTarget()) * 100);
            percentage.setText(Integer.toString(anyResponse ? percentage_to_set : 0) + "%");
        }

        public void setOnClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }

    public class NoContentHolder extends RecyclerView.ViewHolder {

        public View noContentView;

        public NoContentHolder(View itemView) {
            super(itemView);
            noContentView = itemView.findViewById(R.id.view_no_content);
        }
    }

    /**
     * Receives the adapter position of the tapped step row.
     */
    public interface stepClick {
        void onClick(int position);
    }
}
