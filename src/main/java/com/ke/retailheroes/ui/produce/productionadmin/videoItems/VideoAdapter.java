/*
 * Drives the management list that shows either announcements or corporate videos. A statistics
 * header sits at position 0, an optional row for a video whose upload did not finish sits at
 * position 1, and the data rows follow. One of the two setters fixes the mode, the totals and the
 * list, and extraContent records how many leading rows precede the data so that binding can turn
 * an adapter position into a list index. Pending-upload flags are read from stored preferences
 * when the adapter is built, are dropped when the list already holds that video's URL, and are
 * cleared by the delete and retry actions on the pending row.
 */
package com.ke.retailheroes.ui.produce.productionadmin.videoItems;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedAnnouncementPreferences;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedCorporateMessagePreferences;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.ui.produce.NoUploadedHolder;
import com.ke.retailheroes.ui.produce.productionadmin.AnnouncementVideoListFragment;
import com.ke.retailheroes.ui.produce.productionadmin.CorpVideoListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Video Item adapter
 * <p>
 * Mainly handles the binding of announcements and corp videos.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_VIDEO = 1;
    public static final int VIEW_TYPE_NO_UPLOADED = 2;

    /**
     * Raw list of Announcement or CorporateVideo items; it stays null until a setter gives it a
     * list, a case getItemCount treats separately.
     */
    private List mData;
    Fragment context;

    private int totalCreated;
    private int totalReach;

    /**
     * First list index of each announcement status; Integer.MAX_VALUE means none was found, since
     * no index can equal it in showStatus.
     */
    private int pendingAnnouncementPos = Integer.MAX_VALUE, activeAnnouncementPos = Integer.MAX_VALUE, closedAnnouncementPos = Integer.MAX_VALUE;
    private boolean isCorpVideo = false;
    /**
     * Rows before the first data item: 1 for the header alone, 2 when the pending-upload row is
     * also shown.
     */
    private int extraContent = 1;
    private boolean isAnnouncementNoUploaded = false, isCorporateMessageNoUploaded = false;

    public VideoAdapter(Fragment context) {
        // Both flags are read from preferences once here and afterwards are only lowered by the
        // setters and deleteNoUploadedVideo.
        isAnnouncementNoUploaded = isAnnouncementNoUploaded();
        isCorporateMessageNoUploaded = isCorporateMessageNoUploaded();

        this.context = context;
    }

    // Bind data to recyclerview (Announcement)
    public void setAnnouncementData(List data, int totalCreated, int totalReach) {
        // Null yields an empty list, leaving counts and flags as they were, so only the extra rows
        // show. An empty list changes nothing; if mData is still null, getItemCount shows the
        // header and the not-uploaded row when there is a pending upload, else nothing.
        if (data == null) {
            mData = new ArrayList();
        } else if (data.size() > 0) {
            mData = data;
            this.totalCreated = totalCreated;
            this.totalReach = totalReach;
            this.isCorpVideo = false;

            // If there is a no uploaded announcement and it exists in res, then remove the not uploaded view.
            if (isAnnouncementNoUploaded && existsVideo(NoUploadedAnnouncementPreferences.get().getVideoUrl(), data)) {
                isAnnouncementNoUploaded = false;
            }
            // Add an extra content space for if present
            extraContent = isAnnouncementNoUploaded ? 2 : 1;

            // Status positions are recomputed only here, for announcements; showStatus compares
            // data indexes against them.
            getStatusPositions();
        }
    }

    // Bind data to recycler view (Coorp)
    public void setCorpVideoData(List data, int totalCreated, int totalReach) {
        // Unlike the announcement setter, mode and extraContent are set before the null check, so
        // even a null or empty list switches the adapter to corporate mode.
        this.isCorpVideo = true;
        extraContent = isCorporateMessageNoUploaded ? 2 : 1;

        if (data == null) {
            mData = new ArrayList();
        } else if (data.size() > 0) {
            mData = data;
            this.totalCreated = totalCreated;
            this.totalReach = totalReach;

            // If there is a no uploaded corp video and it exists in res, then remove the not uploaded view.
            if (isCorporateMessageNoUploaded && existsVideo(NoUploadedCorporateMessagePreferences.get().getVideoUrl(), data)) {
                isCorporateMessageNoUploaded = false;
                extraContent = isCorporateMessageNoUploaded ? 2 : 1;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The pending row appears only at position 1 and only when the flag for the current mode
        // is set; otherwise position 1 is an ordinary video row.
        boolean noUploadedAnnouncementShow = position == 1 && isAnnouncementNoUploaded && !isCorpVideo;
        boolean noUploadedCorpMessagShow = position == 1 && isCorpVideo && isCorporateMessageNoUploaded;

        boolean noUploadedShow = noUploadedAnnouncementShow || noUploadedCorpMessagShow;

        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (noUploadedShow) {
            return VIEW_TYPE_NO_UPLOADED;
        } else {
            return VIEW_TYPE_VIDEO;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View statsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.management_stats_item, parent, false);
            return new StatsViewHolder(statsView);
        } else if (viewType == VIEW_TYPE_VIDEO) {
            View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_videos, parent, false);
            return new VideoViewHolder(videoView);
        } else if (viewType == VIEW_TYPE_NO_UPLOADED) {
            View noVideoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_not_uploaded, parent, false);
            return new NoUploadedHolder(noVideoView);
        }
        // Reached only for a view type other than the three constants.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                StatsViewHolder viewHolder = (StatsViewHolder) holder;
                bindStatsHolder(viewHolder);
                break;

            case VIEW_TYPE_VIDEO:
                VideoViewHolder contentViewHolder = (VideoViewHolder) holder;
                // The data index is the adapter position minus the leading rows: with the header
                // and the pending row (extraContent 2), position 2 binds mData.get(0).
                contentViewHolder.bind(mData.get(position - extraContent), showStatus(position - extraContent));

                break;

            case VIEW_TYPE_NO_UPLOADED:
                NoUploadedHolder noUploadedHolder = (NoUploadedHolder) holder;
                // The row is hidden first and shown again only if the current mode's flag still
                // holds when it is bound.
                noUploadedHolder.itemView.setVisibility(View.GONE);

                if (isCorporateMessageNoUploaded & isCorpVideo) {
                    noUploadedHolder.itemView.setVisibility(View.VISIBLE);
                    setupNoUploadedView(noUploadedHolder);
                } else if (isAnnouncementNoUploaded & !isCorpVideo) {
                    noUploadedHolder.itemView.setVisibility(View.VISIBLE);
                    setupNoUploadedView(noUploadedHolder);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            // With no list yet, this gives two rows (header and pending upload) when the current
            // mode has a pending upload, else none, so the header never appears on its own here.
            return (isCorpVideo ? isCorporateMessageNoUploaded : isAnnouncementNoUploaded) ? 2 : 0;
        }
        return mData.size() + extraContent;
    }

    /**
     * Method checks if given url exists in given data set
     *
     * @param videoUrl  - The url of video
     * @param allVideos - The list of videos
     * @return true if exists, false otherwise
     */
    private boolean existsVideo(String videoUrl, List allVideos) {

        // The search stops at the first element that is neither model type and then reports false.
        for (Object content : allVideos) {
            if (content instanceof CorporateVideo) {
                if (((CorporateVideo) content).videoUrl.equals(videoUrl))
                    return true;
            } else if (content instanceof Announcement) {
                if (((Announcement) content).videoUrl.equals(videoUrl))
                    return true;
            } else {
                return false;
            }
        }

        return false;
    }

    private void bindStatsHolder(StatsViewHolder viewHolder) {
        viewHolder.bind(isCorpVideo, totalCreated, totalReach);
    }

    private void getStatusPositions() {

        // Reset first so positions from an earlier list do not carry over.
        pendingAnnouncementPos = Integer.MAX_VALUE;
        activeAnnouncementPos = Integer.MAX_VALUE;
        closedAnnouncementPos = Integer.MAX_VALUE;

        for (int i = 0; i < mData.size(); i++) {
            // Every element is cast to Announcement, so this runs only from the announcement
            // setter.
            Announcement ann = (Announcement) mData.get(i);

            if (ann.status.equals("pending")) {
                // Indexes only rise, so the first item of each status is the one kept.
                pendingAnnouncementPos = i < pendingAnnouncementPos ? i : pendingAnnouncementPos;
            } else if (ann.status.equals("active")) {
                activeAnnouncementPos = i < activeAnnouncementPos ? i : activeAnnouncementPos;
            } else if (ann.status.equals("closed")) {
                closedAnnouncementPos = i < closedAnnouncementPos ? i : closedAnnouncementPos;
                // Scanning ends at the first closed item. For statuses [pending, pending, active,
                // closed] this gives 0, 2 and 3, and with extraContent 1 the status lines appear
                // at adapter positions 1, 3 and 4.
                break;
            }
        }
    }

    private boolean showStatus(int position) {
        // True only for the first pending, active or closed item, so a status line marks where
        // each group starts.
        return (pendingAnnouncementPos == position || activeAnnouncementPos == position || closedAnnouncementPos == position);
    }


    private void setupNoUploadedView(final NoUploadedHolder holder) {
        // Listeners are set on every bind, replacing those from any earlier bind of this holder.
        holder.mRetryLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryNoUploadedVideo(view);
            }
        });

        holder.mDeleteLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteNoUploadedVideo();
            }
        });
    }


    /**
     * Method deletes no uploaded video
     */
    public void deleteNoUploadedVideo() {
        if (isCorpVideo) {
            NoUploadedCorporateMessagePreferences.clearPreferences();
            isCorporateMessageNoUploaded = false;
        } else {
            NoUploadedAnnouncementPreferences.clearPreferences();
            isAnnouncementNoUploaded = false;
        }

        // Reset no uploaded item and the extra size buffer
        extraContent = 1;
        // The pending row disappears and data rows shift up by one, so the whole list is redrawn
        // rather than a single row.
        notifyDataSetChanged();
    }

    /**
     * Method retries upload of video
     */
    private void retryNoUploadedVideo(View v) {
        // The fragment given to the constructor must be the list fragment of the current mode for
        // this cast to succeed.
        if (isCorpVideo) {
            ((CorpVideoListFragment) context).retryNoUploadedCorpVideo();
        } else {
            ((AnnouncementVideoListFragment) context).retryNoUploadAnnouncement();
        }

        // The fragment's retry runs before the stored entry and flag are cleared, and clearing
        // them also removes the pending row.
        deleteNoUploadedVideo();
    }

    private boolean isAnnouncementNoUploaded() {

        return NoUploadedAnnouncementPreferences.isAnnouncementNoUploaded();
    }

    private boolean isCorporateMessageNoUploaded() {

        return NoUploadedCorporateMessagePreferences.isCorporateMessageNoUploaded();
    }

    /**
     * Lets callers map between adapter positions and data indexes the same way onBindViewHolder
     * does.
     */
    public int getExtraContent() {
        return extraContent;
    }
}
