/*
 * Fills one badge cell with a title, the rules text and an image loaded by Glide. A badge with no
 * completion time is drawn grey and half transparent, with its title hidden. A completed one gets
 * every one of those settings reset, because a recycled holder still carries the previous badge's
 * state.
 */
package com.ke.retailheroes.ui.profile.medalboard.viewholder;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Badge;

public class BadgeViewHolder extends RecyclerView.ViewHolder {

    public ImageView imgBadge;
    public TextView txtTitle;
    public TextView txtDescription;

    public BadgeViewHolder(View itemView) {
        super(itemView);

        txtTitle = itemView.findViewById(R.id.badge_txt_name);
        txtDescription = itemView.findViewById(R.id.badge_txt_description);
        imgBadge = itemView.findViewById(R.id.badge_img_badge);
    }

    public void bind(Badge badge) {
        // The name is preferred; a null or empty name falls back to the alias.
        if (badge.getName() != null && !badge.getName().isEmpty()) {
            txtTitle.setText(badge.getName());
        } else {
            txtTitle.setText(badge.alias);
        }
        txtDescription.setText(badge.rules);
        // The placeholder shows while the image loads, and the fallback shows when the URL is
        // null.
        Glide.with(imgBadge.getContext()).load(badge.getPicUrl())
                .placeholder(R.drawable.im_badge_placeholder).fallback(R.drawable.im_badge_placeholder).into(imgBadge);
        if (badge.timeCompleted == null) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns the image grayscale.
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            // 128 out of 255 draws the image at about half opacity.
            imgBadge.setImageAlpha(128);
            imgBadge.setColorFilter(filter);
            // INVISIBLE keeps the title's space, so cells do not change height.
            txtTitle.setVisibility(View.INVISIBLE);
        } else {
            // Reset explicitly, otherwise a completed badge bound to a holder last used for an
            // incomplete one would stay grey.
            imgBadge.setImageAlpha(255);
            imgBadge.setColorFilter(null);
            txtTitle.setVisibility(View.VISIBLE);
        }
    }

}
