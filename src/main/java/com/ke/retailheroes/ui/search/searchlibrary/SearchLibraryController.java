/*
 * Runs the video-library search for a topic of interest and sends the picked videos back to that
 * topic. Each call to search tags its request with a new sequence number. A reply updates the
 * screen's list only while that number is still current, so late replies from earlier keystrokes
 * are dropped. assignMaterials takes the adapter's selection, keeps only the videos and, once the
 * server accepts them, closes the screen with RESULT_OK.
 */
package com.ke.retailheroes.ui.search.searchlibrary;

import android.app.Activity;

import com.ke.retailheroes.controller.TopicOfInterestController;
import com.ke.retailheroes.controller.VideoController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.HashSet;

public class SearchLibraryController extends BaseController<SearchLibraryScreen> {

    /**
     * Topic read from the screen's intent extra "object" at construction; assignMaterials assigns
     * the chosen videos to it.
     */
    protected TopicOfInterest data;

    /**
     * Counts the searches started and the field's clearings; a reply is shown only if nothing came
     * after its search.
     */
    int searchSeq;

    public SearchLibraryController(SearchLibraryScreen screen) {
        super(screen);
        data = (TopicOfInterest) screen.getIntentParams().getSerializable("object");
    }

    public void search(String query) {
        // Pre-increment so this request owns the new value: typing "a" then "ab" gives sequence
        // numbers 1 and 2, and only the reply carrying 2 can reach the list.
        final int seq = ++searchSeq;
        VideoController.getApprovedVideos(getScreen(), query, new JsonOpCallback<JsonModelList<Video>>() {

            @Override
            public void processSuccessfulResponse(OperationResult<JsonModelList<Video>> result) {
                // A response without a value leaves the shown list unchanged.
                // Only the response to the most recent search updates the list.
                if (seq != searchSeq) return;
                if (result.mResultValue != null) {
                    if (getScreen() == null) return;
                    getScreen().updateData(result.mResultValue.list);
                }
            }

            @Override
            public void showWaitingMessage() {
                getScreen().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void hideWaitingMessage() {
                getScreen().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

        });
    }

    /**
     * Accepts the mixed selection set from the adapter; anything that is not a Video is left out
     * of the request.
     */
    public void assignMaterials(HashSet<Object> objects) {

        //collect data for send to back
        HashSet<Video> videos = new HashSet<>();
        for (Object object: objects)
            if (object instanceof Video)
                videos.add((Video) object);

        TopicOfInterestController.assignTofiContents(getScreen().getSupportFragmentManager(), data, videos, new JsonOpCallback(getScreen()) {

            @Override
            public void processSuccessfulResponse(OperationResult result) {
                // Tells the activity that opened this screen that contents were assigned, before
                // this screen closes.
                getScreen().setResult(Activity.RESULT_OK);
                getScreen().finish();
            }

        });
    }

    public void onResume() {

    }

}
