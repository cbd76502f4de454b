package com.ke.retailheroes.ui.tofi;

import com.ke.retailheroes.controller.CommentController;
import com.ke.retailheroes.controller.TopicOfInterestController;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Comment;
import com.ke.retailheroes.model.tofi.TofiContent;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.List;

/**
 * Loads what the tofi preview shows: the tofi's videos for the carousel and its comments. Built
 * without a screen, so every call receives the screen to fill.
 */
public class TofiDetailController extends BaseController<TofiDetailScreen> {

    public TofiDetailController() {
        super();
    }

    /**
     * Fills the carousel and the videos counter, then (in parallel) the comments and their counter.
     */
    public void getTofiVideos(final TopicOfInterest tofi, final TofiDetailScreen screen) {
        TopicOfInterestController.getTopicVideos(screen, tofi, new JsonOpCallback<JsonModelList<TofiContent>>(screen) {
            @Override
            public void processSuccessfulResponse(OperationResult<JsonModelList<TofiContent>> result) {
                List<TofiContent> videos = result.mResultValue.list;
                screen.updateTofiVideoList(videos);
                screen.updateVideosCounter(videos.size());
            }
        });

        CommentController.listComments(screen.getSupportFragmentManager(), tofi, new JsonOpCallback<Comment.CommentList>(screen) {
            @Override
            public void processSuccessfulResponse(OperationResult<Comment.CommentList> result) {
                Comment.CommentList commentList = result.mResultValue;
                screen.updateTofiComments(commentList.comments);
                screen.updateCommentsCounter(commentList.getTotalComments());
            }
        });
    }
}
