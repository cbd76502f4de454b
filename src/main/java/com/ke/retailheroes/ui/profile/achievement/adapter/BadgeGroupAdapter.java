/*
 * Lists the badges of one group, each row showing the badge image and its threshold number, greyed
 * out while the badge is unfinished. The adapter keeps the list it was given and reads it directly
 * for the item count and for binding.
 */
package com.ke.retailheroes.ui.profile.achievement.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.BadgeBoard;

import java.util.List;

public class BadgeGroupAdapter extends RecyclerView.Adapter<BadgeGroupAdapter.BadgeGroupViewHolder> {


    private List<BadgeBoard.BadgeItem> badges;

    public BadgeGroupAdapter(List<BadgeBoard.BadgeItem> badgeItems) {
        this.badges = badgeItems;
    }

    @Override
    public BadgeGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BadgeGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_badge_group_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(BadgeGroupViewHolder holder, int position) {
        holder.bindBadge(badges.get(position));
    }

    @Override
    public int getItemCount() {
        return badges.size();
    }

    class BadgeGroupViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_medal)
        ImageView imgMedal;
        @BindView(R.id.txt_badge_number)
        TextView txtBadgeNumber;

        public BadgeGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindBadge(BadgeBoard.BadgeItem badgeItem) {
            // Glide shows the placeholder while loading, and the same image when getPicUrl()
            // returns null.
            Glide.with(imgMedal.getContext())
                    .load(badgeItem.getPicUrl())
                    .placeholder(R.drawable.im_badge_placeholder)
                    .fallback(R.drawable.im_badge_placeholder)
                    .into(imgMedal);

            txtBadgeNumber.setText(String.valueOf(badgeItem.threshold));

            // A null timeCompleted marks an unfinished badge: saturation 0 turns the image
            // greyscale, and alpha 128 out of 255 makes it about half transparent.
            if (badgeItem.timeCompleted == null) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                imgMedal.setImageAlpha(128);
                imgMedal.setColorFilter(filter);
            } else {
                // Both values are reset here because holders are recycled; without this, a
                // completed badge could keep the grey filter left by an earlier row.
                imgMedal.setImageAlpha(255);
                imgMedal.setColorFilter(null);
            }
        }
    }
}
