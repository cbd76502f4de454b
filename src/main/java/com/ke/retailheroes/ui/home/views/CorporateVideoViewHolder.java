/*
 * Binds one corporate video to a recycled list row, showing its title, creator avatar and name,
 * and thumbnail. The full-size layout also shows the duration, publish date and view count. The
 * constructor looks up the child views once, and bind must run on every reuse because its click
 * listener captures the video passed in. Taps go through a weakly held delegate, and a missing
 * video URL goes to the error callback instead of playback. The isSmall flag only decides whether
 * the detail texts are filled, since both modes register the same row click handler.
 */
package com.ke.retailheroes.ui.home.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.ui.delegates.CorpVideoClickDelegate;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.views.circledimageview.CircledImageView;

import java.lang.ref.WeakReference;

public class CorporateVideoViewHolder extends RecyclerView.ViewHolder {

	public View mMain;
	public TextView mTxtTypeName;
	public TextView mTxtNumber;
	public TextView mBtnMore;
	public TextView mDescription;
	/**
	 * This is a weak reference, so each use checks get() for null and silently drops the tap once
	 * the delegate is gone.
	 */
	public WeakReference<CorpVideoClickDelegate> delegate;
	public TextView mTxtDuration;
	public TextView mTxtDetail1;
	public TextView mTxtDetail2;
	public ImageView mImgVideoThumb;
	public boolean isSmall;
	public View mLytBar;
    public TextView mAuthorName;
    public CircledImageView mAuthorPic;

	/**
	 * Views missing from the inflated layout come back null. Only the author name and picture are
	 * null-checked later, so the description and thumbnail views must exist in every layout, and
	 * the detail views must exist in the full one.
	 */
	public CorporateVideoViewHolder(View itemView, CorpVideoClickDelegate delegate, boolean isSmall) {
		super(itemView);
		this.isSmall = isSmall;
		mMain = itemView;
		this.delegate = new WeakReference<CorpVideoClickDelegate>(delegate);

		mTxtTypeName = itemView.findViewById(R.id.home_corp_txt_type);
		mTxtNumber = itemView.findViewById(R.id.home_corp_txt_total);
		mBtnMore = itemView.findViewById(R.id.home_corp_btn_more);
		mDescription = itemView.findViewById(R.id.home_corp_txt_message);
		mTxtDuration = itemView.findViewById(R.id.video_txt_duration);
		mTxtDetail1 = itemView.findViewById(R.id.home_card_txt_detail_1);
		mTxtDetail2 = itemView.findViewById(R.id.home_card_txt_detail_2);
		mImgVideoThumb = itemView.findViewById(R.id.home_corp_img_video);
		mLytBar = itemView.findViewById(R.id.home_corp_lyt_bar);
        mAuthorName = itemView.findViewById(R.id.txt_name);
        mAuthorPic = itemView.findViewById(R.id.img_pic);
	}

	public void bind(final CorporateVideo video) {
		mDescription.setText(video.title);

        if (mAuthorPic != null) {
            // A null or empty picture URL falls back to an identicon URL built from the creator's
            // id. The placeholder is shown while either image loads.
            if (video.createdByUserPic != null && !video.createdByUserPic.isEmpty()) {
                String image = ImageUtils.transformForAvatarSmall(video.createdByUserPic);
                Glide.with(mAuthorPic.getContext()).load(image)
                        .placeholder(R.drawable.im_user_placeholder)
                        .fallback(R.drawable.im_user_placeholder)
                        .into(mAuthorPic);
            } else {
                String image = ImageUtils.getIdenticonUrl(video.createdByUserId, 55);
                Glide.with(mAuthorPic.getContext()).load(image)
                        .placeholder(R.drawable.im_user_placeholder)
                        .fallback(R.drawable.im_user_placeholder)
                        .into(mAuthorPic);
            }
			// Tapping the avatar opens the creator's profile, separately from the row's own video
			// click.
			mAuthorPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserController.openProfileForUser(mAuthorPic.getContext(), video.getAuthor());
				}
			});
        }

        if (mAuthorName != null) {
            mAuthorName.setText(itemView.getResources().getString(R.string.by) + " " + video.createdByUserName);
        }

		String videoThumb = ImageUtils.transformForListing(video.thumbnailUrl);
		Glide.with(mImgVideoThumb.getContext()).load(videoThumb).into(mImgVideoThumb);

		if (isSmall) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null URL means there is nothing to play, so the delegate gets the error
					// callback and playback is skipped.
					if (video.videoUrl == null) {
						if (delegate.get() != null) {
							delegate.get().onVideoClickError(mMain.getContext(), video);
						}
						return;
					}
					if(delegate.get() != null) {
						delegate.get().onVideoClick(mMain.getContext(), video);
					}
				}
			});
		} else {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (video.videoUrl == null) {
						if (delegate.get() != null) {
							delegate.get().onVideoClickError(mMain.getContext(), video);
						}
						return;
					}
					if(delegate.get() != null) {
						delegate.get().onVideoClick(mMain.getContext(), video);
					}
				}
			});

			// The detail texts are set only in the full layout, because they rely on views that
			// layout provides.
			mTxtDuration.setText(DateUtils.formatMinuteSeconds(video.videoDuration));
			mTxtDetail1.setText(itemView.getResources().getString(R.string.received_on) + " " + DateUtils.formatLongDate(video.publishedDate));
			// The long view count is narrowed to int for the plural lookup, so counts beyond
			// Integer.MAX_VALUE wrap around. For example, 1200 views yield the plural formatted
			// with 1200.
			mTxtDetail2.setText(itemView.getResources().getQuantityString(R.plurals.number_of_views, Long.valueOf(video.viewCount).intValue(),
																		  Long.valueOf(video.viewCount).intValue()));
		}
	}
}
