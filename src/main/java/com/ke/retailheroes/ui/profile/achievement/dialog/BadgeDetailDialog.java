/*
 * Shows one badge in a fixed-width dialog. newInstance stores the badge as a Parcelable argument,
 * onCreate reads it back, and onCreateDialog inflates the layout, binds the views and fills them.
 * Completed badges show full colour, the description and a completion text; uncompleted ones are
 * greyed and show their rules. The close image dismisses the dialog.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.BadgeBoard;
import com.ke.retailheroes.util.DateUtils;

import java.util.Date;

public class BadgeDetailDialog extends AppCompatDialogFragment {

    public static final String TAG = "BadgeDetailDialog";
    public static final String BADGE = "badge";

    @BindView(R.id.img_badge) ImageView imgBadge;
    @BindView(R.id.txt_badge_name) TextView txtBadgeName;
    @BindView(R.id.txt_badge_time_completed) TextView txtBadgeTimeCompleted;
    @BindView(R.id.txt_badge_description) TextView txtBadgeDescription;

    private BadgeBoard.BadgeItem badge;

    public static BadgeDetailDialog newInstance(BadgeBoard.BadgeItem b) {
        Bundle args = new Bundle();
        args.putParcelable(BADGE, b);

        BadgeDetailDialog fragment = new BadgeDetailDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Because the badge is read from the arguments, it is also restored when the fragment
            // is recreated.
            badge = getArguments().getParcelable(BADGE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_badge_detail, null);

        b.setView(view);
        b.setCancelable(false);

        // The views must be bound before bindBadgeWithViews, which writes to them.
        ButterKnife.bind(this, view);
        bindBadgeWithViews();

        AlertDialog dialog = b.create();
        // Replaces the window's default background with a transparent one, so only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null) {
            return;
        }

        // This runs after super.onStart, which shows the dialog, so the width from one_badge_width
        // applies to the shown window; the height wraps the content.
        int width = (int)getResources().getDimensionPixelSize(R.dimen.one_badge_width);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @OnClick(R.id.img_close_dialog)
    public void onViewClicked() { dismiss(); }

    /**
     * Bind specific badge in dialog
     */
    private void bindBadgeWithViews() {
        Glide.with(this.getContext())
                .load(badge.getPicUrl())
                .placeholder(R.drawable.im_badge_placeholder)
                .fallback(R.drawable.im_badge_placeholder)
                .into(imgBadge);

        txtBadgeName.setText(badge.name);

        // A missing completion time means the badge is not yet earned. INVISIBLE rather than GONE
        // keeps the time row's space, so the layout does not shift between the two states.
        if (badge.getTimeCompleted() == null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imgBadge.setImageAlpha(128);
            imgBadge.setColorFilter(filter);

            txtBadgeDescription.setText(badge.rules);
            txtBadgeTimeCompleted.setVisibility(View.INVISIBLE);
        } else {
            imgBadge.setImageAlpha(255);
            imgBadge.setColorFilter(null);

            txtBadgeDescription.setText(badge.description);
            // The completion text is built by DateUtils from the current date and the completion
            // date.
            txtBadgeTimeCompleted.setText(DateUtils.unlockedBadgeSinceMonth(new Date(), badge.getTimeCompleted()));
        }
    }
}
