/*
 * Shows mixed search results (users, topics of interest, videos and other path items) in one
 * RecyclerView, choosing a layout for each element by its runtime type. A null element stands for
 * a loading row: addWaiting and removeWaiting put it at the end and take it off while more results
 * load. An empty list yields one no-content row, whose message stays hidden until data has been
 * set once. With range mode on, only the first Range items are shown. Taps open a topic, a user
 * details screen or video playback.
 */
package com.ke.retailheroes.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.VideoController;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.model.interfaces.PathItem;
import com.ke.retailheroes.model.interfaces.SearchUserItem;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.model.user.SearchUser;
import com.ke.retailheroes.ui.general.viewholder.NoContentHolder;
import com.ke.retailheroes.ui.general.viewholder.PathVideoHolder;
import com.ke.retailheroes.ui.paths.topic.PathsController;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.views.circledimageview.CircledImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchGeneralContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_NO_CONTENT = 1;
    public static final int VIEW_TYPE_USER = 2;
    public static final int VIEW_TYPE_TOFI = 3;
    public static final int VIEW_TYPE_TOPIC = 4;
    public static final int VIEW_TYPE_VIDEO = 5;
    public static final int VIEW_TYPE_WAITING = 6;

    /**
     * True until data arrives, which keeps the empty-results message hidden before any search has
     * answered.
     */
    private boolean firstLoad = true;
    private boolean isRange = false;

    /**
     * Cap on visible rows while isRange is set; 5 unless setRange changes it.
     */
    private int Range = 5;

    /**
     * Raw list holding elements of several types, plus null for the loading row.
     */
    private List mDataset;

    public SearchGeneralContentAdapter(ArrayList videos) {
        if (videos == null) {
            videos = new ArrayList<>();
        } else {
            // A non-null initial list counts as loaded, even when empty.
            firstLoad = false;
        }
        mDataset = videos;
    }

    /**
     * Unlike the contacts adapter, no notify call is made here, so the caller must refresh the
     * view.
     */
    public void setData(List videos) {
        firstLoad = false;
        if (videos == null) {
            videos = new ArrayList<>();
        }
        mDataset = videos;
    }

    public void updateData(List videos) {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        // Appends in place to the stored list, which can be the list the caller passed to setData
        // or the constructor.
        mDataset.addAll(videos);
    }

    public void addWaiting() {
        // A null element is rendered as the progress row.
        mDataset.add(null);
    }

    public void removeWaiting() {
        // Drops the last element, so it must follow addWaiting with nothing appended since; on an
        // empty list the index is -1 and the call throws.
        mDataset.remove(mDataset.size() - 1);
    }

    public void setIsRange(Boolean value) {
        isRange = value;
    }

    public void setRange(int value) {
        Range = value;
    }


    @Override
    public int getItemViewType(int position) {
        // Emptiness is checked before any get, so the placeholder position is never looked up;
        // null fails every instanceof check and so reaches the waiting test; any other type gets 0
        // and is drawn as a general path item.
        if (mDataset.isEmpty())
            return VIEW_TYPE_NO_CONTENT;
        else if (mDataset.get(position) instanceof SearchUser)
            return VIEW_TYPE_USER;
        else if (mDataset.get(position) instanceof TopicOfInterest)
            return VIEW_TYPE_TOFI;
        else if (mDataset.get(position) instanceof VideoContent)
            return VIEW_TYPE_VIDEO;
        else if (mDataset.get(position) == null)
            return VIEW_TYPE_WAITING;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Type 0 falls through to the last branch, the general item layout.
        if (viewType == VIEW_TYPE_NO_CONTENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_search_videos, parent, false);
            return new NoContentHolder(v);

        } else if (viewType == VIEW_TYPE_USER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_search_user_item, parent, false);

            UserViewHolder vh = new UserViewHolder(v);
            return vh;

        } else if (viewType == VIEW_TYPE_VIDEO) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_search_item_video, parent, false);

            VideoViewHolder vh = new VideoViewHolder(v, false);
            return vh;
        } else if (viewType == VIEW_TYPE_WAITING) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_path_list_full_white, parent, false);

            ProgressViewHolder vh = new ProgressViewHolder(v);
            return vh;
        } else {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vier_search_item_general, parent, false);

            GeneralViewHolder vh = new GeneralViewHolder(v, false);
            return vh;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);

        if (type == VIEW_TYPE_NO_CONTENT) {
            NoContentHolder no_holder = (NoContentHolder) holder;
            // This row only appears for an empty list, so the message stays hidden before the
            // first data and shows after an empty result.
            if (firstLoad || !mDataset.isEmpty()) {
                no_holder.noContentView.setVisibility(View.GONE);
            } else {
                no_holder.noContentView.setVisibility(View.VISIBLE);
            }
        } else if (type == VIEW_TYPE_TOFI) {

            final TopicOfInterest tofi = (TopicOfInterest) mDataset.get(position);

            GeneralViewHolder verticalItemHolder = (GeneralViewHolder) holder;
            verticalItemHolder.bind(tofi);

            verticalItemHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PathsController.onClickPathItem(v.getContext(), tofi);
                }
            });
        } else if (type == VIEW_TYPE_USER) {

            final SearchUserItem user = (SearchUserItem) mDataset.get(position);

            UserViewHolder verticalItemHolder = (UserViewHolder) holder;
            verticalItemHolder.bind(user);

            verticalItemHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetailsUserScreen(v.getContext(), user);
                }
            });
        } else if (type == VIEW_TYPE_VIDEO) {

            final VideoContent vc = (VideoContent) mDataset.get(position);

            VideoViewHolder vholder = (VideoViewHolder) holder;
            vholder.bind(vc);

            vholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoController.playVideo(vholder.itemView.getContext(), vc);
                }
            });
        } else if (type == VIEW_TYPE_WAITING) {
            ProgressViewHolder vh = (ProgressViewHolder) holder;
            vh.progressBar.setIndeterminate(true);
        } else {
            // Elements that reach this branch must implement PathItem, or the cast throws.
            final PathItem vc = (PathItem) mDataset.get(position);

            GeneralViewHolder verticalItemHolder = (GeneralViewHolder) holder;
            verticalItemHolder.bind(vc);

            verticalItemHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PathsController.onClickPathItem(v.getContext(), vc);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // With range on and Range 5, 12 items show 5 rows, 3 items show 3, and none show the one
        // placeholder row.
        if (isRange) {
            if (!mDataset.isEmpty())
                return Math.min(mDataset.size(), Range);
            else
                return mDataset.size() + 1;
        } else {
            if (!mDataset.isEmpty())
                return mDataset.size();
            else
                return 1;
        }
    }

    public class GeneralViewHolder extends RecyclerView.ViewHolder {

        TextView courseName;

        public GeneralViewHolder(View v, boolean twoColumns) {
            super(v);
            courseName = (TextView) v.findViewById(R.id.search_item_general_title);
        }

        public void bind(PathItem vc) {
            courseName.setText(vc.getTitle());
        }

        public void setOnClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }

    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        CircledImageView profile_pic;

        public UserViewHolder(View v) {
            super(v);
            profile_pic = (CircledImageView) v.findViewById(R.id.img_pic);
            name = (TextView) v.findViewById(R.id.txt_name);
        }

        public void bind(SearchUserItem user) {
            name.setText(user.getName());
            // A missing or empty picture URL is replaced by an identicon built from the user id,
            // at the same size of 65.
            if (user.getPic_url() != null && !user.getPic_url().isEmpty()) {
                setUserProfilePic(user.getPic_url(), profile_pic, 65);
            } else {
                setUserProfilePic(ImageUtils.getIdenticonUrl(user.getId(), 65), profile_pic, 65);
            }
        }

        public void setOnClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }

        /**
         * The URL is rewritten for an avatar of the given width before Glide loads it, with the
         * placeholder image shown meanwhile; a null URL loads nothing.
         */
        public void setUserProfilePic(String picUrl, CircledImageView imageView, int width) {
            if (picUrl != null) {
                picUrl = ImageUtils.transformForAvatarWithSize(picUrl, width);
                Glide.with(imageView.getContext())
                        .load(picUrl)
                        .placeholder(R.drawable.im_user_placeholder)
                        .fallback(R.drawable.im_user_placeholder)
                        .into(imageView);
            }
        }
    }

    public class VideoViewHolder extends PathVideoHolder {

        TextView courseName;
        TextView courseNameLabel;

        public VideoViewHolder(View v, boolean twoColumns) {
            super(v, twoColumns);
            courseName = (TextView) v.findViewById(R.id.search_item_video_course);
            courseNameLabel = (TextView) v.findViewById(R.id.search_item_video_course_label);
        }

        public void bind(VideoContent vc) {
            super.bind(vc);
            // The label is made INVISIBLE, so it keeps its space, and the text is cleared so a
            // recycled holder does not show the previous video's course.
            if (vc.course_name == null || vc.course_name.isEmpty()) {
                courseNameLabel.setVisibility(View.INVISIBLE);
                courseName.setText("");
            } else {
                courseNameLabel.setVisibility(View.VISIBLE);
                courseName.setText(vc.course_name);
            }
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.load_progress);
        }
    }

    /**
     * Opens the user details screen with the user passed under the "userTypo" extra.
     */
    public void openDetailsUserScreen(Context context, SearchUserItem user) {
        Intent intent = new Intent(context, SearchNewDetailsUsersScreen.class);
        intent.putExtra("userTypo", user);

        context.startActivity(intent);
    }
}
