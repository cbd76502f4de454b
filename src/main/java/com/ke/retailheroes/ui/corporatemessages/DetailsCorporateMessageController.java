/*
 * Loads the corporate videos for the details screen and handles its close action. onCreateScreen
 * sets the title and an empty list. It then fetches either the single video named by
 * CORP_MESSAGE_ID in the launch extras or the whole list for the logged user. Both paths end in
 * caller.updateContent with a list, so the screen handles one video and many the same way. Each
 * request shows and hides the waiting indicator under the LoadMainContent event and reports
 * failures with the server's message.
 */
package com.ke.retailheroes.ui.corporatemessages;

import android.os.Bundle;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.CorporateVideoController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.ArrayList;
import java.util.List;

public class DetailsCorporateMessageController extends BaseController {

    public static void onCreateScreen(final DetailsCorporateMessageScreen caller, Bundle intentExtras){
        final ArrayList<CorporateVideo> content = new ArrayList<>();

        caller.setTitle(R.string.home_corporatemessage);
        // The list starts empty and is replaced when the request answers, so the screen has a list
        // to show in the meantime.
        caller.initList(content);

        // The presence of the key, not its value, chooses the single-video path. intentExtras must
        // not be null.
        if(intentExtras.containsKey("CORP_MESSAGE_ID")){
            final long id = intentExtras.getLong("CORP_MESSAGE_ID");

            getSingleCorpVideo(caller, id);
        }else{
            getContent(caller);
        }
    }

    public static int getCorporateVideoTypeToShow(DetailsCorporateMessageScreen caller) {
        // Returns 0 when the launch parameters carry no type.
        int typeToShow = caller.getIntentParams().getInt("PARAM_CORPORATE_VIDEO_TYPE", 0);
        return typeToShow;
    }

    public static void getContent(final DetailsCorporateMessageScreen caller){
        User user = Application.getInstance().getLoggedUser();
        // The request is made with the logged user's id.
        CorporateVideoController.getCorporateVideos(caller, user.getId(), new JsonOpCallback<JsonModelList<CorporateVideo>>(caller) {
            @Override
            public JsonModelList<CorporateVideo> getParsingModel() {
                // The response's "videos" array is parsed into CorporateVideo items, and
                // constructModel creates each one as a new CorporateVideo.
                return new JsonModelList<CorporateVideo>("videos") {
                    @Override
                    public CorporateVideo constructModel() {
                        return new CorporateVideo();
                    }
                };
            }

            @Override
            public void showWaitingMessage() {
                caller.showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void processSuccessfulResponse(OperationResult<JsonModelList<CorporateVideo>> result) {
                // The parsed list is handed to the screen as it is.
                List<CorporateVideo> content = result.mResultValue.list;
                caller.updateContent(content);
            }

            @Override
            public void processErredResponse(OperationResult operationResult) {
                caller.showErrorMessage(operationResult.resMessage);
            }

            @Override
            public void hideWaitingMessage() {
                caller.hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }
        });
    }

    public static void getSingleCorpVideo(final DetailsCorporateMessageScreen caller, long videoId){
        CorporateVideoController.getCorporateVideo(caller, videoId, new JsonOpCallback<CorporateVideo>(caller) {
            @Override
            public void processSuccessfulResponse(OperationResult<CorporateVideo> result) {
                CorporateVideo singleVideo = result.mResultValue;

                // The single video is wrapped in a one-item list so the screen's update path
                // matches the full-list case.
                List<CorporateVideo> content = new ArrayList<>();
                content.add(singleVideo);

                caller.updateContent(content);
            }

            @Override
            public void showWaitingMessage() {
                caller.showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void processErredResponse(OperationResult operationResult) {
                caller.showErrorMessage(operationResult.resMessage);
            }

            @Override
            public void hideWaitingMessage() {
                caller.hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }
        });
    }


    public static void closeDetails(DetailsCorporateMessageScreen caller){
        caller.finish();
    }
}
