/*
 * Feeds a RecyclerView with one archive category at a time. Row 0 is a header showing the category
 * total, rows 1 to n are the Archivable items, and the row after them is a loading row that asks
 * for the next page when it is bound. The screen hands in the category type, its total and its
 * list through setData. Once a page comes back empty, setFinishedList records the type in a Bundle
 * so that getItemCount drops the loading row for that type. Item clicks send announcements,
 * corporate videos and topics of interest to their own detail screens through the held activity.
 */
package com.ke.retailheroes.ui.home.archiveDialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.controller.TopicOfInterestController;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.model.interfaces.Archivable;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.corporatemessages.MessageActionsScreen;
import com.ke.retailheroes.ui.general.viewholder.EmptyHolder;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.retailheroes.util.list.OnBottomReachedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArchiveContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both reserved view types sit outside the category numbers (6, 10, 13) that content rows
     * return as their view type.
     */
    private static int VIEW_TYPE_LOADING = -1;
    private static int VIEW_TYPE_HEADER = 0;
    /**
     * Captured from the parent in onCreateViewHolder and read by onBindViewHolder and setParams,
     * so it is available once any holder has been created.
     */
    private Context context;


    private int mCurrentType;
    /**
     * This is the same list object the caller passed in. When the controller later appends to that
     * list, only the notify calls are needed to show the new rows.
     */
    private List<? extends Archivable> mDataset;
    /**
     * Held weakly so the adapter does not keep the activity alive; get() can return null once the
     * activity is collected.
     */
    private WeakReference<BaseScreen> parentActivity;
    /**
     * Holds one "saw_all_<type>" flag per category, so finishing one tab's list leaves the loading
     * row in place for the others.
     */
    private Bundle sawAll = new Bundle();
    /**
     * Holds -1 while the server total is not yet known; the header then shows "..." instead of a
     * number.
     */
    private int mCurrentTotal;

    OnBottomReachedListener onBottomReachedListener;

    /**
     * A null list becomes an empty one, so the size() calls in the row arithmetic never see null.
     */
    public ArchiveContentAdapter(ArrayList<Archivable> data, BaseScreen parentActivity) {
        this.mDataset = data == null ? new ArrayList<>() : data;
        this.parentActivity = new WeakReference<>(parentActivity);
    }

    /**
     * Replaces the type, total and list together and redraws every row; tab switches and the first
     * page of a category reach the list this way.
     */
    public void setData(int type, int total, List<? extends Archivable> data) {
        this.mCurrentType = type;
        data = data == null ? new ArrayList<>() : data;
        this.mCurrentTotal = total;
        this.mDataset = data;
        notifyDataSetChanged();
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    // marks the list as complete and removes the loading row
    public void setFinishedList(int type) {
        sawAll.putBoolean("saw_all_" + type, true);
        // The loading row sits at size + 1, after the header and the n items; with 4 items that is
        // position 5.
        notifyItemRemoved(mDataset.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The loading position is checked before the header. With an empty dataset the loader is
        // position 1 and the header is position 0, so the two never overlap.
        if (position == mDataset.size() + 1) {
            return VIEW_TYPE_LOADING;
        } else if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return mCurrentType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        this.context = context;

        View view;


        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.view_archive_total, parent, false);
            return new EmptyHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.load_path, parent, false));
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_archive_videos, parent, false);
            return new ContentHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        Resources res = holder.itemView.getResources();
        if (position == 0) {
            TextView txtTotal = (TextView) holder.itemView.findViewById(R.id.txt_total);
            int textListResName;

            // Type 6 uses the corporate-video plural, type 10 the announcement plural, and any
            // other type, 13 in practice, the topic plural.
            if (mCurrentType == 6) {
                textListResName = R.plurals.corporate_video_name;
            } else if (mCurrentType == 10) {
                textListResName = R.plurals.announcement_name;
            } else {
                textListResName = R.plurals.tofi_name;
            }

            // A total of -1 means the count has not arrived yet. Otherwise, for example, a total
            // of 12 gives "12 " followed by the plural chosen for 12.
            if (mCurrentTotal == -1) {
                txtTotal.setText("... " + res.getQuantityString(textListResName, -1));
            } else {
                txtTotal.setText(mCurrentTotal + " " + res.getQuantityString(textListResName, mCurrentTotal));
            }
            return;
        }

        // Binding the loading row is the paging trigger: each time it is bound, the listener is
        // told to fetch more, with the current item count. The listener must be set before this
        // row appears.
        if (position == mDataset.size() + 1) {
            // add more elements to the list
            onBottomReachedListener.onBottomReached(position - 1);
            return;
        }

        final ContentHolder contentHolder = (ContentHolder) holder;

        // Item rows are shifted by one for the header, so position 1 shows element 0.
        final Archivable element = this.mDataset.get(position - 1);

        String thumbUrl = ImageUtils.transformForListingSmall(element.getThumbnailUrl());

        Glide.with(contentHolder.imgVideo.getContext())
                .load(thumbUrl)
                .placeholder(R.drawable.im_video_placeholder)
                .fallback(R.drawable.im_video_placeholder)
                .into(contentHolder.imgVideo);

        contentHolder.txtBanner.setText(element.getLabelText());
        // getLabelColor is used as a color resource id and resolved through the captured context.
        contentHolder.txtBanner.setBackgroundColor(ContextCompat.getColor(context, element.getLabelColor()));

        contentHolder.txtTitle.setText(element.getTitle());

        // The received timestamp is read as epoch milliseconds by the Date constructor.
        String sentAgo = daysFromDate(new Date(element.getReceivedAtTimestamp()));
        String txtReceived = res.getString(R.string.received, sentAgo);
        contentHolder.txtReceived.setText(txtReceived);

        contentHolder.mArchiveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (element instanceof Announcement) {
                    Announcement announcement = (Announcement) element;
                    AnnouncementController.openAnnouncementDetail(parentActivity.get(), announcement.id);
                } else if (element instanceof CorporateVideo) {
                    // setParams returns null and shows a toast when the video has no URL, so
                    // nothing opens in that case.
                    Bundle extras = setParams(element);
                    if (extras == null) {
                        return;
                    }
                    extras.putSerializable("Content", element);
                    extras.putBoolean("VIDEO_COMPLETED", true);
                    BaseController.showScreen(parentActivity.get(), MessageActionsScreen.class, extras);
                } else if (element instanceof TopicOfInterest) {
                    TopicOfInterestController.openTopicOfInterest(parentActivity.get(), (TopicOfInterest) element);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the header plus the loading row, unless this type is marked finished. Three items
        // give 5 rows, or 4 once the type is finished.
        int mZero = 1;
        int mOne = 1;
        if (sawAll.getBoolean("saw_all_" + mCurrentType, false)) {
            mOne = 0;
        }
        return mDataset.size() + mZero + mOne;
    }

    public String daysFromDate(Date date) {
        return DateUtils.formattedTimeSincePeriod(date, true);
    }

    /**
     * Builds the VIDEO_URL, VIDEO_ID and VIDEO_TITLE extras for an announcement or a corporate
     * video, and returns an empty Bundle for any other object. When the video URL is missing, it
     * shows a short toast and returns null.
     */
    public Bundle setParams(Object item) {

        Bundle extras = new Bundle();

        if (item instanceof Announcement) {
            Announcement a = (Announcement) item;
            if (a.videoUrl == null) {
                Toast.makeText(context, Application.getInstance().getString(R.string.video_no_video), Toast.LENGTH_SHORT).show();
                return null;
            }

            extras.putString("VIDEO_URL", a.videoUrl);
            extras.putLong("VIDEO_ID", a.id);
            extras.putString("VIDEO_TITLE", a.title);
        } else if (item instanceof CorporateVideo) {
            CorporateVideo c = (CorporateVideo) item;
            if (c.videoUrl == null) {
                Toast.makeText(context, Application.getInstance().getString(R.string.video_no_video), Toast.LENGTH_SHORT).show();
                return null;
            }

            extras.putString("VIDEO_URL", c.videoUrl);
            extras.putLong("VIDEO_ID", c.id);
            extras.putString("VIDEO_TITLE", c.title);
        }

        return extras;
    }


    /**
     * Caches the child views of one item row, so binding only sets the text, color, image and
     * click handler.
     */
    public static class ContentHolder extends RecyclerView.ViewHolder {
        public LinearLayout mArchiveItem;
        public TextView txtBanner;
        public TextView txtTitle;
        public TextView txtReceived;
        public ImageView imgVideo;

        public ContentHolder(View itemView) {
            super(itemView);
            mArchiveItem = (LinearLayout) itemView.findViewById(R.id.layout_archive_container);
            txtBanner = (TextView) itemView.findViewById(R.id.archive_video_item_banner);
            txtTitle = (TextView) itemView.findViewById(R.id.archive_video_txt_title);
            txtReceived = (TextView) itemView.findViewById(R.id.archive_video_received);
            imgVideo = (ImageView) itemView.findViewById(R.id.archive_video_img_pic);
        }
    }
}
