/*
 * Binds one Comment to a comment_item row: author with a dot separator, date, text, and an avatar
 * that is either a resized picture or an identicon from the author id. The two constructors set
 * the row's role. The (parent, listener) constructor gives a top-level row whose reply and
 * reply-count buttons call back through ActionListener. The boolean constructor with true gives a
 * reply row with the buttons hidden. CommentAdapter picks the constructor and calls bind for each
 * position as rows are recycled.
 */
package com.ke.retailheroes.ui.videodetails.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.model.Comment;
import com.ke.retailheroes.model.interfaces.Commentable;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;

public class CommentViewHolder extends RecyclerView.ViewHolder
{
    public Comment comment;

    public ImageView mCommentProfileImage;
    public TextView mCommentAuthor;
    public TextView mCommentDate;
    public TextView mComment;

    public LinearLayout mButtonsContainer;
    public TextView mBtnReply;
    public TextView mBtnCommentCount;

    /**
     * Set only by the boolean constructor. It stays false with the other constructor, which keeps
     * the buttons shown.
     */
    public boolean isAnswer;
    /**
     * Null for rows made by the boolean constructor. It is only used inside the !isAnswer branch
     * of bind.
     */
    public ActionListener listener;
    public Commentable parent;

    public CommentViewHolder(View view, Commentable parent, ActionListener listener)
    {
        super(view);
        init(view);
        this.parent = parent;
        this.listener = listener;
    }

    public CommentViewHolder(View view, boolean isAnswer)
    {
        super(view);
        init(view);
        this.isAnswer = isAnswer;
    }

    private void init(View view)
    {
        mCommentProfileImage = view.findViewById(R.id.comment_profile_image);
        mCommentAuthor = view.findViewById(R.id.comment_profile_author);
        mCommentDate = view.findViewById(R.id.comment_profile_date);
        mComment = view.findViewById(R.id.comment_profile_comment);

        mButtonsContainer = view.findViewById(R.id.comment_container_buttons);
        mBtnReply = view.findViewById(R.id.comment_container_buttons_answer1);
        mBtnCommentCount = view.findViewById(R.id.comment_container_buttons_answer2);
    }

    public void bind(Comment comment)
    {
        // Stored so the button listeners below read whichever comment is bound when the click
        // happens.
        this.comment = comment;

        mCommentAuthor.setText(comment.by + " \u2219");
        mCommentDate.setText(DateUtils.formatLongDate(comment.timeCreated));
        mComment.setText(comment.text);

        if (comment.byPic != null && !comment.byPic.isEmpty())
        {
            String url = ImageUtils.transformForAvatarSmall(comment.byPic);
            Glide.with(mCommentProfileImage.getContext())
                    .load(url)
                    .placeholder(R.drawable.im_user_placeholder)
                    .fallback(R.drawable.im_user_placeholder)
                    .into(mCommentProfileImage);
        } else
        {
            String idenUrl = ImageUtils.getIdenticonUrl(comment.byId, 55);
            Glide.with(mCommentProfileImage.getContext())
                    .load(idenUrl)
                    .placeholder(R.drawable.im_user_placeholder)
                    .fallback(R.drawable.im_user_placeholder)
                    .into(mCommentProfileImage);
        }

        mCommentProfileImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the profile of the author of the comment captured at this bind.
                UserController.openProfileForUser(mCommentProfileImage.getContext(), comment.getAuthor());
            }
        });

        // Each branch sets visibility both ways, because a recycled holder may still show state
        // from its previous comment.
        if (!isAnswer)
        {
            mButtonsContainer.setVisibility(View.VISIBLE);

            mBtnReply.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onClickReply(CommentViewHolder.this.comment);
                }
            });

            // With no replies the count button is hidden. With replies it shows a plural label and
            // opens the thread when tapped.
            if (comment.children.size() > 0)
            {
                mBtnCommentCount.setVisibility(View.VISIBLE);
                mBtnCommentCount.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        listener.onClickSeeComments(CommentViewHolder.this.comment);
                    }
                });

                // The count is passed twice, once to choose the plural form and once as the format
                // argument. A count of 1 picks the singular string, and 3 picks the plural string
                // filled with 3.
                String buttonCommentsString = itemView.getResources().getQuantityString(R.plurals.comments_answers, comment.getCommentCount(), comment.getCommentCount());
                mBtnCommentCount.setText(buttonCommentsString);
            } else
            {
                mBtnCommentCount.setVisibility(View.GONE);
            }
        } else
        {
            mButtonsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by CommentsFragment, which opens the thread screen from either callback.
     */
    public interface ActionListener
    {
        void onClickReply(Comment parent);
        void onClickSeeComments(Comment parent);
    }
}
