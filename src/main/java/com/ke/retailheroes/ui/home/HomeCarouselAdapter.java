/*
 * Shows home-screen content as a horizontal list of cards. There are cards for corporate videos,
 * announcements, topics of interest and tips, plus placeholder cards and one archive container
 * card at the end. getItemViewType maps each position to a type constant. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder hands the item to that holder. The item count
 * and the type of each position both come from the shared HomeContent, so after any change to it
 * the adapter must be notified before RecyclerView asks again. The sizeType field picks the small
 * or large layout for every card type.
 */
package com.ke.retailheroes.ui.home;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.model.home.HomeContent;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.ui.delegates.AnnouncementClickDelegate;
import com.ke.retailheroes.ui.delegates.CorpVideoClickDelegate;
import com.ke.retailheroes.ui.home.views.AnnouncementViewHolder;
import com.ke.retailheroes.ui.home.views.ContainerViewHolder;
import com.ke.retailheroes.ui.home.views.CorporateVideoViewHolder;
import com.ke.retailheroes.ui.home.views.TipsViewHolder;
import com.ke.retailheroes.ui.home.views.TopicOfinterestViewHolder;
import com.ke.retailheroes.util.datastructure.MultiItemHashtable;
import com.ke.retailheroes.util.os.LogUtils;

