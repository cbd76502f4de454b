/*
 * Shows top-level forum comments, each with its replies nested in an inner RecyclerView, plus one
 * placeholder row when the list is empty. With an empty list the item count is still one, and
 * position 0 uses the no-content type. That row's view stays hidden until updateDataSet has run
 * once, so the empty state appears only after a real load. Reply taps go to the callback given at
 * construction; updateDataSet replaces the list and addElement inserts at the top, and both redraw
 * every row.
 */
package com.ke.retailheroes.ui.forumcomments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.model.Comment;
import com.ke.retailheroes.ui.general.viewholder.NoContentHolder;
import com.ke.retailheroes.ui.videodetails.comment.CommentViewHolder;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.views.circledimageview.CircledImageView;

import java.util.List;

public class ForumCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int VIEW_TYPE_CONTENT = 0;
    protected static final int VIEW_TYPE_NO_CONTENT = 1;
    /**
     * Starts true so that the initial empty list shows a hidden placeholder instead of the
     * empty-comments message.
     */
    private boolean firstLoad = true;
    /**
     * The list is held by reference, and addElement inserts into it, so it must be a mutable list.
     */
    public List<Comment> comments;
    /**
     * May be null, which replyComment tolerates by doing nothing on reply taps.
     */
    private CommentViewHolder.ActionListener callback;

    public ForumCommentsAdapter(List<Comment> comments, CommentViewHolder.ActionListener callback) {
        this.comments = comments;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NO_CONTENT) {
            return new NoContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_comments, parent, false));
        } else {
            return new ForumCommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_forum_comment, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row type is worked out again from the position rather than from the holder, so the
        // cast below matches what onCreateViewHolder built for that type.
        if (getItemViewType(position) == VIEW_TYPE_NO_CONTENT) {
            NoContentHolder noContentHolder = (NoContentHolder) holder;
            // For example, the constructor receives an empty list, so the count is 1 and the
            // placeholder stays GONE; after updateDataSet with an empty list, firstLoad is false
            // and it becomes VISIBLE.
            if (!firstLoad && comments.isEmpty()) {
                noContentHolder.noContentView.setVisibility(View.VISIBLE);
            } else {
                noContentHolder.noContentView.setVisibility(View.GONE);
            }
        } else {
            ForumCommentViewHolder viewHolder = (ForumCommentViewHolder) holder;
            // The callback is handed to the holder on each bind, because holders are recycled
            // across positions.
            viewHolder.bindCommentToViews(comments.get(position), callback);
        }
    }

    @Override
    public int getItemCount() {
        // Returning 1 for an empty list keeps a slot for the placeholder row: 0 comments give 1
        // row, and 3 comments give 3 rows.
        if (comments.size() == 0) {
            return 1;
        }
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 of an empty list is the placeholder, and every other case is a comment
        // row.
        if (position == 0 && comments.size() == 0) {
            return VIEW_TYPE_NO_CONTENT;
        }
        return VIEW_TYPE_CONTENT;

    }

    class ForumCommentViewHolder extends RecyclerView.ViewHolder {

        CommentViewHolder.ActionListener callback;
        /**
         * The comment and callback are stored so that replyComment, which runs later on a click,
         * acts on the comment currently bound.
         */
        Comment comment;

        @BindView(R.id.comment_profile_image)
        CircledImageView commentProfileImage;
        @BindView(R.id.comment_profile_author)
        TextView commentProfileAuthor;
        @BindView(R.id.comment_profile_date)
        TextView commentProfileDate;
        @BindView(R.id.comment_profile_comment)
        TextView commentProfileComment;
        @BindView(R.id.comment_container_buttons_answer2)
        TextView commentContainerButtonsAnswer2;
        @BindView(R.id.rv_child_comments)
        RecyclerView rvChildComments;
        /**
         * Holds the same root view that the superclass stores, and is used here for resources and
         * context.
         */
        View itemView;

        ForumCommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

        void bindCommentToViews(final Comment comment, CommentViewHolder.ActionListener callback) {

            this.comment = comment;
            this.callback = callback;

            // The author, date, text and avatar are filled the same way as in the reply-row
            // adapter, so both list levels look alike.
            commentProfileAuthor.setText(comment.by + " \u2219");
            commentProfileDate.setText(DateUtils.formatLongDate(comment.timeCreated));
            commentProfileComment.setText(comment.text);

            // A non-empty byPic loads a small avatar, and otherwise an identicon is built from
            // byId with 55 passed along. The placeholder drawable covers loading and a null model.
            if (comment.byPic != null && !comment.byPic.isEmpty()) {
                String avatarUrl = ImageUtils.transformForAvatarSmall(comment.byPic);
                Glide.with(commentProfileImage.getContext()).load(avatarUrl)
                  .placeholder(R.drawable.im_user_placeholder)
                  .fallback(R.drawable.im_user_placeholder)
                  .into(commentProfileImage);
            } else {
                String identiconUrl = ImageUtils.getIdenticonUrl(comment.byId, 55);
                Glide.with(commentProfileImage.getContext()).load(identiconUrl)
                  .placeholder(R.drawable.im_user_placeholder)
                  .fallback(R.drawable.im_user_placeholder)
                  .into(commentProfileImage);
            }

            commentProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserController.openProfileForUser(commentProfileImage.getContext(), comment.getAuthor());
                }
            });

            // A comment with no replies hides the count and the inner list, and any other comment
            // shows both.
            if (comment.children.size() > 0) {
                commentContainerButtonsAnswer2.setVisibility(View.VISIBLE);
                // The count comes from getCommentCount rather than children.size, and it both
                // selects the plural form and fills the string's number placeholder.
                commentContainerButtonsAnswer2.setText(itemView.getResources().getQuantityString(R.plurals.comments_answers, comment.getCommentCount(), comment.getCommentCount()));
                rvChildComments.setVisibility(View.VISIBLE);
                // A fresh child adapter and layout manager are set on each bind, so a recycled row
                // never keeps the previous comment's replies. Nested scrolling is turned off so
                // the inner list does not scroll on its own inside the outer one.
                rvChildComments.setAdapter(new ForumChildCommentsAdapter(comment.children));
                rvChildComments.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                rvChildComments.setNestedScrollingEnabled(false);
                rvChildComments.setHasFixedSize(true);
            } else {
                // Both views are hidden explicitly, because a recycled row may still be showing
                // another comment's replies.
                rvChildComments.setVisibility(View.GONE);
                commentContainerButtonsAnswer2.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.comment_container_buttons_answer1)
        public void replyComment() {
            // Without a callback, a reply tap is ignored.
            if (callback != null) {
                callback.onClickReply(comment);
            }
        }
    }

    public void updateDataSet(List<Comment> comments) {
        // After the first real load, an empty result shows the empty-state message instead of a
        // hidden row.
        firstLoad = false;
        this.comments = comments;
        // A full refresh is used because the row count and the row types can both change, for
        // example from the placeholder to comment rows.
        notifyDataSetChanged();
    }

    public void addElement(Comment comment) {
        // The new comment goes in at index 0 so it shows first. If the list was empty, the count
        // stays 1 but position 0 changes from the placeholder to a comment, which the full refresh
        // redraws.
        comments.add(0, comment);
        notifyDataSetChanged();
    }
}
