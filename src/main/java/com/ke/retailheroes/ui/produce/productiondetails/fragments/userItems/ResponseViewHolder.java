/*
 * Binds one participant row: the name, the avatar, and either a video button or a group header. A
 * VideoResponse gets a play icon that reflects whether it has a view time and opens the preview on
 * tap. Any other ParticipantStat hides the icon and shows the not-viewed or viewed header when the
 * adapter marks it as the first row of a group. Because holders are reused, each branch sets the
 * visibility of both the icon and the header, and the avatar is always either loaded or reset.
 */
package com.ke.retailheroes.ui.produce.productiondetails.fragments.userItems;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.model.responsedata.ParticipantStat;
import com.ke.retailheroes.model.responsedata.VideoResponse;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.images.ImageUtils;

import java.util.Date;

public class ResponseViewHolder extends RecyclerView.ViewHolder {

    public ImageView mProfileImage;
    public TextView mAuthor;
    public ImageView mSeeVideo;
    public LinearLayout mHeaderLayout;

    public ResponseViewHolder(@NonNull View itemView) {
        super(itemView);

        mProfileImage = (ImageView) itemView.findViewById(R.id.response_image);
        mAuthor = (TextView) itemView.findViewById(R.id.response_author);
        mSeeVideo = (ImageView) itemView.findViewById(R.id.response_answer);
        // Expected to hold at least two TextView children: the group title at index 0 and the
        // count at index 1.
        mHeaderLayout = (LinearLayout) itemView.findViewById(R.id.response_viewed_banner);
    }

    public void bind(ParticipantStat participantStat,
                     boolean isViewedStart, boolean isNotViewedStart,
                     int viewedCounter, int notViewedCounter, boolean isAnnoucement) {

        String picUrl = participantStat.getPicUrl();
        final String userName = participantStat.getName();
        participantStat.getUserId();

        if (participantStat instanceof VideoResponse) {
            final VideoResponse videoResponse = (VideoResponse) participantStat;

            Date viewTimeStamp = videoResponse.getViewTimeStamp();

            // These are captured by the click listener below, hence final; the url is checked for
            // null only when the icon is tapped.
            final String url = videoResponse.getVideo().playUrl;
            final long id = videoResponse.getVideo().id;

            mSeeVideo.setVisibility(View.VISIBLE);
            mHeaderLayout.setVisibility(View.GONE);

            if (viewTimeStamp == null){
                mSeeVideo.setImageResource(R.drawable.ic_videolist_default);
            }
            else {
                mSeeVideo.setImageResource(R.drawable.ic_videolist_watched);
            }

            // Set again on every video bind, so a reused holder never plays the video of an
            // earlier row.
            mSeeVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(url != null) {
                        Bundle args = new Bundle();
                        args.putString("VIDEO_URL", Uri.parse(url).toString());
                        args.putLong("VIDEO_ID", id);
                        args.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);
                        // The user's name is passed as the title; the reference id is 0 and
                        // seeking is allowed.
                        args.putString("VIDEO_TITLE", userName);
                        args.putLong("REFERENCE_ID", 0);
                        args.putBoolean("PARAM_VIDEO_CAN_SEEK", true);

                        Log.d("Preview Video", Uri.parse(url).toString());

                        PreviewController.startPreview(view.getContext(), args, 0);
                        // Only the icon changes here; the response's view time is not updated, so
                        // a later bind picks the icon from the stored timestamp again.
                        mSeeVideo.setImageResource(R.drawable.ic_videolist_watched);
                    }
                    else{
                        Toast.makeText(view.getContext(),
                                Application.getInstance().getString(R.string.video_no_video), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else{

            // Both flags are true when the first entry is already viewed. The viewed check runs
            // first, so the viewed title wins, with the count shown in parentheses, such as (3).
            if ((isViewedStart || isNotViewedStart)){
                mHeaderLayout.setVisibility(View.VISIBLE);

                if(isViewedStart) {
                    ((TextView) mHeaderLayout.getChildAt(0)).setText(
                            Application.getInstance().getString(R.string.have_seen));

                    ((TextView) mHeaderLayout.getChildAt(1)).setText(
                            "("+viewedCounter+")"
                    );
                }
                else{
                    ((TextView) mHeaderLayout.getChildAt(0)).setText(
                            Application.getInstance().getString(R.string.havent_seen));

                    ((TextView) mHeaderLayout.getChildAt(1)).setText(
                            "("+notViewedCounter+")"
                    );
                }
            }
            else {
                mHeaderLayout.setVisibility(View.GONE);
            }
            mSeeVideo.setVisibility(View.GONE);
        }

        // Clearing the view first cancels any Glide load started for the row this holder showed
        // before, so that load cannot later replace the placeholder.
        if (picUrl == null || picUrl.isEmpty()) {
            Glide.with(mProfileImage.getContext()).clear(mProfileImage);
            mProfileImage.setImageResource(R.drawable.im_user_placeholder);
        } else {
            // The URL goes through ImageUtils.transformForAvatarSmall before loading. The
            // placeholder shows while the image loads, and the fallback shows if the model is
            // null.
            String secureUrl = ImageUtils.transformForAvatarSmall(picUrl);
            Glide.with(mProfileImage.getContext())
                    .load(secureUrl)
                    .placeholder(R.drawable.im_user_placeholder)
                    .fallback(R.drawable.im_user_placeholder)
                    .into(mProfileImage);
        }

        mAuthor.setText(userName);
    }
}