public class HomeCarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values for sizeType: SMALL selects the compact layouts, and any other value selects the
     * large ones.
     */
    public static final int SMALL = 1;
    public static final int LARGE = 2;
    private int sizeType;
    private HomeContent mDataset;

    /**
     * View types come in pairs, a large one and a _SMALL one. getItemViewType returns the _SMALL
     * variant when sizeType is SMALL. onCreateViewHolder treats both members of a pair alike and
     * takes the layout size from sizeType itself.
     */
    public static final int TYPE_ANNOUNCEMENT = 0;
    public static final int TYPE_ANNOUNCEMENT_NO_ITEMS = 1;
    public static final int TYPE_NEW_VIDEO = 2;
    public static final int TYPE_TIPS = 3;
    public static final int TYPE_ANNOUNCEMENT_SMALL = 4;
    public static final int TYPE_ANNOUNCEMENT_NO_ITEMS_SMALL = 5;
    public static final int TYPE_NEW_VIDEO_SMALL = 6;
    public static final int TYPE_TIPS_SMALL = 7;
    public static final int TYPE_CORP_VIDEO = 8;
    public static final int TYPE_CORP_VIDEO_SMALL = 9;
    public static final int TYPE_CORP_VIDEO_NO_ITEMS = 10;
    public static final int TYPE_CORP_VIDEO_NO_ITEMS_SMALL = 11;
    public static final int TYPE_CONTAINER = 12;
    public static final int TYPE_CONTAINER_SMALL = 13;
    public static final int TYPE_TOPIC_OF_INTEREST = 14;
    public static final int TYPE_TOPIC_OF_INTEREST_SMALL = 15;

    /**
     * Number of extra views added to the item count; the single archive container card is the one
     * that accounts for it.
     */
    private int aditionalStaticViews = 1;


    public MultiItemHashtable<Long, Announcement> announcementMContent = new MultiItemHashtable<>();


    public AnnouncementClickDelegate onVideoClickListener;
    public CorpVideoClickDelegate onCorpVideoClickListener;

    public HomeCarouselAdapter(HomeContent content, AnnouncementClickDelegate onVideoClickListener, CorpVideoClickDelegate onCorpVideoClickListener, int sizeType) {
        super();
        // A null content is replaced by an empty HomeContent, so the count and type methods can
        // read items at once.
        mDataset = content != null ? content : new HomeContent();
        this.onVideoClickListener = onVideoClickListener;
        this.onCorpVideoClickListener = onCorpVideoClickListener;
        this.sizeType = sizeType;
    }

    /**
     * Unlike the constructor, this stores the argument as is and calls no notify method. The list
     * shows the new content only after a notify call made elsewhere.
     */
    public void setContent(HomeContent content) {
        mDataset = content;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        // Layout size follows the current sizeType rather than viewType, so a type computed before
        // setSizeType still inflates the layout for the current size.
        boolean small = (sizeType == SMALL);

        switch (viewType) {
            case TYPE_CORP_VIDEO_SMALL:
            case TYPE_CORP_VIDEO :
                Log.v(LogUtils.tag(this), "Creating holder for CORP view");
                v = LayoutInflater.from(parent.getContext()).inflate((small) ? R.layout.view_home_corporatemessage_small:R.layout.view_home_corporatemessage, parent, false);
                holder = new CorporateVideoViewHolder(v, onCorpVideoClickListener, small);
                break;

            case TYPE_CORP_VIDEO_NO_ITEMS_SMALL:
            case TYPE_CORP_VIDEO_NO_ITEMS : {
                Log.v(LogUtils.tag(this), "Creating holder for empty corpvideo view");
                v = LayoutInflater.from(parent.getContext()).inflate((small) ?R.layout.view_home_corporatemessage_empty_small : R.layout.view_home_corporatemessage_empty, parent, false);
                // Placeholder cards get a plain ViewHolder because nothing is bound to them;
                // onBindViewHolder has no case for these types. A tap only shows a short toast.
                holder = new RecyclerView.ViewHolder(v) {
                };
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(view.getContext(), R.string.home_corporatemessage_empty_1, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            }

            case TYPE_TIPS_SMALL:
            case TYPE_TIPS: {
                Log.v(LogUtils.tag(this), "Creating holder for tips view");
                v = LayoutInflater.from(parent.getContext()).inflate((small) ?R.layout.view_home_tips_small : R.layout.view_home_tips, parent, false);
                holder = new TipsViewHolder(v, small);
                break;
            }
            case TYPE_ANNOUNCEMENT_SMALL:
            case TYPE_ANNOUNCEMENT: {
                Log.v(LogUtils.tag(this), "Creating holder for announcement view");
                v = LayoutInflater.from(parent.getContext()).inflate((small) ?R.layout.view_home_announcement_small : R.layout.view_home_announcement_one, parent, false);

                holder = new com.ke.retailheroes.ui.home.views.AnnouncementViewHolder(v, onVideoClickListener,small);
                break;
            }
            case TYPE_ANNOUNCEMENT_NO_ITEMS_SMALL:
            case TYPE_ANNOUNCEMENT_NO_ITEMS: {
                Log.v(LogUtils.tag(this), "Creating holder for empty announcement view");
                v = LayoutInflater.from(parent.getContext()).inflate((small) ?R.layout.view_home_announcement_empty_small : R.layout.view_home_announcement_empty, parent, false);
                holder = new RecyclerView.ViewHolder(v) {

                };
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(view.getContext(), R.string.home_announcements_clic_no_items, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            }
            case TYPE_CONTAINER_SMALL :
            case TYPE_CONTAINER: {
                Log.v(LogUtils.tag(this), "Creating holder for container view");
                v = LayoutInflater.from(parent.getContext()).inflate((small) ?R.layout.view_home_archive_small : R.layout.view_home_archive_big, parent, false);
                holder = new ContainerViewHolder(v, small);
                break;
            }
            case TYPE_TOPIC_OF_INTEREST_SMALL :
            case TYPE_TOPIC_OF_INTEREST :{
                Log.v(LogUtils.tag(this), "Creating holder for TOFI view");
                v = LayoutInflater.from(parent.getContext()).inflate((small) ?R.layout.view_home_tofi_small : R.layout.view_home_tofi, parent, false);
                holder = new TopicOfinterestViewHolder(v);
                break;
            }
        }

        return holder;
    }

    /**
     * The container card always takes the last slot. For example, with 6 positions in total it
     * sits at position 5.
     */
    private int getInitialPositionForContainer(){
        return getItemCount() -1;
    }

    @Override
    public int getItemViewType(int position) {

        // Worked case: 3 items, with hasCorpVideos and hasAnnouncements both false, gives a count
        // of 1+3+1+1 = 6. Positions 0-2 are items, 3 is the empty corporate-video card, 4 is the
        // empty announcement card and 5 is the container.
        int actualPosition = getActualPosition(position);
        boolean small = (sizeType == SMALL);

        if (actualPosition < mDataset.items.size()) {
            if (mDataset.items.get(actualPosition) instanceof CorporateVideo) {
                return (small)? TYPE_CORP_VIDEO_SMALL : TYPE_CORP_VIDEO;
            } else if (mDataset.items.get(actualPosition) instanceof Announcement) {
                return (small)? TYPE_ANNOUNCEMENT_SMALL : TYPE_ANNOUNCEMENT;
            } else if (mDataset.items.get(actualPosition) instanceof TopicOfInterest) {
                return (small)? TYPE_TOPIC_OF_INTEREST_SMALL : TYPE_TOPIC_OF_INTEREST;
            } else if (mDataset.items.get(actualPosition) instanceof VideoContent) {
                return (small)? TYPE_TIPS_SMALL : TYPE_TIPS;
            }
            // An item of any other class yields -1, which matches no case in onCreateViewHolder or
            // onBindViewHolder.
            return -1;
        }
        else {
            // The container check comes first. Without it, the last slot would fall into the
            // placeholder branches.
            if (actualPosition == getInitialPositionForContainer()) {
                return (small) ? TYPE_CONTAINER_SMALL : TYPE_CONTAINER;
            }
            else if ((actualPosition - mDataset.items.size() == 0) && !mDataset.hasCorpVideos ) {
                return (small)? TYPE_CORP_VIDEO_NO_ITEMS_SMALL : TYPE_CORP_VIDEO_NO_ITEMS;
            }
            else {
                return (small)? TYPE_ANNOUNCEMENT_NO_ITEMS_SMALL : TYPE_ANNOUNCEMENT_NO_ITEMS;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int actualPosition = getActualPosition(position);
        // The type is recomputed here, so the cast in each case matches the class that
        // getItemViewType tested for that position.
        final int itemType = getItemViewType(actualPosition);
        Log.v(LogUtils.tag(this), "Binding holder for position " + actualPosition);

        switch (itemType) {
            case TYPE_CORP_VIDEO_SMALL:
            case TYPE_CORP_VIDEO : {
                ((CorporateVideoViewHolder) holder).bind((CorporateVideo) mDataset.items.get(actualPosition));
                break;
            }
            case TYPE_TIPS_SMALL:
            case TYPE_TIPS: {
                ((TipsViewHolder) holder).bind((VideoContent) mDataset.items.get(actualPosition));
                break;
            }
            case TYPE_ANNOUNCEMENT_SMALL:
            case TYPE_ANNOUNCEMENT: {
                ((AnnouncementViewHolder) holder).bind((Announcement) mDataset.items.get(actualPosition));
                break;
            }
            case TYPE_CONTAINER_SMALL :
            case TYPE_CONTAINER: {
                ((ContainerViewHolder) holder).bind(mDataset.archivedCorpVideos, mDataset.archivedAnnouncements, mDataset.archivedTofis);
                break;
            }
            case TYPE_TOPIC_OF_INTEREST_SMALL :
            case TYPE_TOPIC_OF_INTEREST :{
                ((TopicOfinterestViewHolder) holder).bind((TopicOfInterest) mDataset.items.get(actualPosition));
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return getActualItemCount();
    }

    private int getNumberOfAnnouncementCards() {
        try {
            Announcement.cacheGroup.size();
        } catch (NullPointerException e) {
            return 1;
        }
        return (Announcement.cacheGroup.size() != 0) ? Announcement.cacheGroup.size() : 1;
    }

    /**
     * Get the total number of items, including the static views and the empty placeholders.
     */
    public int getActualItemCount() {
        // Count = 1 container + items + 1 if there are no corporate videos + 1 if there are no
        // announcements. The same formula drives the slot layout in getItemViewType.
        return additionalStaticViews() + mDataset.items.size() +((!mDataset.hasCorpVideos)? 1 : 0) + ((!mDataset.hasAnnouncements? 1 : 0));
    }

    /**
     * Wraps a position into the range 0..count-1; for example, 8 with a count of 6 becomes 2.
     * Positions that RecyclerView passes in are already below getItemCount, so for them the
     * position stays the same.
     */
    public int getActualPosition(int position) {
        return position % getActualItemCount();
    }

    private int additionalStaticViews() {
        return aditionalStaticViews;
    }

    /**
     * notifyDataSetChanged makes RecyclerView ask for view types again, so every card switches
     * between its small and large layout.
     */
    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
        notifyDataSetChanged();
    }
}
