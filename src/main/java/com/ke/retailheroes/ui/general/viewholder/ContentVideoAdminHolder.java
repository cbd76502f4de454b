/*
 * Binds a video row in an admin list: title, thumbnail, duration and an optional delete button.
 * Callers attach separate listeners for clicks on the row and on the delete button.
 */
package com.ke.retailheroes.ui.general.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.retailheroes.util.os.LogUtils;

public class ContentVideoAdminHolder extends RecyclerView.ViewHolder {

    public TextView mTitle;
    public ImageView mImgVideoThumb;
    public TextView mTxtDuration;
    public ImageView mBtnDelete;

    public ContentVideoAdminHolder(View itemView) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.txt_title);
        mImgVideoThumb = itemView.findViewById(R.id.img_video);
        mTxtDuration = itemView.findViewById(R.id.video_txt_duration);
        mBtnDelete = itemView.findViewById(R.id.btn_delete);
    }

    public void bind(PathVideoItem unit){
        mTitle.setText(unit.getTitle());
        // When there is no listing URL, only a warning is logged and the image view is not
        // touched, so it keeps whatever it last showed.
        String thumbnailUrl = ImageUtils.transformForListing(unit.getVideoThumbnailUrl());
        if(thumbnailUrl != null) {
            Glide.with(mImgVideoThumb.getContext())
                    .load(thumbnailUrl)
                    .into(mImgVideoThumb);
        } else {
            LogUtils.w(this, "No thumbnail for vidoe: " + unit.getId());
        }
        mTxtDuration.setText(DateUtils.formatMinuteSeconds(unit.getDuration()));
        // Both views carry the item, so a shared click or delete listener can read it back with
        // getTag from the view that was clicked.
        itemView.setTag(unit);
        mBtnDelete.setTag(unit);
    }

    public void setDeleteEnabled(boolean enabled) {
        // GONE lets the row reclaim the button's space when deletion is turned off.
        mBtnDelete.setVisibility(enabled? View.VISIBLE:View.GONE);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setOnDeleteListener(View.OnClickListener listener) {
        mBtnDelete.setOnClickListener(listener);
    }
}
