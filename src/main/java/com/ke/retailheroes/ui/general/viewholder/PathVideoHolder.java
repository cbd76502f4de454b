/*
 * Binds one video item of a learning path: title, Glide thumbnail, duration, view count, a rating
 * icon, and a locked, done or pending look for the row. The constructor's isProcess flag switches
 * the container between the process and normal backgrounds, while the blocked flag and the
 * progress value choose among them. Several child views are null-checked, so one holder serves
 * layouts that lack the new badge or the locked overlay. setFooterOrHeader is part of the
 * interface and leaves the row unchanged.
 */
package com.ke.retailheroes.ui.general.viewholder;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.retailheroes.util.os.LogUtils;

public class PathVideoHolder extends RecyclerView.ViewHolder
        implements IPathViewHolder<PathVideoItem> {

    public LinearLayout mContainer;
    public TextView mTitle;
    public ImageView mImgVideoThumb;
    public TextView mTxtDuration;
    public TextView mTxtTotalViews;
    public View mOverlayLocked;
    /**
     * The same view as itemView, used for its context when loading drawables.
     */
    public View v;
    public ImageView mImgRate;
    public View mContainerNew;
    public LinearLayout mImageProgress;
    /**
     * Process rows use the _process variant of each container background.
     */
    private boolean isProcess;

    public PathVideoHolder(View itemView, boolean isProcess) {
        super(itemView);
        v = itemView;
        this.isProcess = isProcess;
        mContainer = itemView.findViewById(R.id.layout_video_container);
        mContainerNew = itemView.findViewById(R.id.layout_video_container_new);
        mTitle = itemView.findViewById(R.id.title);
        mImgVideoThumb = itemView.findViewById(R.id.user_video_img_pic);
        mTxtDuration = itemView.findViewById(R.id.video_txt_duration);
        mTxtTotalViews = itemView.findViewById(R.id.txt_video_views);
        mImgRate = itemView.findViewById(R.id.img_video_rate);
        mImageProgress = itemView.findViewById(R.id.path_img_progress);
        mOverlayLocked = itemView.findViewById(R.id.lyt_locked);
    }

    public int getColor(int id) {
        return ContextCompat.getColor(itemView.getContext(), id);
    }

    @Override
    public void bind(PathVideoItem unit){
        // The process background is set first. The blocked and progress branches below may replace
        // it.
        if(isProcess) {
            mContainer.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.im_path_child_process));
        }
        if(mContainerNew != null) {
            if (unit.isNew()) {
                mContainerNew.setVisibility(View.VISIBLE);
            } else {
                mContainerNew.setVisibility(View.GONE);
            }
        }
        mTitle.setText(unit.getTitle());
        String thumbnailUrl = ImageUtils.transformForListing(unit.getVideoThumbnailUrl());
        // Without a URL the fallback image is shown. The placeholder only shows while a given URL loads.
        if(thumbnailUrl != null) {
            Glide.with(mImgVideoThumb.getContext())
                    .load(thumbnailUrl)
                    .placeholder(R.drawable.im_video_placeholder)
                    .fallback(R.drawable.im_video_placeholder)
                    .into(mImgVideoThumb);
        } else {
            LogUtils.w("PathVideoHolder", "No thumbnail for vidoe: " + unit.getId());
            Glide.with(mImgVideoThumb.getContext()).load(thumbnailUrl).fallback(R.drawable.im_video_placeholder).into(mImgVideoThumb);
        }
        mTxtDuration.setText(DateUtils.formatMinuteSeconds(unit.getDuration()));
        // The view count is narrowed to int for both the plural lookup and the printed number. A
        // count above Integer.MAX_VALUE keeps only its low 32 bits.
        mTxtTotalViews.setText("\u2219 " + itemView.getResources().getQuantityString(
                R.plurals.number_of_views, Long.valueOf(unit.getViewCount()).intValue(),
                Long.valueOf(unit.getViewCount()).intValue()));
        // The thresholds are tested from the top down. A rate of 4.0 is very good, 3.5 is only
        // good, 1.0 to 2.5 is neutral, 0 up to just below 1 is bad, and a negative value such as
        // -1 shows no rating.
        if(unit.getVoteRate() > 3.5) {
            mImgRate.setImageResource(R.drawable.ic_review_verygood);
        } else if(unit.getVoteRate() > 2.5) {
            mImgRate.setImageResource(R.drawable.ic_review_good);
        }  else if(unit.getVoteRate() >= 1) {
            mImgRate.setImageResource(R.drawable.ic_review_neutral);
        } else if(unit.getVoteRate() >= 0) {
            mImgRate.setImageResource(R.drawable.ic_review_bad);
        } else {
            mImgRate.setImageResource(R.drawable.ic_review_none);
        }

        // Locked rows hide progress, dim the title and use the white thumbnail mask. A process row
        // keeps the background that was set at the top.
        if (unit.isBlocked()) {
            if(mOverlayLocked != null) {
                mOverlayLocked.setVisibility(View.VISIBLE);
            }
            mImageProgress.setVisibility(View.GONE);
            if(!isProcess) {
                mContainer.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.im_path_child));
            }
            // View.setForeground is available on all views only from API 23, so older devices skip
            // the mask.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mImgVideoThumb.setForeground(ContextCompat.getDrawable(v.getContext(), R.drawable.mask_rounded_corners_white));
            }
            mTitle.setTextColor(getColor(R.color.colorLightTextHint));
        } else {
            if(mOverlayLocked != null) {
                mOverlayLocked.setVisibility(View.GONE);
            }
            mTitle.setTextColor(getColor(R.color.colorPrimaryText));
            if(mImageProgress != null) {
                // Any progress above zero counts as done: the progress marker shows, the gray mask
                // dims the thumbnail and the done background is used.
                if(unit.getProgress() > 0) {
                    mImageProgress.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mImgVideoThumb.setForeground(ContextCompat.getDrawable(v.getContext(), R.drawable.mask_rounded_corners_gray));
                    }
                    if(isProcess) {
                        mContainer.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.im_path_child_done_process));
                    } else {
                        mContainer.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.im_path_child_done));
                    }
                } else {
                    // This branch resets every look the done branch sets, since the holder is
                    // reused for other items.
                    mImageProgress.setVisibility(View.GONE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mImgVideoThumb.setForeground(ContextCompat.getDrawable(v.getContext(), R.drawable.mask_rounded_corners_white));
                    }
                    if(isProcess) {
                        mContainer.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.im_path_child_process));
                    } else {
                        mContainer.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.im_path_child));
                    }
                }

            }
        }

    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    @Override
    public void setFooterOrHeader(boolean isHeader, boolean isFooter) {

    }

}
