/*
 * Shows a list of path items in a RecyclerView as video cards, each with a thumbnail, title,
 * duration, progress indicator and an "n of total" counter. onCreateViewHolder stores the parent's
 * context and onBindViewHolder stores the one-based position, both in adapter fields that the
 * inner holder's bind then reads, so bind gives correct output only when onBindViewHolder calls
 * it. Clicking a card either shows a blocked-path toast or hands the item to PathsController to
 * play. updateDataSet swaps in a whole new list and redraws every card.
 */
package com.ke.retailheroes.ui.tofi.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.interfaces.PathItem;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.ui.general.viewholder.IPathViewHolder;
import com.ke.retailheroes.ui.paths.topic.PathsController;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.List;

public class TofiVideoCarrouselAdapter extends RecyclerView.Adapter<TofiVideoCarrouselAdapter.TofiVideoViewHolder> {

    private Context context;
    /**
     * One-based position of the card being bound, valid only during the bind that onBindViewHolder
     * starts right after setting it.
     */
    private int currentViewHolderPosition;
    private List<? extends PathItem> videoPathItems;

    public TofiVideoCarrouselAdapter(List<? extends PathItem> videoPathItems) {
        this.videoPathItems = videoPathItems;
    }

    @Override
    public TofiVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new TofiVideoViewHolder(LayoutInflater.from(context).inflate(R.layout.view_tofi_video_detail,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final TofiVideoViewHolder holder, int position) {
        // This must be set before holder.bind, which reads it for the counter, so position 0
        // becomes 1.
        currentViewHolderPosition = position + 1;
        final PathItem pathItem = videoPathItems.get(position);
        // Every item in the list must be a PathVideoItem, or this cast throws ClassCastException.
        holder.bind((PathVideoItem) pathItem);
        // A new listener on each bind keeps a recycled view tied to the item it now shows, not the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blocked state is read at click time, so it reflects the item as it is then
                // rather than as it was at bind.
                if (pathItem.isBlocked()) {
                    Toast.makeText(v.getContext(), R.string.path_blocked_title, Toast.LENGTH_SHORT).show();
                    return;
                }
                PathsController.onClickAndOnlyReproducePathItem(v.getContext(),
                        pathItem, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoPathItems.size();
    }

    /**
     * Replaces the list reference and rebinds every card, so the counters and totals follow the
     * new size.
     */
    public void updateDataSet(List<? extends PathItem> videoPathItems) {
        this.videoPathItems = videoPathItems;
        notifyDataSetChanged();
    }

    /**
     * View holder for a video item (thumbnail, title, duration and counter) of the carrousel.
     */
    class TofiVideoViewHolder extends RecyclerView.ViewHolder implements IPathViewHolder<PathVideoItem> {

        /**
         * These fields are filled when ButterKnife.bind runs in the constructor, and set back to
         * null by the binding's unbind.
         */
        @BindView(R.id.img_video_thumbnail) ImageView imgVideoThumbnail;
        @BindView(R.id.video_txt_duration) TextView videoTxtDuration;
        @BindView(R.id.path_img_progress) LinearLayout pathImgProgress;
        @BindView(R.id.lyt_locked) FrameLayout lytLocked;
        @BindView(R.id.lyt_video_container) FrameLayout lytVideoContainer;
        @BindView(R.id.txt_video_counter) TextView txtVideoCounter;
        @BindView(R.id.txt_video_title) TextView txtVideoTitle;

        public TofiVideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setOnClickListener(View.OnClickListener listener) {
            // Nothing to do in this case: clicks are handled in onBindViewHolder
        }

        @Override
        public void bind(PathVideoItem data) {
            // For the third of five items, the format receives "3" and "5" and fills them into the
            // video_list_counter string.
            txtVideoCounter.setText(String.format(context.getString(R.string.video_list_counter),
                    String.valueOf(currentViewHolderPosition), String.valueOf(videoPathItems.size())));
            txtVideoTitle.setText(data.getTitle());
            String thumbUrl = ImageUtils.transformForListing(data.getVideoThumbnailUrl());
            // With no URL, a warning is logged and the fallback placeholder replaces any previous
            // thumbnail.
            if (thumbUrl != null) {
                Glide.with(imgVideoThumbnail.getContext())
                        .load(thumbUrl)
                        .placeholder(R.drawable.im_video_placeholder)
                        .fallback(R.drawable.im_video_placeholder)
                        .into(imgVideoThumbnail);
            } else {
                LogUtils.w("PathVideoHolder", "No thumbnail for vidoe: " + data.getId());
                Glide.with(imgVideoThumbnail.getContext())
                        .load((String) null)
                        .placeholder(R.drawable.im_video_placeholder)
                        .fallback(R.drawable.im_video_placeholder)
                        .into(imgVideoThumbnail);
            }
            videoTxtDuration.setText(DateUtils.formatMinuteSeconds(data.getDuration()));
            // Any positive progress shows the indicator, while zero or a negative value hides it,
            // which also resets a recycled view.
            if (data.getProgress() > 0d) {
                pathImgProgress.setVisibility(View.VISIBLE);
                // View.setForeground exists only from API 23, so on older devices the thumbnail
                // shows with no mask.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Started videos get a gray foreground mask, unstarted ones a white one.
                    imgVideoThumbnail.setForeground(ContextCompat.getDrawable(context, R.drawable.mask_rounded_corners_gray));
                }
            } else {
                pathImgProgress.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imgVideoThumbnail.setForeground(ContextCompat.getDrawable(context, R.drawable.mask_rounded_corners_white));
                }
            }
        }

        @Override
        public void setFooterOrHeader(boolean isFooter, boolean isHeader) {
            // Nothing to do: no footer or header
        }
    }
}
