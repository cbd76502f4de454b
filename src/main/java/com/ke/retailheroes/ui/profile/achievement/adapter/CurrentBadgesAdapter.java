/*
 * Shows a row of badge images for the recent badges, loading each picture with Glide. It holds
 * whatever list reference it is given: AchievementScreen passes its recentlyBadges list at
 * construction and later hands the new list to updateDataSet.
 */
package com.ke.retailheroes.ui.profile.achievement.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.BadgeBoard;

import java.util.List;

public class CurrentBadgesAdapter extends RecyclerView.Adapter<CurrentBadgesAdapter.CurrentBadgeViewHolder> {

    /**
     * Keeps the caller's list object rather than a copy, so that list's size drives getItemCount
     * directly.
     */
    private List<BadgeBoard.BadgeItem> currentBadges;

    public CurrentBadgesAdapter(List<BadgeBoard.BadgeItem> currentBadges) {
        this.currentBadges = currentBadges;
    }

    @Override
    public CurrentBadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CurrentBadgeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_current_medal, parent, false));
    }

    @Override
    public void onBindViewHolder(CurrentBadgeViewHolder holder, int position) {
        holder.bindCurrentBadgeView(currentBadges.get(position));
    }

    @Override
    public int getItemCount() {
        return currentBadges.size();
    }

    public void updateDataSet(List<BadgeBoard.BadgeItem> currentBadges) {
        this.currentBadges = currentBadges;
        // notifyDataSetChanged rebinds every row, since no finer change information is kept.
        notifyDataSetChanged();
    }

    class CurrentBadgeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_medal)
        ImageView imgMedal;

        public CurrentBadgeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindCurrentBadgeView(BadgeBoard.BadgeItem badgeItem) {
            // Only the image is set; the placeholder shows while loading and when getPicUrl()
            // returns null.
            Glide.with(imgMedal.getContext())
                    .load(badgeItem.getPicUrl())
                    .placeholder(R.drawable.im_badge_placeholder)
                    .fallback(R.drawable.im_badge_placeholder)
                    .into(imgMedal);
        }
    }
}
