/*
 * Binds one item of a learning path (a course or other group) as a card with title, progress bar,
 * percentage or status text, new badge and blocked image. Blocked items show the lock and hide all
 * progress. Unblocked items show a bar and a text that depend on progress, content count and the
 * new/updated flags. Optional views are null-checked, and the constructor's process flag only
 * matters for layouts without a process banner. setHeader, setFooter and setFooterOrHeader toggle
 * the connector lines above and below the card.
 */
package com.ke.retailheroes.ui.general.viewholder;

import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Course;
import com.ke.retailheroes.model.interfaces.PathGroupItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ContentTopicHolder extends RecyclerView.ViewHolder
        implements IPathViewHolder<PathGroupItem> {

    public TextView mPathProgress;
    public View mParentView;
    public View mProgressBarHeader;
    public View mProgressBar;
    public View mImageLineBottom;
    public View mImageLineTop;
    public TextView mPathTitle;
    public View mIsNewCointainer;
    public TextView mProcessBanner;
    public ImageView mBlockedImage;
    /**
     * Chooses the process background for the row, but only when the layout has no process banner.
     */
    private boolean isProcess;
    /**
     * String resource shown instead of a percentage when an item has no contents. A value of 0
     * means none was set, and a dash is shown instead.
     */
    private int mNoContentRes;
    /**
     * Percentage text colors from the layout, put back when a row shows a percentage again.
     */
    private ColorStateList mDefaultProgressColors;

    public ContentTopicHolder(View itemView, boolean isProcess) {
        super(itemView);
        this.isProcess = isProcess;
        mParentView = itemView.findViewById(R.id.path_header);
        mProgressBarHeader = itemView.findViewById(R.id.path_header_progress);
        mProgressBar = itemView.findViewById(R.id.path_img_progress_bar);

        mPathTitle = itemView.findViewById(R.id.title);
        mPathProgress = itemView.findViewById(R.id.path_txt_progress);
        // The text colors are captured here, before any bind recolors this view, so the layout's
        // own colors can be restored later.
        mDefaultProgressColors = mPathProgress.getTextColors();

        mImageLineBottom = itemView.findViewById(R.id.path_img_line_down);
        mImageLineTop = itemView.findViewById(R.id.path_img_line_up);
        mProcessBanner = (TextView) itemView.findViewById(R.id.process_banner);
        mBlockedImage = (ImageView) itemView.findViewById(R.id.blocked_image);
        mIsNewCointainer = itemView.findViewById(R.id.is_new_container);
    }

    public int getColor(int id) {
        return ContextCompat.getColor(itemView.getContext(), id);
    }

    @Override
    public void bind(PathGroupItem unit) {

        mPathTitle.setText(unit.getTitle());

        // Layouts that have a banner mark process items with it. Layouts without one show process
        // rows through the item background, which is chosen from the constructor flag.
        if(mProcessBanner != null) {

            // type 9 marks a process item
            if (unit.getType() == 9) {
                mProcessBanner.setVisibility(View.VISIBLE);
            } else {
                mProcessBanner.setVisibility(View.GONE);
            }

        } else {
            if(isProcess) {
                itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.im_path_child_process));
            } else {
                itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.im_path_child));
            }
        }

        // Blocked items hide every progress view and the new badge. Courses and all other items
        // get different disabled card backgrounds.
        if (unit.isBlocked()) {
            mBlockedImage.setVisibility(View.VISIBLE);
            mProgressBarHeader.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mPathProgress.setVisibility(View.GONE);
            mIsNewCointainer.setVisibility(View.GONE);
            if (unit instanceof Course) {
                mParentView.setBackgroundResource(R.drawable.bkg_card_d_b);
            } else {
                mParentView.setBackgroundResource(R.drawable.bkg_card_d_c);
            }
            mPathTitle.setTextColor(getColor(R.color.colorLightTextSecondary));
        } else {

            // Every view the blocked branch hides or recolors is restored here, because this
            // holder is reused for other items.
            mBlockedImage.setVisibility(View.GONE);
            mProgressBarHeader.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mPathProgress.setVisibility(View.VISIBLE);

            mParentView.setBackgroundResource(R.drawable.bkg_card_d_whitebackground);
            mPathTitle.setTextColor(getColor(R.color.colorPrimaryText));

            double progress = unit.getProgress();
            // Exactly 100 uses the finished bar, and anything else uses the clipped bar.
            // ClipDrawable levels run from 0 to 10000, so the integer part of the percentage is
            // scaled by 100; for example, 45.7 becomes level 4500.
            if (progress == 100) {
                mProgressBar.setBackgroundResource(R.drawable.im_bar_progress_done);
            } else {
                mProgressBar.setBackgroundResource(R.drawable.im_bar_progress_clip);
                ClipDrawable d = (ClipDrawable) mProgressBar.getBackground();
                d.setLevel(((int) progress) * 100);
            }
            if(!unit.isNew()) {
                if(unit.getTotalContents() > 0) {
                    // The pattern "#0" prints no decimals, so 45.7 shows as 46%. The layout colors
                    // are put back because the other branches recolor this view.
                    NumberFormat formatter = new DecimalFormat("#0");
                    mPathProgress.setText(formatter.format(unit.getProgress()) + "%");
                    mPathProgress.setTextColor(mDefaultProgressColors);
                } else {
                    // An item with zero contents shows the custom string if one was set, otherwise
                    // a dash, in the accent color.
                    if(mNoContentRes > 0) {
                        mPathProgress.setText(mNoContentRes);
                    } else {
                        mPathProgress.setText("-");
                    }
                    mPathProgress.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAccentTextDark));
                }
                mIsNewCointainer.setVisibility(View.GONE);
            } else {
                // New items replace the percentage with an "updated" or "new" label in orange,
                // whatever their progress.
                mIsNewCointainer.setVisibility(View.VISIBLE);
                if (unit.isUpdated()) {
                    mPathProgress.setText(R.string.updated);
                } else {
                    mPathProgress.setText(R.string.new_m);
                }
                mPathProgress.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorOrangeNews));
            }
        }

    }

    @Override
    public void setFooterOrHeader(boolean isHeader, boolean isFooter) {
        // Both lines may be missing from the layouts this holder serves, hence the null checks.
        if(mImageLineBottom != null) {
            if (isFooter) {
                mImageLineBottom.setVisibility(View.INVISIBLE);
            } else {
                mImageLineBottom.setVisibility(View.VISIBLE);
            }
        }
        if(mImageLineTop != null) {
            if (isHeader) {
                mImageLineTop.setVisibility(View.INVISIBLE);
            } else {
                mImageLineTop.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike setFooterOrHeader, passing true here shows the line. A hidden line stays INVISIBLE,
     * so it keeps its space.
     */
    public void setHeader(boolean visible) {
        if(mImageLineTop != null) {
            if(visible) {
                mImageLineTop.setVisibility(View.VISIBLE);
            } else {
                mImageLineTop.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setFooter(boolean visible) {
        if(mImageLineBottom != null) {
            if(visible) {
                mImageLineBottom.setVisibility(View.VISIBLE);
            } else {
                mImageLineBottom.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Takes effect at the next bind. Pass 0 to go back to the dash.
     */
    public void setNoContentString(int resourceId) {
        this.mNoContentRes = resourceId;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
