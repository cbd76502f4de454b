/*
 * Shows a whole badge group in a fixed-width dialog. newInstance packs the list as a Parcelable
 * array, onCreate restores it, and onCreateDialog binds the views and fills them from it. The
 * header shows the first badge of the list. A three-column grid and, for two or more badges, a
 * horizontal strip show every badge in threshold order, and a counter shows completed badges out
 * of the total. onStart sets the size, and the close image dismisses the dialog.
 */
package com.ke.retailheroes.ui.profile.achievement.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.BadgeBoard;
import com.ke.retailheroes.ui.profile.achievement.adapter.BadgeGroupAdapter;
import com.ke.retailheroes.ui.profile.achievement.adapter.BadgesEnabledAdapter;
import com.ke.retailheroes.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BadgeGroupDetailDialog extends AppCompatDialogFragment {
    public static final String TAG = "BadgeGroupDetailDialog";

    public static final String BADGES = "badges";

    @BindView(R.id.img_badge) ImageView imgBadge;
    @BindView(R.id.txt_badge_name) TextView txtBadgeName;
    @BindView(R.id.txt_badge_time_completed) TextView txtBadgeTimeCompleted;
    @BindView(R.id.txt_badge_description) TextView txtBadgeDescription;
    @BindView(R.id.rv_badges_group) RecyclerView rvBadgesGroup;
    @BindView(R.id.rv_badges_enabled) RecyclerView rvBadgesEnabled;
    @BindView(R.id.txt_win_badges) TextView txtWinBadges;

    private BadgeGroupAdapter badgeGroupAdapter;

    private List<BadgeBoard.BadgeItem> badges;

    public static BadgeGroupDetailDialog newInstance(List<BadgeBoard.BadgeItem> badges) {
        Bundle args = new Bundle();
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        args.putParcelableArrayList(BADGES, (ArrayList) badges);

        BadgeGroupDetailDialog fragment = new BadgeGroupDetailDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            badges = getArguments().getParcelableArrayList(BADGES);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_badge_group_detail, null);

        b.setView(view);
        b.setCancelable(false);

        ButterKnife.bind(this, view);

        AlertDialog dialog = b.create();
        // The views were bound above, so bindBadgesWithView can fill them before the dialog is
        // returned.
        bindBadgesWithView();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @OnClick(R.id.img_close_dialog)
    public void onViewClicked() { dismiss(); }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null) {
            return;
        }

        // The same fixed width as the single-badge dialog, applied after super.onStart has shown
        // the window.
        int width = (int)getResources().getDimensionPixelSize(R.dimen.one_badge_width);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Bind the group's badges with the dialog views
     */
    private void bindBadgesWithView() {
        // The header uses the first badge as received, not after sorting, so the list must hold at
        // least one badge.
        BadgeBoard.BadgeItem b = badges.get(0);
        // Sorts a copy, so badges keeps the caller's order; the grid and the strip below show
        // threshold order.
        List<BadgeBoard.BadgeItem> badgesSortedByPosition = sortBadgesByPosition(badges);

        Glide.with(this.getContext())
                .load(b.getPicUrl())
                .placeholder(R.drawable.im_badge_placeholder)
                .fallback(R.drawable.im_badge_placeholder)
                .into(imgBadge);
        txtBadgeName.setText(b.name);

        // Only the uncompleted branch changes alpha and the filter, because the views are freshly
        // inflated for each dialog.
        if (b.getTimeCompleted() != null) {
            txtBadgeDescription.setText(b.description);
            txtBadgeTimeCompleted.setText(DateUtils.unlockedBadgeSinceMonth(new Date(), b.getTimeCompleted()));
        } else {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imgBadge.setImageAlpha(128);
            imgBadge.setColorFilter(filter);

            txtBadgeDescription.setText(b.rules);
            txtBadgeTimeCompleted.setVisibility(View.INVISIBLE);
        }

        badgeGroupAdapter = new BadgeGroupAdapter(badgesSortedByPosition);
        // With three columns, a group of 5 fills one row of 3 and a second row of 2.
        rvBadgesGroup.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
        rvBadgesGroup.setAdapter(badgeGroupAdapter);

        // For example, 2 of 5 badges completed passes "2" and "5" as the two arguments of
        // general_of_counter.
        txtWinBadges.setText(String.format(getString(R.string.general_of_counter), String.valueOf(countBadgesCompleted()), String.valueOf(badges.size())));

        // A single badge gets no strip, as with the adapter rows, where only groups of two or more
        // show one.
        if (badges.size() > 1) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
                @Override
                public boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
                    // force each badge item to an equal share of the list width
                    layoutParams.width = rvBadgesEnabled.getWidth() / badges.size();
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

            rvBadgesEnabled.setAdapter(new BadgesEnabledAdapter(badgesSortedByPosition, getContext()));
            rvBadgesEnabled.setLayoutManager(layoutManager);
        }
    }

    /**
     * Sorting badges by threshold ASC
     *
     * @param badges - group of badges for user
     * @return sorted list
     */
    private List<BadgeBoard.BadgeItem> sortBadgesByPosition(List<BadgeBoard.BadgeItem> badges) {
        List<BadgeBoard.BadgeItem> sorted = new ArrayList<>(badges);
        Collections.sort(sorted, new Comparator<BadgeBoard.BadgeItem>() {
            @Override
            public int compare(BadgeBoard.BadgeItem obj1, BadgeBoard.BadgeItem obj2) {

                // The subtraction gives the order's sign directly: thresholds 10 and 50 return
                // -40, so 10 sorts first.
                return obj1.getThreshold() - obj2.getThreshold();
            }
        });
        return sorted;
    }

    /**
     * Counting badges completed by user
     *
     * @return integer
     */
    private int countBadgesCompleted() {
        // Counts badges that have a completion time; null means not completed, as elsewhere in
        // this dialog.
        int sum = 0;
        for (BadgeBoard.BadgeItem b : badges) {
            if (b.getTimeCompleted() != null) sum++;
        }
        return sum;
    }
}
