/*
 * Static helpers that turn announcement actions into server requests and screen navigation. Most
 * build a Hashtable of request parameters and run an Operation through the NetworkFragment tied to
 * the caller's FragmentManager; create and edit run a DownloadTask instead. Many wrap the caller's
 * callback in an anonymous JsonOpCallback whose getParsingModel tells the parser which model, or
 * which JSON list key, to fill, leaving result handling to the wrapped callback. Creating an
 * announcement takes two steps: the video is uploaded first, and only its success handler sends
 * ADD_ANNOUNCEMENT with the URL and duration the upload returned.
 */
package com.ke.retailheroes.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.DownloadTask;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationDelegate;
import com.ke.retailheroes.io.request.OperationDelegateWrapper;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.model.announcement.AvailableAnnouncementsToVote;
import com.ke.retailheroes.model.createdresponsemodel.CreatedAnnouncementsResponse;
import com.ke.retailheroes.ui.announcement.AnnouncementDetailScreen;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.produce.productiondetails.ProductionDetailsScreen;
import com.ke.retailheroes.ui.videorevision.VideoRevisionFreeVotingScreen;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.uploadvideo.UploadVideoDelegate;
import com.ke.retailheroes.util.uploadvideo.UploadVideoTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

public class AnnouncementController {

    /**
     * Fetches one page of the archive starting at offset; the "list" array of the response is
     * parsed into Announcement objects, one constructModel call per element.
     */
    public static void getArchive(FragmentManager fm, int offset, JsonOpCallback<JsonModelList<Announcement>> callback) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("offset", offset);

