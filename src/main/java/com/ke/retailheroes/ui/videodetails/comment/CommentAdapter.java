package com.ke.retailheroes.ui.videodetails.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Comment;
import com.ke.retailheroes.model.interfaces.Commentable;
import com.ke.retailheroes.ui.general.viewholder.NoContentHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a comment list. When the list is empty it shows one placeholder row instead, so the
 * item count is never zero.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    protected static final int VIEW_TYPE_CONTENT = 0;
    protected static final int VIEW_TYPE_NO_CONTENT = 1;
    public List<Comment> mDataset;

    private boolean firstLoad = true;
    private boolean isComment = false;
    private CommentViewHolder.ActionListener mListener;
    private Commentable parentComment;

    public CommentAdapter(List<Comment> comments, Commentable parentComment, CommentViewHolder.ActionListener listener)
    {
        this.parentComment = parentComment;
        // A null list is replaced by an empty one, so size checks in this class need no null
        // guard.
        this.mDataset = comments == null ? new ArrayList<>() : comments;
        this.mListener = listener;
    }

    public CommentAdapter(List<Comment> comments, boolean isComment)
    {
        this.isComment = isComment;
        this.mDataset = comments == null ? new ArrayList<>() : comments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == VIEW_TYPE_NO_CONTENT)
        {
            View empty = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_comments, parent, false);
            return new NoContentHolder(empty);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        // isComment picks the reply row, which hides the action buttons. Otherwise the row gets
        // the parent and listener that its reply and see-comments buttons call.
        return isComment ? new CommentViewHolder(v, isComment) : new CommentViewHolder(v, parentComment, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (getItemViewType(position) == VIEW_TYPE_NO_CONTENT)
        {
            NoContentHolder itemViewHolder = (NoContentHolder) holder;
            // firstLoad keeps the "no comments" view hidden until setData has run once, so it does
            // not show before the first result arrives.
            if (!firstLoad && mDataset.isEmpty())
            {
                itemViewHolder.noContentView.setVisibility(View.VISIBLE);
            } else
            {
                itemViewHolder.noContentView.setVisibility(View.GONE);
            }
        } else
        {
            Comment comment = mDataset.get(position);
            CommentViewHolder itemViewHolderTrain = (CommentViewHolder) holder;
            itemViewHolderTrain.bind(comment);
        }
    }

    @Override
    public int getItemCount()
    {
        // An empty list still reports one item, the placeholder row. For example, 0 comments gives
        // a count of 1, and 3 comments give 3.
        if (mDataset.size() == 0)
        {
            return 1;
        }
        return mDataset.size();
    }

    /**
     * Return the view type of the item at position for the purposes of view recycling.
     * <p>
     * <p>
     * The default implementation of this method returns 0, making the assumption of
     * a single view type for the adapter. Unlike ListView adapters, types need not
     * be contiguous. Consider using id resources to uniquely identify item view
     * types.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * position. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(int position)
    {
        // Only position 0 of an empty list is the placeholder; every position in a non-empty list
        // is a comment.
        if (position == getFirstItemPosition() && mDataset.size() == 0)
        {
            return VIEW_TYPE_NO_CONTENT;
        } else
        {
            return VIEW_TYPE_CONTENT;
        }
    }

    private int getFirstItemPosition()
    {
        return 0;
    }

    private int getLastItemPosition()
    {
        return mDataset.size() - 1;
    }

    /**
     * This does not notify the RecyclerView, so callers must call notifyDataSetChanged afterwards.
     * A null or empty list still ends the first-load state, so the empty message can appear.
     */
    public void setData(List<Comment> mDataset)
    {
        this.firstLoad = false;
        this.mDataset = mDataset == null ? new ArrayList<>() : mDataset;
    }

    public void addElement(Comment comment)
    {
        // New comments go on top. A full refresh is used because adding to an empty list replaces
        // the placeholder row with a comment row.
        mDataset.add(0, comment);
        notifyDataSetChanged();
    }
}
