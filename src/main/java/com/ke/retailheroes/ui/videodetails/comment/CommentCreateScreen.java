/*
 * Shows one commentable item at the top and a list of its comments or replies below, with a text
 * field for posting a new one. onCreate binds the views before it builds CommentCreateController,
 * because the controller's constructor calls fillData and possibly showKeyboard, and both touch
 * those views and the adapter. The list adapter is built in reply mode, so every row hides its
 * reply and count buttons. Posting goes through the controller, which calls addMockComment back on
 * success and addCommentList once a fetched list arrives.
 */
package com.ke.retailheroes.ui.videodetails.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Comment;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.model.interfaces.Commentable;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;

import java.util.List;

public class CommentCreateScreen extends BaseScreen
{

    protected RecyclerView mCommentsList;
    protected RecyclerView.LayoutManager mLytMngr;
    protected CommentAdapter mAdapter;

    public LinearLayout mContainer;
    public View mShadow;
    public TextView mCommentAuthor;
    public TextView mCommentDate;
    public TextView mComment;
    public ImageView mCommentProfileImage;

    private EditText newComment;
    private ImageButton sendComment;

    private CommentCreateController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        hideActionBar();
        setStatusBarColor(R.color.colorBackgroundGray);

        setContentView(R.layout.fragment_video_create_comment, false);

        bindViews();

        controller = new CommentCreateController(this);
    }

    @Override
    protected void bindViews()
    {
        mCommentProfileImage = findViewById(R.id.comment_profile_image);
        mCommentAuthor = findViewById(R.id.comment_profile_author);
        mCommentDate = findViewById(R.id.comment_profile_date);
        mComment = findViewById(R.id.comment_profile_comment);

        mContainer = findViewById(R.id.comment_container_buttons);
        // The header uses the same view ids as a list row, so its button row and bottom shadow are
        // hidden here.
        mContainer.setVisibility(View.GONE);

        mShadow = findViewById(R.id.comment_item_shadow_bottom);
        mShadow.setVisibility(View.GONE);

        newComment = findViewById(R.id.new_comment_textfield);
        sendComment = findViewById(R.id.new_comment_button);

        mCommentsList = findViewById(R.id.create_comment_list);

        mLytMngr = new LinearLayoutManager(this);

        mCommentsList.setLayoutManager(mLytMngr);

        // Null gives an empty list. The true flag makes every holder a reply row with its buttons
        // hidden, and firstLoad stays true until setData, so the empty view stays hidden until
        // data arrives.
        mAdapter = new CommentAdapter(null, true);
        mCommentsList.setAdapter(mAdapter);

        sendComment.setOnClickListener(onClickContinue);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Hides the soft keyboard whenever the screen stops being visible.
        hideKeyboard();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        controller.onDestroy();

        controller = null;
    }

    View.OnClickListener onClickContinue = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The check is on the raw text. Trimming and joining lines happen later, in the
            // controller's sendComment.
            if (newComment.getText().toString().isEmpty())
            {
                showToast(R.string.comment_error_no_text);
            } else
            {
                hideKeyboard();
                controller.sendComment(newComment.getText().toString());
            }
        }
    };

    protected void addMockComment(Comment comment)
    {
        // addElement inserts at index 0 and refreshes the whole list, so the new comment shows
        // first. The input is then cleared for the next entry.
        mAdapter.addElement(comment);
        newComment.setText("");
    }

    protected void fillData(Commentable comment)
    {
        PublicUserInfo author = comment.getAuthor();
        if (author != null)
        {
            // A non-empty picture URL is resized through ImageUtils. Otherwise an identicon URL is
            // built from the author id. Both loads fall back to the placeholder drawable.
            if (author.getPicUrl() != null && !author.getPicUrl().isEmpty())
            {
                String url = ImageUtils.transformForAvatarSmall(author.getPicUrl());
                Glide.with(mCommentProfileImage.getContext())
                        .load(url)
                        .placeholder(R.drawable.im_user_placeholder)
                        .fallback(R.drawable.im_user_placeholder)
                        .into(mCommentProfileImage);
            } else
            {
                String idenUrl = ImageUtils.getIdenticonUrl(author.getId(), 55);
                Glide.with(mCommentProfileImage.getContext())
                        .load(idenUrl)
                        .placeholder(R.drawable.im_user_placeholder)
                        .fallback(R.drawable.im_user_placeholder)
                        .into(mCommentProfileImage);
            }

        }

        // A Comment header shows author, date and text, and its children become the list at once.
        // Other content shows only author and title, and the controller's request fills its list
        // later.
        if (comment instanceof Comment)
        {
            Comment mainComment = (Comment) comment;
            mCommentAuthor.setText(author.getName() + " \u2219");
            mCommentDate.setText(DateUtils.formatLongDate(mainComment.timeCreated));
            mComment.setText(mainComment.text);
            mAdapter.setData(mainComment.children);
            mAdapter.notifyDataSetChanged();
        } else
        {
            mCommentDate.setVisibility(View.GONE);
            // With no author, the title takes the author line, and the text and picture views are
            // hidden.
            if (author == null)
            {
                mComment.setVisibility(View.GONE);
                mCommentProfileImage.setVisibility(View.GONE);
                mCommentAuthor.setText(comment.getTitle());
            } else
            {
                mCommentAuthor.setText(author.getName());
                mComment.setText(comment.getTitle());
            }
        }
    }

    protected void addCommentList(List<Comment> comments)
    {
        mAdapter.setData(comments);
        mAdapter.notifyDataSetChanged();
    }

    protected void showKeyboard()
    {
        newComment.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so the keyboard is shown here only
        // if it was hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    View.OnClickListener onClickCancel = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            hideKeyboard();
            finish();
        }
    };
}
