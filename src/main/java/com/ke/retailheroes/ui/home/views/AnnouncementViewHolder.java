/*
 * Binds one announcement to a recycled list row, filling the title, viewed badge, creator avatar
 * and name, thumbnail and an optional counter of newer items. The constructor looks up the child
 * views once. bind then fills them and attaches click listeners that capture the announcement
 * passed in, so it must run again each time the row is reused. Clicks go to a weakly held
 * delegate, and each video click first records the announcement's reference in a static field on
 * HomeController. The isSmall flag chooses between a compact row, where the whole item opens the
 * video, and a full card that also shows reward, duration, days left and a new ribbon.
 */
package com.ke.retailheroes.ui.home.views;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.ui.delegates.AnnouncementClickDelegate;
import com.ke.retailheroes.ui.home.HomeController;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.retailheroes.util.os.LogUtils;
import com.ke.views.circledimageview.CircledImageView;

import java.lang.ref.WeakReference;

public class AnnouncementViewHolder extends RecyclerView.ViewHolder {

	public View mMain;
	public TextView mTitle;
	public TextView mDescription;
	public TextView mBtnReply;
	/**
	 * The reference is weak, so this holder does not keep the delegate alive, and each use goes
	 * through get().
	 */
	public WeakReference<AnnouncementClickDelegate> delegate;
	public TextView mTxtNumber;
	public ImageView mAnnouncementThumb;
	public TextView mTxtVideoDuration;
	/**
	 * This is fixed at construction and decides which click target bind uses and which extra
	 * fields it fills.
	 */
	public boolean isSmall;
	/**
	 * The constructor never looks this view up, so it stays null unless assigned from outside, and
	 * bind then skips the reward text.
	 */
	public TextView mReward;
	public TextView mEndDate;
	public LinearLayout misViewed;
    public ImageView mRibbonColor;
    public TextView mRibbonText;
    public TextView mAuthorName;
    public CircledImageView mAuthorPic;

	/**
	 * Views missing from the inflated layout come back null. Only the avatar, author name and
	 * reward are null-checked later, so the title, badge, reply button, thumbnail and counter must
	 * exist in every layout used.
	 */
	public AnnouncementViewHolder(View itemView, AnnouncementClickDelegate delegate, boolean isSmall) {
		super(itemView);
		this.isSmall = isSmall;
		mMain = itemView;
		this.delegate = new WeakReference<AnnouncementClickDelegate>(delegate);

		mBtnReply = itemView.findViewById(R.id.announcement_view_more);
		mTitle = itemView.findViewById(R.id.announcement_view_title);
		mDescription = itemView.findViewById(R.id.announcement_view_description);
		mTxtNumber = itemView.findViewById(R.id.home_ann_txt_total);
		mAnnouncementThumb = itemView.findViewById(R.id.announcement_video_thumb);
		mTxtVideoDuration = itemView.findViewById(R.id.video_txt_duration);
		mEndDate = itemView.findViewById(R.id.announcement_view_end_date);
		misViewed = itemView.findViewById(R.id.viewed_video);
        mRibbonColor = itemView.findViewById(R.id.announcement_ribbon_color);
        mRibbonText = itemView.findViewById(R.id.announcement_ribbon_text);
        mAuthorName = itemView.findViewById(R.id.txt_name);
		mAuthorPic = itemView.findViewById(R.id.img_pic);

	}

	public void bind(final Announcement announcement) {
		// Passing 0 keeps the newer-announcements counter hidden, because it only shows above 1.
		bind(announcement, 0);
	}

	public void bind(final Announcement announcement, int nNewerAnnouncements) {
		mTitle.setText(announcement.title);

		// Both branches set the visibility because a recycled row may still carry the previous
		// item's state.
		if (announcement.isViewed()) {
			misViewed.setVisibility(View.VISIBLE);
		} else {
			misViewed.setVisibility(View.GONE);
		}

		if (mAuthorPic != null) {
			// A null or empty picture URL falls back to an identicon URL built from the creator's
			// user id. The placeholder covers the time the image is loading, and the fallback
			// covers a null load.
			if (announcement.createdByUserPic != null && !announcement.createdByUserPic.isEmpty()) {
				String image = ImageUtils.transformForAvatarSmall(announcement.createdByUserPic);
				Glide.with(itemView.getContext()).load(image)
						.placeholder(R.drawable.im_user_placeholder)
						.fallback(R.drawable.im_user_placeholder)
						.into(mAuthorPic);
			} else {
				String image = ImageUtils.getIdenticonUrl(announcement.createdByUserId, 55);
				Glide.with(itemView.getContext()).load(image)
						.placeholder(R.drawable.im_user_placeholder)
						.fallback(R.drawable.im_user_placeholder)
						.into(mAuthorPic);
			}
			mAuthorPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserController.openProfileForUser(mAuthorPic.getContext(), announcement.getAuthor());
				}
			});
		}

		if (mAuthorName != null) {
			mAuthorName.setText(itemView.getResources().getString(R.string.by) + " " + announcement.createdByUserName);
		}

		mBtnReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.get().onClickViewDetail(v.getContext(), announcement);
			}
		});

		String videoThumb = ImageUtils.transformForListing(announcement.thumbnailUrl);
		Glide.with(itemView.getContext()).load(videoThumb).into(mAnnouncementThumb);
		Log.v(LogUtils.tag(this), "Announcement url: " + videoThumb);

		// The counter shows only for two or more. For example, 3 yields the plural string
		// formatted with 3, while 0 or 1 hides the view.
		if(nNewerAnnouncements > 1) {
			mTxtNumber.setText(mTxtNumber.getContext().getResources()
					.getQuantityString(R.plurals.announcement_home_counter,
							nNewerAnnouncements, nNewerAnnouncements));
			mTxtNumber.setVisibility(View.VISIBLE);
		} else {
			mTxtNumber.setVisibility(View.GONE);
		}

		// In compact rows the whole item starts the video, while full cards limit this to the
		// thumbnail.
		if(isSmall) {
			mMain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The reference goes into the static field before the delegate is called, so
					// the field holds the most recently tapped announcement.
					HomeController.sLastAnnouncementReference = announcement.reference_id;
					delegate.get().onVideoClick(v.getContext(), announcement, false);
				}
			});
		} else {
			mAnnouncementThumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeController.sLastAnnouncementReference = announcement.reference_id;
					delegate.get().onVideoClick(mMain.getContext(), announcement, false);
				}
			});
			if (mReward != null) {
				mReward.setText(mReward.getContext().getResources()
						.getQuantityString(R.plurals.announcement_award_value,
								announcement.reward, announcement.reward));
			}
			mTxtVideoDuration.setText(DateUtils.formatMinuteSeconds(announcement.videoDuration));
			// getRemainingDays supplies both the plural quantity and the number formatted into it.
			mEndDate.setText(mMain.getResources()
					.getQuantityString(R.plurals.announcement_days_left, announcement.getRemainingDays(),
									   announcement.getRemainingDays()));

            // The ribbon color and text are shown or hidden together, following isNew, and both
            // branches reset them for recycled rows.
            if (announcement.isNew) {
                mRibbonColor.setVisibility(View.VISIBLE);
                mRibbonText.setVisibility(View.VISIBLE);
            } else {
                mRibbonColor.setVisibility(View.GONE);
                mRibbonText.setVisibility(View.GONE);
            }
		}
	}

}
