/*
 * Binds a video row: its title, a Glide-loaded thumbnail, a duration text and an optional delete
 * button. It also toggles a selected look on the row.
 */
package com.ke.retailheroes.ui.general.viewholder;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.retailheroes.util.os.LogUtils;

public class VideoHolder extends RecyclerView.ViewHolder {

	public TextView mTitle;
	public ImageView mImgVideoThumb;
	public ImageView mBtnDelete;
	public TextView mTxtDuration;

	public VideoHolder(View itemView) {
		super(itemView);
		mTitle = itemView.findViewById(R.id.title);
		mImgVideoThumb = itemView.findViewById(R.id.user_video_img_pic);
		mTxtDuration = itemView.findViewById(R.id.video_txt_duration);
		mBtnDelete = itemView.findViewById(R.id.btn_delete);
	}

	/**
	 * If the transformed URL is null, the placeholder replaces the thumbnail, a warning is logged and no image load starts.
	 */
	public void bind(Video video) {
		// The Video is stored as a tag on the row and on the delete button, so listeners on either
		// view can find which video was tapped.
		mTitle.setText(video.title);
		String url = ImageUtils.transformForListing(video.thumbnailUrl);
		if(url != null) {
			Glide.with(mImgVideoThumb.getContext())
			     .load(url)
			     .into(mImgVideoThumb);
		}else{
			// Clearing first cancels any Glide load still pending from this recycled view's
			// previous video, which could otherwise replace the placeholder when it finished.
			Glide.with(mImgVideoThumb.getContext()).clear(mImgVideoThumb);
			mImgVideoThumb.setImageResource(R.drawable.im_video_placeholder);
			LogUtils.w(this, "No thumbnail for vidoe: " + video.id);
		}
		// DateUtils.formatMinuteSeconds turns the raw video.duration into the minutes-and-seconds
		// text.
		mTxtDuration.setText(DateUtils.formatMinuteSeconds(video.duration));
		itemView.setTag(video);
		// The delete button is null when the inflated layout does not contain btn_delete.
		if(mBtnDelete!=null) {
			mBtnDelete.setTag(video);
		}
	}

	public void setDeleteEnabled(boolean enabled) {
		if(mBtnDelete!=null){
			mBtnDelete.setVisibility(enabled? View.VISIBLE: View.GONE);
		}
	}

	public void setOnClickListener(View.OnClickListener listener) {
		itemView.setOnClickListener(listener);
	}

	public void setSelected(boolean isSelected) {
		Context context = itemView.getContext();
		if(isSelected){
			itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackgroundGrayLight));
			// View.setForeground exists for all views only from API 23, so older devices get just
			// the background change.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mImgVideoThumb.setForeground(context.getResources().getDrawable(R.drawable.mask_rounded_corners_gray));
			}
		}else {
			// A null background removes the grey highlight set in the selected branch.
			itemView.setBackground(null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mImgVideoThumb.setForeground(context.getResources().getDrawable(R.drawable.mask_rounded_corners_white));
			}
		}
	}
}
