/*
 * Binds a topic-of-interest card: title, content count, optional description and a thumbnail
 * loaded with Glide.
 */
package com.ke.retailheroes.ui.general.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.util.images.ImageUtils;

public class TopicOfInterestHolder extends RecyclerView.ViewHolder {

	public TextView mTitle;
	public ImageView mThumb;

	public TextView mTxtTotalComments;
	public TextView mTxtTotalContents;
	public TextView mTxtDescription;

	public TopicOfInterestHolder(View itemView) {
		super(itemView);
		mTitle = itemView.findViewById(R.id.txt_title);
        mTxtDescription = itemView.findViewById(R.id.txt_description);
		mThumb = itemView.findViewById(R.id.img_video);
		mTxtTotalComments = itemView.findViewById(R.id.txt_comments);
		mTxtTotalContents = itemView.findViewById(R.id.txt_contents);

	}

	public void bind(TopicOfInterest item) {

		// A null item returns early, so the views keep whatever a previous bind put in them.
		if (item == null) {
			return;
		}
		// The item is stored as the row tag so click handlers can read it back from the view.
		itemView.setTag(item);
		mTitle.setText(item.title);
		int totalContents = item.getTotalContents();
		// The plural string is fetched without format arguments and then formatted with
		// String.format, using the same count for both the plural choice and the value.
		mTxtTotalContents.setText(String.format(itemView.getResources()
				.getQuantityString(R.plurals.video_counter, totalContents), totalContents));
		// findViewById returns null when the inflated layout has no such view, so this holder also
		// works with layouts that lack a description.
		if(mTxtDescription!=null){
			mTxtDescription.setText(item.description);
		}
		String url = ImageUtils.transformForListing(item.thumbnailUrl);
		// In Glide the placeholder shows while loading, and the fallback shows when the
		// transformed URL is null.
		Glide.with(itemView.getContext()).load(url).placeholder(R.drawable.ic_loading_video)
		     .fallback(R.drawable.ic_loading_video)
		     .into(mThumb);
	}
}
