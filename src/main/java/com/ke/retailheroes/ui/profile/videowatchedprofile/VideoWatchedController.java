/*
 * Starts loading the logged-in user's watched videos when the screen is created and routes the
 * response back to that screen. The request callback parses the reply's "contents" array into
 * VideoContent objects and passes the list to the screen's updateContent. Around the request it
 * shows and hides the screen's progress indicator through the LoadMainContent event.
 */
package com.ke.retailheroes.ui.profile.videowatchedprofile;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.List;

/**
 * Screen controller for the watched videos screen.
 */
public class VideoWatchedController extends BaseController {

    /**
     * Base entry point of this screen
     *
     * @param caller Screen associated to this controller
     */
    public static void onCreateScreen(final VideoWatchedScreen caller) {

        // The id is read from the application's logged-in user, so a user must be logged in before
        // this screen is created.
        ContentController.getUserSeenVideos(caller, Application.getInstance().getLoggedUser().getId(), 0, new JsonOpCallback<JsonModelList<VideoContent>>(caller) {
            @Override
            public JsonModelList<VideoContent> getParsingModel() {
                // The model reads the JSON array under the "contents" key and creates one
                // VideoContent per element through constructModel.
                return new JsonModelList<VideoContent>("contents") {
                    @Override
                    public VideoContent constructModel() {
                        return new VideoContent();
                    }
                };
            }

            @Override
            public void processSuccessfulResponse(OperationResult<JsonModelList<VideoContent>> result) {
                List<VideoContent> videos = result.mResultValue.list;
                // The screen replaces its adapter data and count label with this list and then
                // refreshes the view.
                caller.updateContent(videos);
            }

            @Override
            public void showWaitingMessage() {
                caller.showWaitingMessageForEvent(
                        GeneralEvent.LoadMainContent
                );
            }

            @Override
            public void hideWaitingMessage() {
                caller.hideWaitingMessageForEvent(
                        GeneralEvent.LoadMainContent
                );
            }
        });
    }

    /**
     * Base entry point of this screen's onStart event
     *
     * @param caller Screen associated to this controller
     */
    public static void onStartScreen(VideoWatchedScreen caller) {
        
    }
}
