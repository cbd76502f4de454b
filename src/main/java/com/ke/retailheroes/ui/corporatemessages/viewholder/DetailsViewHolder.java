/*
 * Fills the detail header row from a CorporateVideo: title, date, description, author, duration,
 * thumbnail and author avatar, with images loaded through Glide. Thumbnail clicks go to a
 * CorpVideoClickDelegate held by weak reference, so the holder does not keep the delegate alive.
 * If the delegate has been collected, the click does nothing.
 */
package com.ke.retailheroes.ui.corporatemessages.viewholder;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.ui.delegates.CorpVideoClickDelegate;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;

import java.lang.ref.WeakReference;

public class DetailsViewHolder extends RecyclerView.ViewHolder {

    /**
     * Read through get() at click time; a null result skips the callback.
     */
    public WeakReference<CorpVideoClickDelegate> delegate;

    public TextView mTitle;
    public TextView mDate;
    public TextView mMessage;
    public TextView mAutor;
    public TextView mTxtVideoDuration;
    public ImageView mImgVideoThumb;

    public View mMain;
    public ImageView mImgAuthorPic;


    public DetailsViewHolder(View itemView, CorpVideoClickDelegate delegate) {
        super(itemView);
        mMain=itemView;
        this.delegate= new WeakReference<>(delegate);

        mTitle =  (TextView)itemView.findViewById(R.id.home_corp_txt_title);
        mDate =  (TextView)itemView.findViewById(R.id.home_corp_txt_date);
        mMessage =  (TextView)itemView.findViewById(R.id.home_corp_txt_message);
        mAutor =  (TextView)itemView.findViewById(R.id.home_corp_txt_autor);
        mImgVideoThumb = (ImageView)itemView.findViewById(R.id.home_corp_img_video);
        mImgAuthorPic = (ImageView)itemView.findViewById(R.id.corpdetail_img_author);
        mTxtVideoDuration=(TextView)itemView.findViewById(R.id.video_txt_duration);
    }


    public void bind(final CorporateVideo video) {
        mTitle.setText(video.title);
        if(video.publishedDate!=null){
            mDate.setText(DateUtils.formatLongDate(video.publishedDate));
        } else{
            // Cleared explicitly so a recycled holder does not keep showing the date of an earlier
            // video.
            mDate.setText("");
        }

        mMessage.setText(video.description);
        mAutor.setText(video.createdByUserName);
        mTxtVideoDuration.setText(DateUtils.formatMinuteSeconds(video.videoDuration));

        String thumnailUrl= ImageUtils.transformForDetailMain(video.thumbnailUrl);
        Glide.with(mImgVideoThumb.getContext()).load(thumnailUrl).into(mImgVideoThumb);

        String profileUrl="";
        // Without an uploaded picture, an identicon built from the user id is loaded at size 80.
        // Otherwise the picture URL is transformed to the small avatar size.
        if(video.createdByUserPic==null || video.createdByUserPic.isEmpty()) {
            profileUrl=ImageUtils.getIdenticonUrl(video.createdByUserId, 80);
            Glide.with(mImgAuthorPic.getContext()).load(profileUrl).into(mImgAuthorPic);
        } else{
            profileUrl= ImageUtils.transformForAvatarSmall(video.createdByUserPic);
            Glide.with(mImgAuthorPic.getContext()).load(profileUrl).into(mImgAuthorPic);
        }

        // A new listener is set on each bind and captures the current video, so a recycled holder
        // opens the video it now shows.
        mImgVideoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video without a URL reports an error to the delegate instead of opening.
                if (video.videoUrl == null) {
                    if(delegate.get() != null) {
                        delegate.get().onVideoClickError(mMain.getContext(), video);
                    }
                    return;
                }
                // Parsed only for the debug log; the delegate receives the video object itself.
                Uri uri = Uri.parse(video.videoUrl);
                Log.d("preview", uri.toString());

                if (delegate.get() != null) {
                    delegate.get().onVideoClick(mMain.getContext(), video);

                }
            }
        });
    }
}
