/*
 * Drives the comment thread screen. The constructor reads the content passed by
 * onEventWantToCreateComment, has the screen render it, raises the keyboard when asked, and for
 * anything other than a comment fetches its top-level comments from the server. sendComment posts
 * trimmed text and, on success, inserts a locally built comment at the top of the screen's list
 * instead of reloading. The bundle keys written by onEventWantToCreateComment have to match the
 * ones the constructor reads back.
 */
package com.ke.retailheroes.ui.videodetails.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.CommentController;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Comment;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.interfaces.Commentable;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.Date;

public class CommentCreateController extends BaseController<CommentCreateScreen>
{

    public FragmentManager manager;
    public Context context;

    public Commentable commentable;

    public CommentCreateController(CommentCreateScreen screen)
    {
        super(screen);

        // Both fillData and getComments depend on this value, so it is read before either runs.
        commentable = (Commentable) screen.getIntentParams().getSerializable("Content");
        getScreen().fillData(commentable);

        boolean openComments = screen.getIntentParams().getBoolean("PARAM_OPEN_COMMENTS", false);
        if (openComments)
        {
            getScreen().showKeyboard();
        }

        // A comment already carries its replies, filled in by fillData
        if (!(commentable instanceof Comment))
        {
            getComments();
        }

    }

    private void getComments()
    {
        CommentController.listComments(getScreen().getSupportFragmentManager(), commentable, new JsonOpCallback<Comment.CommentList>()
        {
            @Override
            public void processSuccessfulResponse(OperationResult<Comment.CommentList> result)
            {
                Comment.CommentList mResultValue = result.mResultValue;
                // setData replaces the adapter's whole list and also ends its first-load state, so
                // an empty result now shows the empty comments view.
                getScreen().addCommentList(mResultValue.comments);
            }
        });
    }

    /**
     * Packs the content and the keyboard flag into a nested bundle under "bundle" and starts the
     * screen with request code 100, the code CommentsFragment.onActivityResult checks before
     * reloading.
     */
    public static void onEventWantToCreateComment(Activity activity, Commentable content, boolean openComments)
    {
        final Intent i = new Intent(activity, CommentCreateScreen.class);
        Bundle data = new Bundle();
        data.putSerializable("Content", content);
        data.putBoolean("PARAM_OPEN_COMMENTS", openComments);
        i.putExtra("bundle", data);
        activity.startActivityForResult(i, 100);
    }

    public void sendComment(String text)
    {
        // Trims first, then joins lines, so "  hi\nthere \n" becomes "hi\nthere" and then "hi
        // there".
        final String sanitizedComment = text.trim().replace("\n", " ");
        CommentController.sendComment(getScreen(), sanitizedComment, commentable, new JsonOpCallback()
        {
            @Override
            public void processSuccessfulResponse(OperationResult result)
            {
                // The success result is not read. The comment shown is built from the sent text,
                // the logged-in user's name, id and picture, and the current time, with id zero.
                Comment newComment = new Comment();
                User user = Application.getInstance().getLoggedUser();

                newComment.text = sanitizedComment;
                newComment.id = 0L;
                newComment.by = user.getFirstName() + " " + user.getLastName();
                newComment.byId = user.getId();
                newComment.byPic = user.getUserPicture();
                newComment.timeCreated = new Date();

                // UI updates are skipped when getScreen returns null, since the response can
                // arrive after the screen is gone.
                if (getScreen() != null)
                {
                    getScreen().addMockComment(newComment);
                    getScreen().showToast(R.string.comment_commented);
                }
            }

            @Override
            public void processErredResponse(OperationResult result)
            {
                if (getScreen() != null)
                {
                    getScreen().showToast(result.resMessage);
                }
            }
        });
    }
}
