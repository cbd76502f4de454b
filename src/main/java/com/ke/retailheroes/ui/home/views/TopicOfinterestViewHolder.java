/*
 * Shows one topic of interest as a card in a RecyclerView list, and serves several card layouts.
 * Author picture, author name, description and duration views may be missing from a layout, so
 * bind null-checks each of them. Title, counter and thumbnail views are used without checks, so
 * every layout must provide them. Tapping the author picture opens the author's profile, and
 * tapping the card opens the topic.
 */
package com.ke.retailheroes.ui.home.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.TopicOfInterestController;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.views.circledimageview.CircledImageView;

public class TopicOfinterestViewHolder extends RecyclerView.ViewHolder {

    public TextView mBtnMore;
    public TextView mTitle;
    public TextView mTxtNumber;
    public ImageView mThumb;
    public TextView mTxtVideoDuration;
    public TextView mTxtDescription;
    public CircledImageView mAuthorPic;
    public TextView mAuthorName;

    public TopicOfinterestViewHolder(View itemView) {
        super(itemView);
        mBtnMore = itemView.findViewById(R.id.home_card_more);
        mTitle = itemView.findViewById(R.id.home_card_title);
        mTxtNumber = itemView.findViewById(R.id.home_card_txt_total);
        mTxtVideoDuration = itemView.findViewById(R.id.video_txt_duration);
        mTxtDescription = itemView.findViewById(R.id.home_card_description);
        mThumb = itemView.findViewById(R.id.home_card_thumb);
        mAuthorName = itemView.findViewById(R.id.txt_name);
        mAuthorPic = itemView.findViewById(R.id.img_pic);
    }

    public void bind(final TopicOfInterest tofi) {
        // A null topic returns early and leaves the recycled views with their previous content.
        if(tofi==null)return;
        if(mAuthorPic!=null){
            // createdBy must be non-null whenever the layout has an author picture or author name,
            // since both branches read from it.
            PublicUserInfo _user=tofi.createdBy;
            // A non-empty profile picture URL is loaded at small avatar size; a null or empty one
            // falls back to an identicon built from the user id.
            if(_user.getPicUrl()!=null && !_user.getPicUrl().isEmpty()){
                String urlProfilePic=ImageUtils.transformForAvatarSmall(_user.getPicUrl());
                Glide.with(mAuthorPic.getContext())
                        .load(urlProfilePic)
                        .placeholder(R.drawable.im_user_placeholder)
                        .fallback(R.drawable.im_user_placeholder)
                        .into(mAuthorPic);
            }else{
                String avatarUrl = ImageUtils.getIdenticonUrl(_user.getId(), 55);
                Glide.with(mAuthorPic.getContext())
                        .load(avatarUrl)
                        .placeholder(R.drawable.im_user_placeholder)
                        .fallback(R.drawable.im_user_placeholder)
                        .into(mAuthorPic);
            }
            // Opens the profile of tofi.getAuthor(), which may be a different accessor from the
            // createdBy used for the picture.
            mAuthorPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserController.openProfileForUser(mAuthorPic.getContext(),tofi.getAuthor());
                }
            });

        }

        // The description gets one line when an author name sits under it and two lines when it
        // does not.
        if(mAuthorName!=null){
            mAuthorName.setText(mAuthorName.getResources().getString(R.string.by)+" "+tofi.createdBy.getName());
            if(mTxtDescription!=null){
                mTxtDescription.setMaxLines(1);
            }
        }else{
            if(mTxtDescription!=null){
                mTxtDescription.setMaxLines(2);
            }
        }
        mTitle.setText(tofi.title);
        int totaladded = tofi.getTotalContents();
        // The plural resource is picked by the count and then formatted with the same count, so 1
        // and 5 select different plural forms.
        mTxtNumber.setText(String.format(itemView.getResources().getQuantityString(R.plurals.video_counter, totaladded), totaladded));

        if(mTxtDescription!=null){
            // An empty or null description hides the view with GONE, so it takes no space in the
            // card.
            if(tofi.description!=null && !tofi.description.isEmpty()){
                mTxtDescription.setText(tofi.description);
                mTxtDescription.setVisibility(View.VISIBLE);
            }else{
                mTxtDescription.setVisibility(View.GONE);
            }
        }

        String _imgUrl= ImageUtils.transformForListing(tofi.thumbnailUrl);
        Glide.with(mThumb.getContext()).load(_imgUrl).into(mThumb);

        // Only layouts that include a duration view show the length of the topic's thumbnail
        // video.
        if(mTxtVideoDuration!=null){
            mTxtVideoDuration.setText(DateUtils.formatMinuteSeconds(tofi.thumbnailVideoDuration));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic object captured by this bind is what gets opened, so a later bind
                // replaces the listener with the new topic.
                TopicOfInterestController.openTopicOfInterest(v.getContext(),tofi);
            }
        });
    }
}
