/*
 * Holds the views of one voting row and fills them from an announcement entry. bind tags the row
 * with its entry for the click handler and shows the group title only for multi-announcements. It
 * then writes the title and count of new videos, and loads the thumbnail or a placeholder.
 */
package com.ke.retailheroes.ui.announcement.votemore;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.announcement.AvailableAnnouncementsToVote;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.retailheroes.util.os.LogUtils;

/**
 * Clase de definicion de vistas para las noticias
 */
public class VoteMoreHolder extends RecyclerView.ViewHolder {

	// vistas
	public TextView txtAnnTitle;
	public TextView txtMultiAnnTitle;
	public TextView txtNewVideos;
	public ImageView imgThumbnail;

	/**
	 * Busca y asigna las vistas
	 */
	public VoteMoreHolder(View itemView) {
		super(itemView);

		txtAnnTitle = (TextView) itemView.findViewById(R.id.txt_title);
		txtMultiAnnTitle = (TextView) itemView.findViewById(R.id.txt_multiann_title);
		txtNewVideos = (TextView) itemView.findViewById(R.id.txt_new_videos);

		imgThumbnail = (ImageView) itemView.findViewById(R.id.img_video_thumbnail);
	}

	public void bind(AvailableAnnouncementsToVote availableAnnouncement) {
		// referencia a la noticia empleada par el manejador de clicks
		itemView.setTag(availableAnnouncement);

		// lleno las vistas comunes
		if (availableAnnouncement.isMultiAnnouncement()) {
			txtMultiAnnTitle.setVisibility(View.VISIBLE);
			txtMultiAnnTitle.setText(availableAnnouncement.getMainAnnouncemenTitle());
		} else {
			// INVISIBLE keeps the title's space so single and multi rows keep one layout height,
			// and a recycled row that once showed a group title gets it hidden here.
			txtMultiAnnTitle.setVisibility(View.INVISIBLE);
		}
		txtAnnTitle.setText(availableAnnouncement.getAnnouncement().title);
		txtNewVideos.setText("Nuevos videos: " + availableAnnouncement.getTotalAvailableVideos());

		// lleno la imagen de miniatura de la noticia
		String thumbNail = ImageUtils.transformForListing(availableAnnouncement.getAnnouncement().thumbnailUrl);
		if (thumbNail != null && !thumbNail.isEmpty()) {
			Glide.with(imgThumbnail.getContext()).load(thumbNail).into(imgThumbnail);
		} else {
			LogUtils.w(this, "No thumbnail for announcement: " + availableAnnouncement.getAnnouncement());
			imgThumbnail.setImageResource(R.drawable.im_video_placeholder);
		}
	}
}
