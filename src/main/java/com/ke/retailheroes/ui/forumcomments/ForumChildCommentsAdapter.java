/*
 * Shows a list of reply comments as RecyclerView rows with author, formatted date, text and an
 * avatar that opens the author's profile. The adapter inflates one row layout per holder, the
 * holder's view fields are filled by view binding in its constructor, and bindCommentToViews
 * copies the Comment at the row's position into them. The list is kept by reference and the
 * adapter itself never calls a notify method, so the row count follows the caller's list.
 */
package com.ke.retailheroes.ui.forumcomments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.model.Comment;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.views.circledimageview.CircledImageView;

import java.util.List;

public class ForumChildCommentsAdapter extends RecyclerView.Adapter<ForumChildCommentsAdapter.ForumChildViewHolder> {

    private List<Comment> comments;

    public ForumChildCommentsAdapter(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public ForumChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView attaches the
        // returned view itself.
        return new ForumChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_forum_child_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ForumChildViewHolder holder, int position) {
        holder.bindCommentToViews(comments.get(position));
    }

    @Override
    public int getItemCount() {
        // There is no empty-state row here, so an empty list simply shows no rows.
        return comments.size();
    }

    class ForumChildViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.comment_profile_image)
        CircledImageView commentProfileImage;
        @BindView(R.id.comment_profile_author)
        TextView commentProfileAuthor;
        @BindView(R.id.comment_profile_date)
        TextView commentProfileDate;
        @BindView(R.id.comment_profile_comment)
        TextView commentProfileComment;

        public ForumChildViewHolder(View itemView) {
            super(itemView);
            // Binding must happen in the constructor, because bindCommentToViews reads these
            // fields on every bind.
            ButterKnife.bind(this, itemView);
        }

        public void bindCommentToViews(final Comment comment) {
            // The author name gets a trailing space and separator character so the date view
            // beside it reads as a continuation.
            commentProfileAuthor.setText(comment.by + " \u2219");
            commentProfileDate.setText(DateUtils.formatLongDate(comment.timeCreated));
            commentProfileComment.setText(comment.text);

            // A non-empty byPic is loaded as a small avatar, while null or "" falls back to an
            // identicon URL built from byId with 55 passed along. Either way the placeholder
            // drawable shows while loading and also when the loaded model is null.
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

            // The listener is replaced on each bind and captures this bind's final comment, so a
            // recycled row opens the profile of the comment it currently shows.
            commentProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserController.openProfileForUser(commentProfileImage.getContext(), comment.getAuthor());
                }
            });
        }
    }
}
