/*
 * Holds the views of one history row and fills them from an AcademicHistory.HistoryElement. The
 * constructor looks up the child views once. Each bind call then sets the title, the formatted
 * completion date, the card background, the banner and medal visibility, and a click handler. That
 * handler forwards only current items to a delegate that is held weakly.
 */
package com.ke.retailheroes.ui.profile.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.user.AcademicHistory;
import com.ke.retailheroes.ui.delegates.LearningPathClickDelegate;
import com.ke.retailheroes.util.DateUtils;

import java.lang.ref.WeakReference;

public class HistoricElementViewHolder extends RecyclerView.ViewHolder {

	public TextView mTxtTitle;
	public TextView mTxtDate;
	public View mViewProcessBanner;
	public View mLytBackground;
	public ImageView mImgMedal;

	/**
	 * A weak reference keeps the holder from keeping the delegate alive; once the delegate is
	 * collected, clicks do nothing.
	 */
	public WeakReference<LearningPathClickDelegate> listener;

	public HistoricElementViewHolder(View itemView, LearningPathClickDelegate listener) {
		super(itemView);
		init(itemView);
		this.listener = new WeakReference<>(listener);
	}

	private void init(View view) {
		mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
		mTxtDate = (TextView) view.findViewById(R.id.txt_date);
		mLytBackground = view.findViewById(R.id.lyt_content);
		mViewProcessBanner = view.findViewById(R.id.process_banner);
		mImgMedal = view.findViewById(R.id.img_medal);
	}

	public void bind(final AcademicHistory.HistoryElement item) {
		mTxtTitle.setText(item.title);
		// Holders are recycled, so a missing date must clear the text, or a date from an earlier
		// row would stay visible.
		if (item.completionDate != null)
			mTxtDate.setText(DateUtils.formatLongDate(item.completionDate));
		else
			mTxtDate.setText("");

		if (item.isCurrent) {
			mLytBackground.setBackgroundResource(R.drawable.bkg_card_b);
		} else {
			mLytBackground.setBackgroundResource(R.drawable.bkg_card_g);
		}

		// Both branches set visibility so a recycled holder never keeps the banner from a previous
		// item; only typeId 9 shows it.
		if (item.typeId == 9) {
			mViewProcessBanner.setVisibility(View.VISIBLE);
		} else {
			mViewProcessBanner.setVisibility(View.GONE);
		}

		// The medal follows the same rule as the banner, shown only for typeId 14 and hidden for
		// every other type.
		if (item.typeId == 14) {
			mImgMedal.setVisibility(View.VISIBLE);
		} else {
			mImgMedal.setVisibility(View.GONE);
		}

		mLytBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Items that are not current ignore clicks, even though the listener is attached
				// to every row.
				if (!item.isCurrent) return;
				if (listener.get() != null) {
					listener.get().onClick(item.getItem());
				}
			}
		});
	}
}
