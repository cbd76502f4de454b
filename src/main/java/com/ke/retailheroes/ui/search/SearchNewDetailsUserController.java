/*
 * Pages through the content of one user for a users detail screen. It works like the per-user
 * search in SearchNewDetailController but treats the first response specially. The first page
 * always goes to updateContentFirstTime and advances the page, even when it is empty. Later pages
 * either redraw through updateContent or, when empty, set isFinished. The loading flag follows the
 * waiting-message callbacks.
 */
package com.ke.retailheroes.ui.search;

import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.model.responses.SearchResultsResponse;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.List;

public class SearchNewDetailsUserController extends BaseController<SearchNewDetailsUsersScreen> {

    private static final int PAGE_SIZE = 10;
    protected List<VideoContent> videoResults;
    protected boolean loading = false;
    protected boolean isFinished = false;
    private int actualPage = 1;

    /**
     * Cleared by the first successful response, so only that one reaches updateContentFirstTime.
     */
    private boolean isFirstTime = true;

    public SearchNewDetailsUserController(SearchNewDetailsUsersScreen screen) {
        super(screen);
    }

    public void getContentByUser(long userId) {
        ContentController.SearchContentByUser(screen.get(), userId, PAGE_SIZE, actualPage, new JsonOpCallback<SearchResultsResponse>() {
            @Override
            public void processSuccessfulResponse(OperationResult<SearchResultsResponse> result) {
                videoResults = result.mResultValue.videos;
                // An empty first page does not set isFinished. It still moves the page counter to
                // 2, so the next call asks for page 2.
                if (isFirstTime) {
                    isFirstTime = false;
                    screen.get().updateContentFirstTime();
                    actualPage++;
                } else if (videoResults.isEmpty()) {
                    isFinished = true;
                } else {
                    screen.get().updateContent();
                    actualPage++;
                }
            }

            @Override
            public void showWaitingMessage() {
                screen.get().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = true;
            }

            @Override
            public void hideWaitingMessage() {
                screen.get().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = false;
            }
        });
    }

}
