/*
 * Sends the two comment requests for a piece of content through the NetworkFragment attached to
 * the given FragmentManager: one lists its comments and one posts a new comment. Both read the
 * logged-in user from Application, so a user must be logged in. Both build a Hashtable of
 * parameters keyed by the content's id and type and pass doNetworkOperation a JsonOpCallback
 * constructed around the caller's callback. Only the list request supplies a parsing model.
 */
package com.ke.retailheroes.controller;

import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Comment;
import com.ke.retailheroes.model.interfaces.Commentable;
import com.ke.retailheroes.ui.base.BaseScreen;

import java.util.Hashtable;

public class CommentController {

    public static void listComments(final FragmentManager fm, final Commentable content, final JsonOpCallback mCallback) {
        final long userId = Application.getInstance().getLoggedUser().getId();
        Hashtable<String, Object> params = new Hashtable();
        params.put("userId", userId);
        params.put("contentId", content.getId());
        params.put("contentTypeId", content.getType());
        NetworkFragment.getInstance(fm).doNetworkOperation(Operation.GET_COMMENTS, params,
                new JsonOpCallback<Comment.CommentList>(mCallback) {
                    @Override
                    public Comment.CommentList getParsingModel() {
                        // The parsing model is built around the content, so the parsed list stays
                        // tied to the item whose comments were requested.
                        return new Comment.CommentList(content);
                    }
                });
    }

    public static void sendComment(final BaseScreen baseScreen, final String commentText, final Commentable content, final
    JsonOpCallback mCallback) {
        final FragmentManager fm = baseScreen.getSupportFragmentManager();
        // After trim, the check below can only match an empty string, because every character that
        // \s matches is at or below a space and is stripped from both ends; a newline in the
        // middle becomes one space.
        String text = commentText.trim().replace("\n", " ");
        if (text.matches("[\\s]*")) {
            OperationResult operationResult
                    = new OperationResult(-1, baseScreen.getString(R.string.comment_error_no_text));
            // Empty text is reported to the caller as an error with code -1, and no request is
            // sent.
            mCallback.processErredResponse(operationResult);
            return;
        }
        final long userId = Application.getInstance().getLoggedUser().getId();
        long contentId = content.getId();
        int contentTypeId = content.getType();
        final String username = Application.getInstance().getLoggedUser().getFirstName();
        String userPic = Application.getInstance().getLoggedUser().getUserPicture();
        // Hashtable rejects null values, so a missing picture is sent as an empty string.
        if (userPic == null)
            userPic = "";

        Hashtable<String, Object> params = new Hashtable();
        params.put("userId", userId);
        params.put("contentId", contentId);
        params.put("contentTypeId", contentTypeId);
        params.put("text", text);
        params.put("username", username);
        params.put("userPic", userPic);
        // A comment can itself be commented on; replying to one adds its comment id as parentId.
        if (content instanceof Comment) {
            Comment comment = (Comment) content;
            params.put("parentId", comment.getCommentId());
        }

        NetworkFragment.getInstance(fm).doNetworkOperation(Operation.POST_COMMENT, params, new JsonOpCallback(mCallback) {
        });

    }

}
