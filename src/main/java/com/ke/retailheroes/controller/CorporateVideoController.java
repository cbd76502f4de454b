/*
 * Static helpers that send corporate-video requests to the server and hand the results back
 * through callbacks. Most methods put request values into a Hashtable, get the NetworkFragment for
 * the given FragmentManager, and call doNetworkOperation with an Operation code and a callback.
 * When a typed result is needed, the caller's callback is wrapped in an anonymous JsonOpCallback
 * whose getParsingModel returns the model to fill; otherwise the caller's callback is passed on
 * unchanged. Uploading has two stages: UploadVideoTask sends the file first, and only after it
 * succeeds is the ADD_CORP_VIDEO request sent with the returned url and duration.
 */
package com.ke.retailheroes.controller;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.DownloadTask;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationDelegate;
import com.ke.retailheroes.io.request.OperationDelegateWrapper;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.model.CorporateVideoStats;
import com.ke.retailheroes.model.createdresponsemodel.CreatedCorpVideoResponse;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.produce.productiondetails.ProductionDetailsScreen;
import com.ke.retailheroes.util.uploadvideo.UploadVideoDelegate;
import com.ke.retailheroes.util.uploadvideo.UploadVideoTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class CorporateVideoController {

    /**
     * The wrapper receives the caller's callback and overrides only getParsingModel. The response
     * is therefore parsed into a JsonModelList built with "list", and its constructModel returns a
     * new CorporateVideo on every call.
     */
    public static void getArchive(FragmentManager fm, int offset, JsonOpCallback<JsonModelList<CorporateVideo>> callback){

        Hashtable<String, Object> params = new Hashtable<>();
        params.put("offset", offset);
        NetworkFragment f = NetworkFragment.getInstance(fm);

        f.doNetworkOperation(Operation.GET_CORP_VIDEO_ARCHIVE, params, new JsonOpCallback<JsonModelList<CorporateVideo>>(callback){

            @Override
            public JsonModelList<CorporateVideo> getParsingModel() {
                return new JsonModelList<CorporateVideo>("list"){
                    @Override
                    public CorporateVideo constructModel() {
                        return new CorporateVideo();
                    }
                };
            }
        });

    }


    /**
     * The params table stays empty, so the Operation code alone selects the request. The response
     * is parsed into a new CreatedCorpVideoResponse.
     */
    public static void getCreatedCorpVideos(BaseScreen baseScreen, JsonOpCallback callback){

        Hashtable<String, Object> params = new Hashtable<>();
        NetworkFragment f = NetworkFragment.getInstance(baseScreen.getSupportFragmentManager());
        f.doNetworkOperation(Operation.GET_CREATED_CORP_VIDEOS, params, new JsonOpCallback<CreatedCorpVideoResponse>(callback){
            @Override
            public CreatedCorpVideoResponse getParsingModel() {
                return new CreatedCorpVideoResponse();
            }
        });
    }

    /**
     * The caller's callback is passed through unwrapped, so that callback alone supplies the
     * parsing model for the GET_CORPMESSAGES result.
     */
    public static void getCorporateVideos(BaseScreen baseScreen, long userId, JsonOpCallback callback){

        Hashtable<String, Object> params = new Hashtable<>();
        params.put("userId", userId);
        NetworkFragment f = NetworkFragment.getInstance(baseScreen.getSupportFragmentManager());
        f.doNetworkOperation(Operation.GET_CORPMESSAGES, params, callback);
    }


    /**
     * This method sends the id under the key "corp_video_id", while the other methods here use
     * "corpVideoId". The result is parsed into a CorporateVideo constructed with "video".
     */
    public static void getCorporateVideo(BaseScreen baseScreen, long corpVideoId, JsonOpCallback callback){

        Hashtable<String, Object> params = new Hashtable<>();
        params.put("corp_video_id", corpVideoId);
        NetworkFragment f = NetworkFragment.getInstance(baseScreen.getSupportFragmentManager());
        f.doNetworkOperation(Operation.GET_CORP_VIDEO, params, new JsonOpCallback<CorporateVideo>(callback){
            @Override
            public CorporateVideo getParsingModel() {
                return new CorporateVideo("video");
            }
        });
    }


    /**
     * The messageId argument is sent under the key "corpVideoId", and seekTo is sent as "seconds"
     * next to the viewed percentage.
     */
    public static void registerCorporateVideoView(BaseScreen baseScreen, long messageId, double percentage, int seekTo, JsonOpCallback callback){

        Hashtable<String, Object> params = new Hashtable<>();
        params.put("corpVideoId", messageId);
        params.put("percentage", percentage);
        params.put("seconds", seekTo);
        NetworkFragment f = NetworkFragment.getInstance(baseScreen.getSupportFragmentManager());
        f.doNetworkOperation(Operation.REGISTER_CORP_VIDEO_VIEW, params, callback);
    }


    /**
     * Uploads a corporate video file, then registers the video with the given details.
     */
    public static void uploadCorpVideo(final OperationDelegate caller, InputStream data,
                                       long userId, long companyId, String title, String description, String startDate, float thumbTime,
                                       ArrayList<String> targetIds, int responseTypeId,
                                       ArrayList<Hashtable<String, Object>> questions, int typeId, boolean disableComments){

        // This table is final because the upload callback's onSuccess adds videoUrl and
        // videoDuration to it later, after the file transfer.
        final Hashtable<String, Object> params = new Hashtable<>();
        params.put("userId", userId);
        params.put("companyId", companyId);
        params.put("title", title);
        // A null description is sent as an empty string, so the "description" key is always
        // present.
        if(description != null)
            params.put("description", description);
        else
            params.put("description", "");
        params.put("typeId", typeId);

        params.put("startDate", startDate);
        params.put("targets", targetIds);
        params.put("response_type_id", responseTypeId);
        params.put("thumb_frame_sec", thumbTime);
        // With null questions the "questions" key is left out of the request entirely.
        if(questions != null)
            params.put("questions", questions);

        //1 to enable comments, 0 to disable
        params.put("enable_comments", disableComments ? 0 : 1);

        // The delegate methods link the upload to the caller: the waiting message is shown when
        // the task begins and hidden when it finishes. Errors and success are routed back through
        // the same caller.
        AsyncTask<Object, String, Integer> asyncTask = new UploadVideoTask(new UploadVideoDelegate() {
            @Override
            public void onBeginUploadTask() {
                caller.showWaitingMessage();
            }

            @Override
            public void onFinishUploadTask() {
                caller.hideWaitingMessage();
            }

            @Override
            public void onError(int errorMessageId) {

                // Upload errors reach the caller as an OperationResult with the fixed code -50.
                // Its message is the application string for the resource id that the task
                // supplied.
                OperationResult result = new OperationResult(-50, Application.getInstance().getString(errorMessageId));
                caller.processErredResponse(result);

            }

            @Override
            public void onSuccess(Map mediaInfo) {
                // The url and duration returned by the upload task are copied into the shared
                // params table. Only after that is the ADD_CORP_VIDEO request built.
                Object videoUrl = mediaInfo.get("url");
                Object duration = mediaInfo.get("duration");
                params.put("videoUrl", videoUrl);
                params.put("videoDuration", duration);

                // OperationDelegateWrapper takes the original caller. The override first passes
                // success to the caller, then sends an in-app notification with the result's
                // resMessage. Error handling is left to the wrapper.
                DownloadTask task = new DownloadTask(Operation.ADD_CORP_VIDEO, new OperationDelegateWrapper(caller){
                    @Override
                    public void processSuccessfulResponse(OperationResult result) {
                        caller.processSuccessfulResponse(result);
                        NotificationController.sendInAppForNewUploadedCorpVideo(result.resMessage);
                    }
                });
                task.setParams(params);
                task.execute();

            }
        });



        // These string parameters go to the upload task as the second argument after the data
        // stream. They are separate from the params table, which is sent only in the later
        // ADD_CORP_VIDEO request.
        Hashtable<String, String> httpParams = new Hashtable<>();
        httpParams.put("company_id", String.valueOf(companyId));
        httpParams.put("folder_type", "corpvideo");
        asyncTask.execute(data, httpParams);
    }


    /**
     * No callback is accepted from the caller. Each override in the anonymous JsonOpCallback only
     * calls super, so the result is handled exactly as the base JsonOpCallback handles it.
     */
    public static void deleteCorpVideo(FragmentManager fm, long corpVideoId){
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("corpVideoId", corpVideoId);
        NetworkFragment f = NetworkFragment.getInstance(fm);
        f.doNetworkOperation(Operation.DELETE_CORP_VIDEO, params, new JsonOpCallback(){
            @Override
            public JsonModel getParsingModel() {
                return super.getParsingModel();
            }

            @Override
            public void processErredResponse(OperationResult result) {
                super.processErredResponse(result);
            }

            @Override
            public void processSuccessfulResponse(OperationResult result) {
                super.processSuccessfulResponse(result);
            }
        });

    }

    /**
     * The wrapper keeps the caller's callback and makes the status response parse into a new
     * CorporateVideoStats.
     */
    public static void getCorpVideoStatus(ProductionDetailsScreen screen, long corpVideoId, JsonOpCallback callback){
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("corpVideoId", corpVideoId);
        NetworkFragment f = NetworkFragment.getInstance(screen.getSupportFragmentManager());
        f.doNetworkOperation(Operation.GET_CORP_VIDEO_STATUS, params, new JsonOpCallback<CorporateVideoStats>(callback){
            @Override
            public CorporateVideoStats getParsingModel() {
                return new CorporateVideoStats();
            }
        });
    }

    /**
     * The caller's callback is passed through unwrapped and so picks the model for the poll status
     * response.
     */
    public static void getCorpVideoPollStatus(ProductionDetailsScreen screen, long corpVideoId, JsonOpCallback callback){
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("corpVideoId", corpVideoId);
        NetworkFragment f = NetworkFragment.getInstance(screen.getSupportFragmentManager());
        f.doNetworkOperation(Operation.GET_CORP_VIDEO_POLL_STATUS, params, callback);
    }

    /**
     * As with poll status, only the corpVideoId is sent, and the caller's callback handles the
     * parsed result directly.
     */
    public static void getCorpVideoRespStatus(ProductionDetailsScreen screen, long corpVideoId, JsonOpCallback callback){
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("corpVideoId", corpVideoId);
        NetworkFragment f = NetworkFragment.getInstance(screen.getSupportFragmentManager());
        f.doNetworkOperation(Operation.GET_CORP_VIDEO_RESP_STATUS, params, callback);
    }

    /**
     * The same single-id request shape is used for GET_CORP_NO_RESP_STATUS, again with the
     * caller's callback passed through unchanged.
     */
    public static void getCorpNoRespStatus(ProductionDetailsScreen screen, long corpVideoId, JsonOpCallback callback){
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("corpVideoId", corpVideoId);
        NetworkFragment f = NetworkFragment.getInstance(screen.getSupportFragmentManager());
        f.doNetworkOperation(Operation.GET_CORP_NO_RESP_STATUS, params, callback);
    }


}
