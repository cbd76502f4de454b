/*
 * Backs the produce screen with four fetches: the user's own videos, and the corporate videos,
 * announcements and topics of interest the user created. Each fetch wraps the screen's callback:
 * on success it first stores the list on the logged-in user, then forwards the result. The wrapper
 * also shows and hides the waiting message for GeneralEvent.LoadMainContent. The three admin
 * fetches check a permission first and return false without sending a request when it is missing,
 * so a true return means a request was started, not that it succeeded. The class also opens the
 * search, recorder and topic-management screens and deletes a video.
 */
package com.ke.retailheroes.ui.produce;

import android.os.Bundle;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.controller.CorporateVideoController;
import com.ke.retailheroes.controller.TopicOfInterestController;
import com.ke.retailheroes.controller.VideoController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.model.createdresponsemodel.CreatedAnnouncementsResponse;
import com.ke.retailheroes.model.createdresponsemodel.CreatedCorpVideoResponse;
import com.ke.retailheroes.model.responses.TofisCreatedResponse;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.model.user.TutorialState;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.ui.search.SearchNewScreen;
import com.ke.retailheroes.ui.tofi.TofiManageContentsScreen;
import com.ke.retailheroes.util.Constants;

import java.util.List;

public class ProduceMainController extends BaseController<ProduceMainScreen>
{
    public ProduceMainController(ProduceMainScreen screen)
    {
        super(screen);
    }


    /**
     * Empty; the screen can call it without side effects.
     */
    public void onCreateScreen()
    {}

    /**
     * Has no permission check, so it always sends the request and returns true.
     */
    public boolean getUserVideos(final JsonOpCallback<JsonModelList<Video>> callback)
    {
       VideoController.getUserVideos(getScreen(), 0, new JsonOpCallback<JsonModelList<Video>>(callback) {

           @Override
           public void processSuccessfulResponse(OperationResult<JsonModelList<Video>> operationResult) {
               // The user's producedVideos is replaced before the caller's callback runs, so the
               // callback already sees the new list.
               List<Video> videos = operationResult.mResultValue.list;
               Application.getInstance().getLoggedUser().producedVideos = videos;
               callback.processSuccessfulResponse(operationResult);
           }

           @Override
           public void showWaitingMessage()
           {
               ProduceMainController.this.getScreen().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
           }

           @Override
           public void hideWaitingMessage()
           {
               ProduceMainController.this.getScreen().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
           }
       });
        return true;
    }

