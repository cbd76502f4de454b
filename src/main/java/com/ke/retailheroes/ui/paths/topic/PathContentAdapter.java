/*
 * RecyclerView adapter for a list of PathItem. It chooses a layout and holder from each item's
 * runtime class. An empty list is shown as a single no-content row, whose message stays hidden
 * until data has been supplied at least once. isProcess is passed to holders when they are created
 * and also changes the empty row's background. A tap on a blocked item shows a toast; a tap on any
 * other item goes to PathsController with the current isParentCertification flag.
 */
package com.ke.retailheroes.ui.paths.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.content.QuizContent;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.model.interfaces.PathItem;
import com.ke.retailheroes.model.tofi.TofiContent;
import com.ke.retailheroes.ui.general.viewholder.ContentTopicHolder;
import com.ke.retailheroes.ui.general.viewholder.ContentVideoHolder;
import com.ke.retailheroes.ui.general.viewholder.IPathViewHolder;
import com.ke.retailheroes.ui.general.viewholder.NoContentHolder;
import com.ke.retailheroes.ui.general.viewholder.PathVideoHolder;
import com.ke.retailheroes.ui.general.viewholder.QuizHolder;

import java.util.ArrayList;
import java.util.List;

public class PathContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * True only when the adapter was built with a null list and setData has not been called yet.
     * While it is true, the empty row hides its message.
     */
    private boolean firstLoad = true;
    private boolean isProcess;
    private boolean isParentCertification;
    private List<? extends PathItem> mDataset;
    public static final int VIEW_TYPE_CONTENT = 0;
    public static final int VIEW_TYPE_NO_CONTENT = 1;
    public static final int VIEW_TYPE_VIDEO = 2;
    public static final int VIEW_TYPE_QUIZ = 3;
    public static final int VIEW_TYPE_TOFI_VIDEO = 4;



    /**
     * A null list is replaced with an empty one, so the other methods never see null.
     */
    public PathContentAdapter(List<? extends PathItem> datalist) {
        if (datalist == null) {
            datalist = new ArrayList<>();

        } else {
            firstLoad = false;
        }
        mDataset = datalist;

    }

    /**
     * Raises no change notification, so the caller must refresh the view. Holders that already
     * exist keep the isProcess value they were created with.
     */
    public void setData(List<? extends PathItem> datalist, boolean isProcess) {
        firstLoad = false;
        if (datalist == null) {
            datalist = new ArrayList<>();
        }
        mDataset = datalist;
        this.isProcess = isProcess;

    }
    @Override
    public int getItemViewType(int position) {
        // With an empty list, position 0 is the single row that getItemCount reports.
        if (mDataset.size() == 0) {
            return VIEW_TYPE_NO_CONTENT;
        }
        PathItem item = mDataset.get(position);

        // The checks run in order, so an item that is an instance of more than one of these
        // classes gets the first matching type.
        if(item instanceof QuizContent) { return VIEW_TYPE_QUIZ; }
        else if(item instanceof VideoContent) { return VIEW_TYPE_VIDEO; }
        else if(item instanceof TofiContent) { return VIEW_TYPE_TOFI_VIDEO; }

        return VIEW_TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NO_CONTENT) {
            View noContentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_path, parent, false);
            RecyclerView.ViewHolder vh = new NoContentHolder(noContentView);
            return vh;

        } else if(viewType == VIEW_TYPE_QUIZ){
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_quizz_mainpath, parent, false);
            RecyclerView.ViewHolder vh = new QuizHolder(contentView, isProcess);
            return vh;

        } else if(viewType == VIEW_TYPE_VIDEO){
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_path_videopath, parent, false);
            return new ContentVideoHolder(contentView, isProcess);
        } else if(viewType == VIEW_TYPE_TOFI_VIDEO){
            // Uses the same layout as VIEW_TYPE_VIDEO but a different holder.
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_path_videopath, parent, false);
            return new PathVideoHolder(contentView, isProcess);

        } else {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_path_mainpath, parent, false);
            RecyclerView.ViewHolder vh = new ContentTopicHolder(contentView, isProcess);
            return vh;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_NO_CONTENT) {
            NoContentHolder noContentHolder = (NoContentHolder) holder;

            // This branch runs only for an empty list, so the message depends on firstLoad alone.
            // Built with null, the message is hidden; after setData(null, false) it becomes
            // visible.
            if (firstLoad || !mDataset.isEmpty()) {
                noContentHolder.noContentView.setVisibility(View.GONE);
            } else {
                noContentHolder.noContentView.setVisibility(View.VISIBLE);
            }

            if (this.isProcess) {
                noContentHolder.itemView.setBackground(ContextCompat.getDrawable(noContentHolder.itemView.getContext(), R.drawable.bkg_list_footer_process));
            }

        } else {
            final PathItem item = mDataset.get(position);
            IPathViewHolder contentHolder = (IPathViewHolder)holder;
            contentHolder.bind(item);
            // A list with one item marks that row as both header and footer.
            contentHolder.setFooterOrHeader(position == 0, position == mDataset.size() - 1);
            contentHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isBlocked()) {
                        Toast.makeText(v.getContext(), R.string.path_blocked_title, Toast.LENGTH_SHORT).show();

                    } else {
                        // isParentCertification is read at tap time, so a later
                        // setIsParentCertification call affects rows that are already bound.
                        PathsController.onClickPathItem(v.getContext(), item, isParentCertification);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list, which keeps room for the no-content row.
        return mDataset.isEmpty() ? 1 : mDataset.size();
    }

    private int getFirstItemPosition() {
        return 0;
    }

    private int getLastItemPosition() {
        return mDataset.size() - 2;
    }

    public void setIsParentCertification(boolean isParentCertification) {
        this.isParentCertification = isParentCertification;
    }
}
