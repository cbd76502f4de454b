/*
 * Shows one row per badge group in a RecyclerView. Badges are grouped by groupAlias, each group is
 * represented by its first badge in completion-date order, and the rows are ordered by position.
 * populateRecycler builds badgesGrouped and badgesSorted, which onBindViewHolder and the view
 * holder read; updateDataSet rebuilds both and redraws. A group of two or more badges also gets a
 * horizontal strip of its members inside the row. A tap reports either the single badge or the
 * whole group to OnBadgeSelectedListener.
 */
package com.ke.retailheroes.ui.profile.achievement.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.BadgeBoard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MedalProgressAdapter extends RecyclerView.Adapter<MedalProgressAdapter.MedalProgressViewHolder> {

    /**
     * Callbacks for row taps: oneBadgeSelected fires for a group holding one badge, and
     * badgeGroupSelected receives the group's list when it holds more.
     */
    public interface OnBadgeSelectedListener {
        void oneBadgeSelected(BadgeBoard.BadgeItem b);
        void badgeGroupSelected(List<BadgeBoard.BadgeItem> badges);
    }

    private Context context;
    private OnBadgeSelectedListener listener;
    private List<BadgeBoard.BadgeItem> badges;
    /**
     * Holds one badge per alias group, in position order. This is the list the RecyclerView shows,
     * so its size is the item count.
     */
    private List<BadgeBoard.BadgeItem> badgesSorted;
    /**
     * All badges keyed by groupAlias. View holders look up their row's group here when binding and
     * again at click time.
     */
    private Map<String, List<BadgeBoard.BadgeItem>> badgesGrouped;
    private Set<String> badgesGroupAlias;

    public void setListener(OnBadgeSelectedListener listener) {
        this.listener = listener;
    }

    public MedalProgressAdapter(List<BadgeBoard.BadgeItem> badges) {
        populateRecycler(badges);
    }

    @NonNull
    @Override
    public MedalProgressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept so view holders can build layout managers and nested adapters. It is set here,
        // before any onBindViewHolder call uses it.
        this.context = parent.getContext();
        return new MedalProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.view_medal_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MedalProgressViewHolder holder, int position) {
        BadgeBoard.BadgeItem b = badgesSorted.get(position);
        holder.bindBadgeItemWithView(b);
    }

    @Override
    public int getItemCount() { return badgesSorted.size(); }

    public void updateDataSet(List<BadgeBoard.BadgeItem> badges) {
        populateRecycler(badges);
        notifyDataSetChanged();
    }

    /**
     * Reorder badges grouped
     *
     * @param badges all badges
     */
    private void populateRecycler(List<BadgeBoard.BadgeItem> badges) {
        // The order matters: groupBadgesByAlias reads this.badges, and badgesSorted is then
        // derived from the new grouping.
        this.badges = badges;
        this.badgesGrouped = groupBadgesByAlias();
        badgesGroupAlias = badgesGrouped.keySet();
        Object[] aliases = badgesGroupAlias.toArray();
        List<BadgeBoard.BadgeItem> badgeOfGroup = new ArrayList<>();
        for (Object alias : aliases) {
            // sortBadgesByDate sorts the group list in place, so the lists stored in badgesGrouped
            // are left in date order too.
            List<BadgeBoard.BadgeItem> badgesSortedByDate = sortBadgesByDate(badgesGrouped.get(alias.toString()));
            // Every group was created holding one badge, so index 0 exists. After the date sort it
            // is the newest completed badge, or an uncompleted one if none is completed:
            // completion days 3 and 10 plus one missing give day 10.
            BadgeBoard.BadgeItem lastBadgeOfGroupInDate = badgesSortedByDate.get(0);
            badgeOfGroup.add(lastBadgeOfGroupInDate);
        }
        // Collections.sort is stable, so badges with equal position keep the HashMap iteration
        // order of their aliases.
        badgesSorted = sortBadgesByPosition(badgeOfGroup);
    }

    /**
     * Group badges by alias
     *
     * @return Map of badges grouped
     */
    private Map<String, List<BadgeBoard.BadgeItem>> groupBadgesByAlias() {
        Map<String, List<BadgeBoard.BadgeItem>> badgesGroupedByAlias = new HashMap<>();
        for (BadgeBoard.BadgeItem b : badges) {
            // HashMap accepts a null key, so badges with a null groupAlias form one group of their
            // own.
            String alias = b.groupAlias;

            if (badgesGroupedByAlias.containsKey(alias)) {
                badgesGroupedByAlias.get(alias).add(b);
            } else {
                List<BadgeBoard.BadgeItem> badgesGroup = new ArrayList<>();
                badgesGroup.add(b);
                badgesGroupedByAlias.put(alias, badgesGroup);
            }
        }
        return badgesGroupedByAlias;
    }

    /**
     * Sorting badges by completed date DESC
     *
     * @param badges specific group of badges
     * @return sorted list
     */
    private List<BadgeBoard.BadgeItem> sortBadgesByDate(List<BadgeBoard.BadgeItem> badges) {
        // Newest completion first. Badges without a completion time sort after completed ones.
        Collections.sort(badges, new Comparator<BadgeBoard.BadgeItem>() {
            public int compare(BadgeBoard.BadgeItem obj1, BadgeBoard.BadgeItem obj2) {
                // For (missing, completed) this returns 1 and for (completed, missing) -1.
                if (obj1.getTimeCompleted() == null || obj2.getTimeCompleted() == null) {
                    return obj1.getTimeCompleted() == null ? (obj2.getTimeCompleted() == null ? 0 : 1) : -1;
                }
                if (obj1.getTimeCompleted() != null && obj2.getTimeCompleted() != null) {
                    // Both times are present: a later date means a newer completion, so it returns
                    // -1 and sorts first.
                    if (obj1.getTimeCompleted().after(obj2.getTimeCompleted())) {
                        return -1;
                    } else if (obj1.getTimeCompleted().before(obj2.getTimeCompleted())) {
                        return 1;
                    }
                }
                return 0;
            }

        });
        return badges;
    }

    /**
     * Sorting badges by position parameter ASC
     *
     * @param badges latest badge of each alias group
     * @return sorted list
     */
    private List<BadgeBoard.BadgeItem> sortBadgesByPosition (List<BadgeBoard.BadgeItem> badges) {
        Collections.sort(badges, new Comparator<BadgeBoard.BadgeItem>() {
            @Override
            public int compare (BadgeBoard.BadgeItem obj1, BadgeBoard.BadgeItem obj2) {
                // Compares with < and > to get the sign: positions 2 and 5 yield -1, placing 2
                // first.
                if (obj1.getPosition() > obj2.getPosition()) {
                    return 1;
                } else if (obj1.getPosition() < obj2.getPosition()) {
                    return -1;
                }
                return 0;
            }
        });
        return badges;
    }

    class MedalProgressViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_medal) ImageView imgMedal;
        @BindView(R.id.txt_medal_title) TextView txtMedalTitle;
        @BindView(R.id.txt_medal_description) TextView txtMedalDescription;
        @BindView(R.id.rv_badges_enabled) RecyclerView rvBadgesEnabled;

        View itemView;

        public MedalProgressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

        public void bindBadgeItemWithView (BadgeBoard.BadgeItem b) {

            // Falls back to alias when the name is null or empty.
            if (b.getName() != null && !b.getName().isEmpty()) {
                txtMedalTitle.setText(b.getName());
            } else {
                txtMedalTitle.setText(b.alias);
            }
            txtMedalDescription.setText(b.rules);

            Glide.with(imgMedal.getContext())
                    .load(b.getPicUrl())
                    .placeholder(R.drawable.im_badge_placeholder)
                    .fallback(R.drawable.im_badge_placeholder)
                    .into(imgMedal);

            // Rows are recycled, so both branches set alpha and the color filter; otherwise a grey
            // filter left by an uncompleted badge would stay on a completed one. For an
            // uncompleted badge, saturation 0 and alpha 128 of 255 draw the medal grey and half
            // transparent.
            if (b.timeCompleted == null) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                imgMedal.setImageAlpha(128);
                imgMedal.setColorFilter(filter);
            } else {
                imgMedal.setImageAlpha(255);
                imgMedal.setColorFilter(null);
                txtMedalTitle.setVisibility(View.VISIBLE);
            }

            // b came from badgesSorted, which was built from this same map, so its group is always
            // present.
            List<BadgeBoard.BadgeItem> badgeGroup = badgesGrouped.get(b.groupAlias);

            // if group have 2+ badges, are counting badges enabled and bind RecyclerView
            if (badgeGroup.size() > 1) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                    @Override
                    public boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
                        // force each badge item to an equal share of the list width
                        layoutParams.width = rvBadgesEnabled.getWidth() / badgeGroup.size();
                        return true;
                    }

                    @Override
                    public boolean canScrollHorizontally() {
                        // disable horizontal scrolling
                        return false;
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };

                // A new adapter and layout manager are made on each bind. The group is sorted by
                // date again, in place, so the strip shows the newest completion first.
                rvBadgesEnabled.setAdapter(new BadgesEnabledAdapter(sortBadgesByDate(badgeGroup), context));
                rvBadgesEnabled.setLayoutManager(layoutManager);
            } else {
                // Clearing the adapter stops a recycled row from showing the strip of a previous
                // group.
                rvBadgesEnabled.setAdapter(null);
            }

            // onClick action to item
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The group is fetched at tap time, so after updateDataSet the current map is
                    // used.
                    List<BadgeBoard.BadgeItem> group = badgesGrouped.get(b.groupAlias);

                    if (group.size() == 1) {
                        listener.oneBadgeSelected(group.get(0));
                    } else if (group.size() > 1) {
                        listener.badgeGroupSelected(group);
                    }
                }
            });
        }
    }
}