    public boolean getCorpVideos(final JsonOpCallback<CreatedCorpVideoResponse> callback) {

        // Without corporate video admin permission nothing is requested, the waiting message is
        // never shown, and the caller gets false.
        if (!Permissions.hasCorpVideoAdminPermission())
            return false;


        CorporateVideoController.getCreatedCorpVideos(getScreen(), new JsonOpCallback<CreatedCorpVideoResponse>(callback) {

            @Override
            public void processSuccessfulResponse(OperationResult<CreatedCorpVideoResponse> operationResult) {
                // The raw List type is assigned to createdCorpVideos unchecked.
                List events = operationResult.mResultValue.mData;
                Application.getInstance().getLoggedUser().createdCorpVideos = events;
                callback.processSuccessfulResponse(operationResult);
                TutorialState state = Application.getInstance().getLoggedUser().getTutorialStateObj();

                // The bubble is only considered when at least one corporate video came back and
                // the tutorial value getCorpVideoCreate is exactly 4; it is shown after the
                // caller's callback has run.
                if (!events.isEmpty())
                    if (state.getCorpVideoCreate() == 4)
                        ProduceMainController.this.getScreen().showBubble(6);
            }

            @Override
            public void showWaitingMessage() {
                ProduceMainController.this.getScreen().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void hideWaitingMessage() {
                ProduceMainController.this.getScreen().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }
        });

        return true;
    }

    public boolean getAnnouncementVideos(final JsonOpCallback<CreatedAnnouncementsResponse> callback) {

        if (!Permissions.hasAnnouncementAdminPermission())
            return false;

        AnnouncementController.getCreatedAnnouncements(getScreen(), new JsonOpCallback<CreatedAnnouncementsResponse>(callback) {

            @Override
            public void processSuccessfulResponse(OperationResult<CreatedAnnouncementsResponse> operationResult) {
                // Stored as createdAnnouncements before the callback, in the same order as the
                // corporate video fetch.
                List events = operationResult.mResultValue.mData;
                Application.getInstance().getLoggedUser().createdAnnouncements = events;
                callback.processSuccessfulResponse(operationResult);
                TutorialState state = Application.getInstance().getLoggedUser().getTutorialStateObj();

                // This uses the same getCorpVideoCreate value of 4 as the corporate video fetch,
                // but shows bubble 10 instead of 6.
                if (!events.isEmpty())
                    if (state.getCorpVideoCreate() == 4)
                        ProduceMainController.this.getScreen().showBubble(10);
            }

            @Override
            public void showWaitingMessage() {
                ProduceMainController.this.getScreen().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void hideWaitingMessage() {
                ProduceMainController.this.getScreen().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }
        });

        return true;
    }

    /**
     * Unlike the two fetches above, success only stores createdTofis and forwards the result; no
     * tutorial bubble is checked.
     */
    public boolean getTofis(final JsonOpCallback<TofisCreatedResponse> callback) {

        if(!Permissions.hasTofiAdminPermission()){
            return  false;
        }
        TopicOfInterestController.getCreatedTofis(getScreen(),new JsonOpCallback<TofisCreatedResponse>(callback){
            @Override
            public void processSuccessfulResponse(OperationResult<TofisCreatedResponse> operationResult)
            {
                List<TopicOfInterest> events = operationResult.mResultValue.list;
                Application.getInstance().getLoggedUser().createdTofis = events;
                callback.processSuccessfulResponse(operationResult);
            }

            @Override
            public void showWaitingMessage()
            {
                ProduceMainController.this.getScreen().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void hideWaitingMessage()
            {
                ProduceMainController.this.getScreen().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }
        });

        return true;
    }

    public void onClickSearch() {
        showScreen(getScreen(), SearchNewScreen.class, null);
    }

    /**
     * Builds its callback directly on the screen instead of wrapping a caller callback. On error,
     * the server's resMessage is shown on the screen. On success nothing happens here, so any list
     * or view update after a delete has to happen elsewhere.
     */
    public void onDeleteItemVideo(long videoId)
    {
        final ProduceMainScreen caller = getScreen();
        VideoController.deleteUserVideos(caller, videoId, new JsonOpCallback(caller)
        {
            @Override
            public void processErredResponse(OperationResult operationResult)
            {
                String error = operationResult.resMessage;

                caller.showErrorMessage(error);
            }

            @Override
            public void processSuccessfulResponse(OperationResult operationResult)
            {

            }
        });
    }

    public void onClickNewAnnouncement() {
        Bundle params = new Bundle();
        // The recorder receives the caller marker 1, the new-announcement purpose and a parent id
        // of 0 in the bundle.
        params.putInt("CAME_FROM", 1);
        params.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_NEW_ANNOUNCEMENT);
        params.putLong("PARENT_ID", 0L);
        showScreen(getScreen(), RecorderScreen.class, params, 0, 1);

    }

    public void onClickOpenTofi(TopicOfInterest tofi)
    {
        Bundle params = new Bundle();
        // The topic travels as a Serializable under "object", so the receiving screen gets its own
        // copy, not this instance.
        params.putSerializable("object", tofi);
        params.putInt("VIDEO_PURPOSE", Constants.PURPOSE_EDIT_TOFI);
        showScreen(getScreen(), TofiManageContentsScreen.class, params);
    }
}
