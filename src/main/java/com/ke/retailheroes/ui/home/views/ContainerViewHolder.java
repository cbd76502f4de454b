/*
 * Binds the archive container row, which shows either a summary of what the archive holds or an
 * empty state. The isSmall flag, set at construction, decides which views are looked up and which
 * branch bind takes. In the compact layout the card's title, button and description fields stay
 * null. Only the corporate video and announcement counts decide between the full and empty states,
 * while the tofi count is only printed. Tapping the row always opens the container through
 * PathsController.
 */
package com.ke.retailheroes.ui.home.views;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.paths.topic.PathsController;

public class ContainerViewHolder extends RecyclerView.ViewHolder {

	protected View view;

	protected boolean isSmall;
	protected TextView mTitle;
	protected ImageView mLogo;
	protected TextView mTitleCard;
	protected TextView mButton;
	protected TextView mDescription;

	public ContainerViewHolder(View itemView, boolean isSmall) {
		super(itemView);
		view = itemView;
		this.isSmall = isSmall;
		mTitle = itemView.findViewById(R.id.archive_text);
		mLogo = itemView.findViewById(R.id.archive_target_icon);
		if(!isSmall) {
			mTitleCard = itemView.findViewById(R.id.container_title);
			mButton = itemView.findViewById(R.id.button_container);
			mDescription = itemView.findViewById(R.id.container_description);
		}
	}

	public void bind(int corporateVideoCount, int announcementCount, int tofiCount) {
		// For example, 0 videos, 0 announcements and 5 tofis give the empty state, while 1 video
		// and 0 announcements give the full one.
		if (corporateVideoCount + announcementCount > 0) {
			if(isSmall) {
				mTitle.setText(R.string.calls_and_announcements);
				view.findViewById(R.id.archive_small_arrow).setVisibility(View.VISIBLE);
			} else {
				String announcement = itemView.getResources().getQuantityString(R.plurals.announcement,
						announcementCount, announcementCount);
				String corpVideos = itemView.getResources().getQuantityString(R.plurals.corporate_videos,
						corporateVideoCount, corporateVideoCount);

				// The count is added by hand because this plural is fetched without format
				// arguments, and the word is then lowercased.
				String tofis = tofiCount + " " + itemView.getResources().getQuantityString(R.plurals.tofi_name, tofiCount).toLowerCase();

				// The summary has three lines: announcements, corporate videos, then tofis.
				mTitle.setText(announcement + "\n" + corpVideos + "\n" + tofis);
				mButton.setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.container_full).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.container_empty).setVisibility(View.GONE);
				itemView.findViewById(R.id.mask_container_alpha).setVisibility(View.GONE);
			}
		} else {
			if(isSmall) {
				// The compact empty state swaps in the collapsed empty icon, hides the arrow and
				// shows the empty description text.
				Drawable d = view.getResources().getDrawable(R.drawable.ic_archivo_empty_collapsed);
				view.findViewById(R.id.archive_small_arrow).setVisibility(View.GONE);
				mLogo.setImageDrawable(d);
				mTitle.setText(R.string.container_description_text);
			} else {
				itemView.findViewById(R.id.container_full).setVisibility(View.GONE);
				mButton.setVisibility(View.GONE);
				itemView.findViewById(R.id.container_empty).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.mask_container_alpha).setVisibility(View.VISIBLE);
			}
		}

		// The listener is registered in both states, so even an empty archive opens on tap.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PathsController.onClickContainer(itemView.getContext());
			}
		});
	}

}
