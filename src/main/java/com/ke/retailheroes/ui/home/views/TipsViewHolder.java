/*
 * Shows one video tip as a card in a RecyclerView list. The constructor looks up the card's views
 * once, and bind then fills them from a VideoContent each time the holder is reused. The isSmall
 * flag, fixed at construction, decides whether the duration label is written. A tap on the card
 * opens the tips section, not the single tip.
 */
package com.ke.retailheroes.ui.home.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.ui.paths.topic.PathsController;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;

public class TipsViewHolder extends RecyclerView.ViewHolder {

    public TextView mBtnMore;
    public TextView mTitle;
    public TextView mTxtNumber;
    public ImageView mThumb;
    public TextView mTxtVideoDuration;
    /**
     * Chosen by the creator of the holder; when true, bind leaves the duration view untouched.
     */
    public boolean isSmall=false;

    public TipsViewHolder(View itemView,boolean isSmall) {
        super(itemView);
        this.isSmall=isSmall;
        mBtnMore = itemView.findViewById(R.id.home_card_more);
        mTitle = itemView.findViewById(R.id.home_card_title);
        mTxtNumber = itemView.findViewById(R.id.home_card_txt_total);
        mTxtVideoDuration = itemView.findViewById(R.id.video_txt_duration);
        mThumb = itemView.findViewById(R.id.home_card_thumb);
    }

    public void bind(final VideoContent _tip) {
        // A null tip returns early, so a recycled holder keeps whatever the previous bind put in
        // its views.
        if(_tip==null)return;
        mTitle.setText(_tip.getTitle());
        // The thumbnail is derived from the video URL by swapping the extension, e.g.
        // ".../intro.mp4" becomes ".../intro.jpg"; replace swaps every ".mp4" in the string, not
        // only a trailing one.
        String thumbId = _tip.playUrl.replace(".mp4", ".jpg");
        String _imgUrl= ImageUtils.transformForListing(thumbId);
        Glide.with(mThumb.getContext()).load(_imgUrl).into(mThumb);

        if(!isSmall){
            mTxtVideoDuration.setText(DateUtils.formatMinuteSeconds(_tip.duration));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener does not use _tip, so every tip card leads to the same
                // PathsController entry point.
                PathsController.onClickTips(itemView.getContext());
            }
        });
    }
}
