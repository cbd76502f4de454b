/*
 * Shows one coloured indicator per badge, using one colour for completed badges and another for
 * unfinished ones. The stored context is used both to inflate rows and to resolve the colours.
 */
package com.ke.retailheroes.ui.profile.achievement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.BadgeBoard;

import java.util.List;

public class BadgesEnabledAdapter extends RecyclerView.Adapter<BadgesEnabledAdapter.BadgesEnabledViewHolder> {


    private List<BadgeBoard.BadgeItem> badges;
    private Context context;

    public BadgesEnabledAdapter(List<BadgeBoard.BadgeItem> badgeItems, Context context) {
        this.badges = badgeItems;
        this.context = context;
    }

    @Override
    public BadgesEnabledViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's; parent is passed only for
        // layout params, without attaching.
        return new BadgesEnabledViewHolder(LayoutInflater.from(context).inflate(R.layout.view_number_of_badges_enabled, parent, false));
    }

    @Override
    public void onBindViewHolder(BadgesEnabledViewHolder holder, int position) {
        holder.bindBadgesEnabled(badges.get(position));
    }

    @Override
    public int getItemCount() {
        return badges.size();
    }

    class BadgesEnabledViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_badge_enabled)
        View viewBadgeEnabled;

        public BadgesEnabledViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindBadgesEnabled(BadgeBoard.BadgeItem badgeItem) {
            // A null getTimeCompleted() means the badge is unfinished. Both branches set a colour,
            // so a recycled holder never keeps its previous state.
            if (badgeItem.getTimeCompleted() == null) {
                viewBadgeEnabled.setBackgroundColor(context.getResources().getColor(R.color.badge_disabled));
            } else
                viewBadgeEnabled.setBackgroundColor(context.getResources().getColor(R.color.badge_enabled));
        }
    }
}
