/*
 * Feeds a list of badges to a RecyclerView, inflating one badge item per entry and letting
 * BadgeViewHolder fill it. A null list in the constructor or in setData becomes an empty list, so
 * getItemCount and get never see null.
 */
package com.ke.retailheroes.ui.profile.medalboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Badge;
import com.ke.retailheroes.ui.profile.medalboard.viewholder.BadgeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MedalBoardAdapter extends RecyclerView.Adapter<BadgeViewHolder> {
    List<Badge> mDataSet;

    public MedalBoardAdapter(List<Badge> badges) {
        mDataSet = badges == null ? new ArrayList<Badge>() : badges;
    }

    /**
     * Only swaps the list reference; the caller must then notify the adapter, as
     * MedalBoardScreen.updateContent does.
     */
    public void setData(List<Badge> data) {
        mDataSet = data == null ? new ArrayList<Badge>() : data;
    }

    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        View rowLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_medal_board_badge_item, parent, false);
        return new BadgeViewHolder(rowLayout);
    }

    @Override
    public void onBindViewHolder(BadgeViewHolder holder, int position) {
        final Badge badge = mDataSet.get(position);
        holder.bind(badge);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

}
