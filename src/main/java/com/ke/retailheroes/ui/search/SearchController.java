/*
 * Runs a text search through ContentController and keeps the returned videos, then calls the
 * screen's updateContent, which can read videoResults. The waiting message callbacks do nothing
 * here.
 */
package com.ke.retailheroes.ui.search;

import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.model.responses.SearchResultsResponse;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.List;

public class SearchController extends BaseController<SearchScreen> {

    /**
     * Null until the first successful reply.
     */
    protected List<VideoContent> videoResults;

    public SearchController(SearchScreen screen) {
        super(screen);
    }

    public void searchText(String searchTxt) {


        ContentController.search(screen.get(), searchTxt, new JsonOpCallback<SearchResultsResponse>() {


            @Override
            public void showWaitingMessage() {
            }

            @Override
            public void hideWaitingMessage() {
            }


            @Override
            public void processSuccessfulResponse(OperationResult<SearchResultsResponse> requestResult) {
                // Replaced on every reply and set before the screen is told to update.
                videoResults = requestResult.mResultValue.videos;
                screen.get().updateContent();
            }
        });
    }


}