        NetworkFragment networkFragment = NetworkFragment.getInstance(fm);
        networkFragment.doNetworkOperation(Operation.GET_ANNOUNCEMENT_ARCHIVE, params, new JsonOpCallback<JsonModelList<Announcement>>(callback) {
            @Override
            public JsonModelList<Announcement> getParsingModel() {
                return new JsonModelList<Announcement>("list") {
                    @Override
                    public Announcement constructModel() {
                        return new Announcement();
                    }
                };
            }
        });

    }

    /**
     * Sends no parameters; the whole response is parsed into a single CreatedAnnouncementsResponse
     * before reaching the callback.
     */
    public static void getCreatedAnnouncements(BaseScreen activity, final JsonOpCallback callback) {
        Hashtable<String, Object> params = new Hashtable<>();

        NetworkFragment networkFragment = NetworkFragment.getInstance(activity.getSupportFragmentManager());
        networkFragment.doNetworkOperation(Operation.GET_CREATED_ANNOUNCEMENTS, params, new JsonOpCallback<CreatedAnnouncementsResponse>(callback) {
            @Override
            public CreatedAnnouncementsResponse getParsingModel() {
                return new CreatedAnnouncementsResponse();
            }
        });

    }

    /**
     * The extra key here must match the key the detail screen reads to find the announcement.
     */
    public static void openAnnouncementDetail(BaseScreen activity, long announcementId) {
        Bundle extras = new Bundle();
        extras.putLong("ANNOUNCEMENT_ID", announcementId);
        BaseController.showScreen(activity, AnnouncementDetailScreen.class, extras);
    }

    /**
     * Sets up the free-voting screen as a reply to an announcement: the parent id and title, the
     * reply-to-announcement video purpose, and the reference type "announcement".
     */
    public static void openAnnouncementFreeVoting(BaseScreen activity, long creationAnnouncementId, String announcementTitle) {
        Bundle extras = new Bundle();
        extras.putLong("PARENT_ID", creationAnnouncementId);
        extras.putString("TITLE", announcementTitle);
        extras.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_REPLY_ANNOUNCEMENT);
        extras.putString("REFERENCE_TYPE", "announcement");
        BaseController.showScreen(activity, VideoRevisionFreeVotingScreen.class, extras);
    }

    /**
     * Unlike the other fetches, the wrapper is built on the activity rather than on the callback.
     * Success goes to the caller's callback, but errors are handled here as a dialog showing the
     * server message with an OK button, so the callback never sees a failure.
     */
    public static void getAnnouncement(BaseScreen activity, long announcementId, final JsonOpCallback<Announcement> callback) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("announcement_id", announcementId);
        NetworkFragment networkFragment = NetworkFragment.getInstance(activity.getSupportFragmentManager());

        networkFragment.doNetworkOperation(Operation.GET_ANNOUNCEMENT_BY_USER, params, new JsonOpCallback<Announcement>(activity) {
            @Override
            public Announcement getParsingModel() {
                return new Announcement("item");
            }

            @Override
            public void processSuccessfulResponse(OperationResult<Announcement> result) {
                callback.processSuccessfulResponse(result);
            }

            @Override
            public void processErredResponse(OperationResult<Announcement> result) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setMessage(result.resMessage);
                dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.create().show();
            }
        });
    }

    /**
     * The callback is passed straight through, so it must supply its own parsing model.
     */
    public static void getAnnouncements(BaseScreen activity, long companyId, JsonOpCallback callback) {
        Hashtable<String, Object> params = new Hashtable<>();

        params.put("companyId", companyId);

        NetworkFragment networkFragment = NetworkFragment.getInstance(activity.getSupportFragmentManager());
        networkFragment.doNetworkOperation(Operation.GET_ANNOUNCEMENTS_BY_USER, params, callback);
    }

    /**
     * Reports how much of a multi-announcement was watched, as a percentage and a number of
     * seconds.
     */
    public static void registerAnnouncementView(BaseScreen activity, long multiId, double percent, int duration, JsonOpCallback callback) {
        Hashtable<String, Object> params = new Hashtable<>();

        params.put("multiId", multiId);
        params.put("percentage", percent);
        params.put("seconds", duration);

        NetworkFragment networkFragment = NetworkFragment.getInstance(activity.getSupportFragmentManager());
        networkFragment.doNetworkOperation(Operation.REGISTER_ANNOUNCEMENT_VIEW, params, callback);
    }

    /**
     * Uses the same operation as registerAnnouncementView, but the id goes under "announcementId"
     * instead of "multiId".
     */
    public static void registerAnnouncementStepView(BaseScreen activity, long announcementId, double percent, int duration, JsonOpCallback callback) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("announcementId", announcementId);
        params.put("percentage", percent);
        params.put("seconds", duration);

        NetworkFragment networkFragment = NetworkFragment.getInstance(activity.getSupportFragmentManager());
        networkFragment.doNetworkOperation(Operation.REGISTER_ANNOUNCEMENT_VIEW, params, callback);
    }

    /**
     * The "responses" array of the result is parsed into Video objects.
     */
    public static void getAnnouncementResponses(BaseScreen activity, long announcementId, final JsonOpCallback callback) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("announcement_id", announcementId);
        NetworkFragment networkFragment = NetworkFragment.getInstance(activity.getSupportFragmentManager());

        networkFragment.doNetworkOperation(Operation.GET_ANNOUNCEMENT_RESPONSES, params, new JsonOpCallback<JsonModelList<Video>>(callback) {
            @Override
            public JsonModelList<Video> getParsingModel() {
                return new JsonModelList<Video>("responses") {
                    @Override
                    public Video constructModel() {
                        return new Video();
                    }
                };
            }
        });
    }

    /**
     * The list of content tables is sent as-is under "contents", next to the announcement id.
     */
    public static void sendAnnouncementVote(BaseScreen activity, long announcementId, ArrayList<Hashtable<String, Object>> contents, JsonOpCallback callback){
        Hashtable<String, Object> params = new Hashtable<>();

        params.put("announcementId", announcementId);
        params.put("contents", contents);

        NetworkFragment networkFragment = NetworkFragment.getInstance(activity.getSupportFragmentManager());
        networkFragment.doNetworkOperation(Operation.VOTE_ANNOUNCEMENT_RESPONSES, params, callback);
    }

    /**
     * Adds one to the day count from DateUtils.daysToDate: a result of 0 gives 1 day remaining,
     * and -1 gives 0, which getDaysRemainingText reports as over.
     */
    public static int getDaysRemaining(Date endDate) {
        return DateUtils.daysToDate(new Date(), endDate) + 1;
    }

    public static String getDaysRemainingText(Context context, Date endDate) {
        int daysLeft = getDaysRemaining(endDate);

        // Zero or fewer days selects the "over" string; otherwise daysLeft is both the plural
        // quantity and the format argument, so 3 picks the plural form for 3 and fills in 3.
        if (daysLeft <= 0){
            return context.getResources().getString(R.string.notification_announcement_over);
        }else{
            return context.getResources().getQuantityString(R.plurals.announcement_days_left, daysLeft, daysLeft);
        }
    }

    /**
     * Step one uploads the video from inputStream; step two, in onSuccess, posts the announcement.
     * The optional fields are included only when set: description when non-null and referenceId
     * when positive. The params table is shared with the delegate and filled further after the
     * upload.
     */
    public static void uploadAnnouncement(final OperationDelegate caller,
                                          InputStream inputStream, final long userId, final long companyId, String title, String description,
                                          final String startDate, final String endDate, final int maxDuration,
                                          float thumbFrameSelected, int referenceType, int award, ArrayList<String> targets,
                                          long referenceId, final ArrayList<String> stepList
    ) {
        UploadVideoDelegate uploadVideoDelegate;
        final Hashtable<String, Object> params = new Hashtable<>();

        params.put("userId", userId);
        params.put("companyId", companyId);
        params.put("title", title);
        if (description != null) params.put("description", description);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("maxDuration", maxDuration);

        params.put("thumb_frame_sec", thumbFrameSelected);
        params.put("reference_type", referenceType);
        params.put("award", award);
        params.put("targets", targets);

        if(referenceId > 0) params.put("referenceId", referenceId);

        uploadVideoDelegate = new UploadVideoDelegate() {
            @Override
            public void onBeginUploadTask() {
                caller.showWaitingMessage();
            }

            @Override
            public void onFinishUploadTask() {
                caller.hideWaitingMessage();
            }

            // Upload failures become an OperationResult with the fixed code -50 and the text of
            // the given string resource, delivered to the caller's error handler.
            @Override
            public void onError(int stringId) {
                OperationResult result = new OperationResult<>(-50, Application.getInstance().getString(stringId));
                caller.processErredResponse(result);
            }

            // The upload result must contain "url", since toString is called on it, and
            // "duration". Both are added to params together with the step list before
            // ADD_ANNOUNCEMENT is sent.
            @Override
            public void onSuccess(Map values) {
                params.put("videoUrl", values.get("url"));
                params.put("videoDuration", values.get("duration"));
                params.put("steps", createStepsJson(stepList, values.get("url").toString(), values.get("duration")));

                /*Deberá enviar companyId, startDate, endDate, maxDuration y videoURL*/
                DownloadTask downloadTask = new DownloadTask(Operation.ADD_ANNOUNCEMENT, new OperationDelegateWrapper(caller) {
                    @Override
                    public void processSuccessfulResponse(OperationResult result) {
                        caller.processSuccessfulResponse(result);
                        NotificationController.sendInAppForNewUploadedAnnouncement(result.resMessage);

                    }
                });
                downloadTask.setParams(params);
                downloadTask.execute();
            }
        };
        UploadVideoTask videoTask = new UploadVideoTask(uploadVideoDelegate);

        // Upload-side parameters, separate from the announcement request: the company id as a
        // string and the folder type "ann".
        Hashtable<String, String> extraParams = new Hashtable<>();
        extraParams.put("company_id", String.valueOf(companyId));
        extraParams.put("folder_type", "ann");

        videoTask.execute(inputStream, extraParams);
    }

    /**
     * Builds one table per step, holding only its "title" and kept in list order; an empty
     * stepList gives an empty list.
     */
    private static ArrayList<Hashtable<String, Object>> createStepsJson(ArrayList<String> stepList, String videoUrl, Object duration) {
        ArrayList<Hashtable<String, Object>> steps = new ArrayList<>();

        for(String stepTitle : stepList){
            Hashtable<String, Object> stepHt = new Hashtable<>();

            stepHt.put("title", stepTitle);
            steps.add(stepHt);
        }
        return steps;
    }

    /**
     * Edits an existing announcement in a single request with no upload. isMulti chooses whether
     * objectId is sent as "multiId" or "announcementId"; description and referenceId are optional,
     * as in uploadAnnouncement.
     */
    public static void uploadEditAnnouncement(final OperationDelegate caller, long objectId, String title, String description,
                                              final String startDate, final String endDate, final int maxDuration, int referenceType,
                                              int award, ArrayList<String> targets, long referenceId, final boolean isMulti
    ) {
        final Hashtable<String, Object> params = new Hashtable<>();

        if (isMulti) {
            params.put("multiId", objectId);
        } else {
            params.put("announcementId", objectId);
        }

        params.put("title", title);
        if (description != null) params.put("description", description);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("maxDuration", maxDuration);

        params.put("reference_type", referenceType);
        params.put("award", award);
        params.put("targets", targets);

        if(referenceId > 0) params.put("referenceId", referenceId);
        DownloadTask downloadTask = new DownloadTask(Operation.UPDATE_ANNOUNCEMENT, caller);
        downloadTask.setParams(params);
        downloadTask.execute();
    }

    /**
     * Same operation as getAnnouncementStatusMulti; here the id is sent as "announcementId".
     */
    public static void getAnnouncementStatus(ProductionDetailsScreen fragmentMonitoring, long announcementId, JsonOpCallback callback) {
        Hashtable<String, Object> params = new Hashtable<>();

        params.put("announcementId", announcementId);

        NetworkFragment networkFragment = NetworkFragment.getInstance(fragmentMonitoring.getSupportFragmentManager());
        networkFragment.doNetworkOperation(Operation.GET_ANNOUNCEMENT_STATUS, params, callback);
    }

    /**
     * Sends the id under "multiId", which is what separates this request from
     * getAnnouncementStatus.
     */
    public static void getAnnouncementStatusMulti(ProductionDetailsScreen production, long announcementId, JsonOpCallback callback) {
        Hashtable<String, Object> params = new Hashtable<>();

        params.put("multiId", announcementId);

        NetworkFragment networkFragment = NetworkFragment.getInstance(production.getSupportFragmentManager());
        networkFragment.doNetworkOperation(Operation.GET_ANNOUNCEMENT_STATUS, params, callback);
    }

    /**
     * The "announcements" array of the response is parsed into AvailableAnnouncementsToVote
     * objects.
     */
    public static void getAvailableVideosToVote(FragmentManager fm, final JsonOpCallback<JsonModelList<AvailableAnnouncementsToVote>> callback) {
        Hashtable<String, Object> params = new Hashtable<>();

        NetworkFragment networkFragment = NetworkFragment.getInstance(fm);
        networkFragment.doNetworkOperation(Operation.GET_AVAILABLE_ANNOUNCEMENTS_TO_VOTE, params, new JsonOpCallback<JsonModelList<AvailableAnnouncementsToVote>>(callback) {
            @Override
            public JsonModelList<AvailableAnnouncementsToVote> getParsingModel() {
                return new JsonModelList<AvailableAnnouncementsToVote>("announcements") {
                    @Override
                    public AvailableAnnouncementsToVote constructModel() {
                        return new AvailableAnnouncementsToVote();
                    }
                };
            }
        });
    }
}
