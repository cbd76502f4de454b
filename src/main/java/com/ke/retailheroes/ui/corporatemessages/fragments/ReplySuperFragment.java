/*
 * Base class for the reply pages of a corporate message. Each subclass inflates its own layout,
 * calls bindViews from onViewCreated and overrides onClose. bindViews wires the shared add-comment
 * link and the continue button. A click on continue hands the host activity's
 * MessageActionsController to onClose. When the comment flow finishes, onActivityResult turns the
 * add-comment link into a done state.
 */
package com.ke.retailheroes.ui.corporatemessages.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.model.interfaces.Commentable;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.corporatemessages.MessageActionsController;
import com.ke.retailheroes.ui.corporatemessages.MessageActionsScreen;
import com.ke.retailheroes.ui.videodetails.comment.CommentCreateController;

public abstract class ReplySuperFragment extends Fragment implements View.OnClickListener{

    protected TextView mAddCommentTextView;
    protected ImageView mAddCommentCheckImageView;
    protected TextView mContinueTextView;

    protected void bindViews(View main){
        mAddCommentTextView=main.findViewById(R.id.vote_txt_add_comment);
        mAddCommentCheckImageView=main.findViewById(R.id.vote_im_comment_check);
        mContinueTextView=main.findViewById(R.id.btn_fragment_close);
        mContinueTextView.setOnClickListener(this);

        Commentable content= (Commentable)getArguments().getSerializable("Content");

        // Comments are allowed by default, and only a CorporateVideo can turn them off through
        // commentsEnabled. The user's comment permission must also allow it, or the link is
        // hidden.
        boolean allowComment=true;
        if(content instanceof CorporateVideo) {
            allowComment=((CorporateVideo)content).commentsEnabled;
        }
        if(Permissions.commentVideo() && allowComment){
            mAddCommentTextView.setOnClickListener(this);
        } else{
            mAddCommentTextView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100: comment creation finished
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            mAddCommentCheckImageView.setVisibility(View.VISIBLE);
            mAddCommentTextView.setText(R.string.comment_commented);
            // Clearing the listener stops a second comment being started after one has been
            // posted.
            mAddCommentTextView.setOnClickListener(null);
            mAddCommentTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLightTextHint));
        }
    }

    @Override
    public void onClick(View v) {
        if(v==mAddCommentTextView){
            Commentable commentable=  (Commentable)getArguments().getSerializable("Content");

            CommentCreateController.onEventWantToCreateComment(getActivity(),commentable,true);
        } else if(v==mContinueTextView){
            // The host activity must be a MessageActionsScreen. Its controller is passed to
            // onClose, so each subclass decides whether to submit or just close.
            MessageActionsScreen messageActionsScreen=((MessageActionsScreen)getActivity());
            onClose(messageActionsScreen.controller);
        }
    }
    /**
     * Default close action. The poll, stars and video pages override it to submit once the user
     * has picked or recorded something.
     */
    public void onClose(MessageActionsController controller){
        controller.onCloseReplyWithVideo();
    }

}
