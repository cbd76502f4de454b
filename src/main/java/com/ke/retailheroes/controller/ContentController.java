/*
 * Static entry points that turn screen requests for learning content into network operations and
 * keep a process-wide cache of the returned content tree. Most methods fill a Hashtable of request
 * parameters and hand it, with an Operation and a JsonOpCallback, to the NetworkFragment bound to
 * the caller's FragmentManager. Some methods wrap the caller's callback to choose the parsing
 * model or to post-process the result first. Tips and path responses are stored by setCache in
 * contentsCache and in the logged user's learning path cache, and updateParentsProgress later
 * reads that cache to raise ancestor progress once a video passes 75 percent. Video upload runs in
 * two steps, a file upload task and then a registration request, and the running task is kept so
 * it can be cancelled.
 */
package com.ke.retailheroes.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.preferences.UserPreferences;
import com.ke.retailheroes.io.request.DownloadTask;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Course;
import com.ke.retailheroes.model.GroupModelGlobal;
import com.ke.retailheroes.model.LearningPathItem;
import com.ke.retailheroes.model.TagType;
import com.ke.retailheroes.model.certification.Certification;
import com.ke.retailheroes.model.content.Content;
import com.ke.retailheroes.model.content.PathContent;
import com.ke.retailheroes.model.content.TipsList;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.model.interfaces.PathGroupItem;
import com.ke.retailheroes.model.interfaces.PathItem;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.model.responses.SearchResultsResponse;
import com.ke.retailheroes.model.responses.VideoUploadResponse;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.videodetails.VideoDetailsScreen;
import com.ke.retailheroes.util.os.LogUtils;
import com.ke.retailheroes.util.uploadvideo.UploadVideoDelegate;
import com.ke.retailheroes.util.uploadvideo.UploadVideoTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no instance state: every member is static, so the caches and the upload task are shared by
 * all screens that call in.
 */
public class ContentController {

    private static final String TAG = "ContentController";

    // cached contents by id
    public static Hashtable<Long, Content> contentsCache =
            new Hashtable<>();

    /**
     * Latest upload task started by uploadUserVideo; each call replaces it, so cancelUploadVideo
     * can only reach the most recent one, and cancelling sets it back to null.
     */
    private static AsyncTask videoUploader;

    /**
     * Keeps only the PathContent items, in input order, and logs a warning for every other item. A
     * null element fails instanceof and is logged as well; an empty list gives an empty list, and
     * a null list throws on iteration.
     */
    public static List<PathContent> filterPathContents(List<Content> contents) {

        List<PathContent> pathContents = new ArrayList<>();

        for(Content content : contents) {
            if(content instanceof PathContent) {
                PathContent pathContent = (PathContent) content;
                pathContents.add(pathContent);
            } else
                Log.w(TAG, "Received lesson content that is not a video: " + content);
        }

        return pathContents;
    }

    /**
     * Same pattern as filterPathContents, but for VideoContent; the result is a new list, so
     * changing it leaves the input list as it was.
     */
    public static List<VideoContent> filterVideoContents(List<Content> contents) {

        List<VideoContent> videoContents = new ArrayList<>();

        for(Content content : contents) {
            if(content instanceof VideoContent) {
                videoContents.add((VideoContent)content);

            } else
                Log.w(TAG, "Received lesson content that is not a video: " + content);
        }

       return videoContents;
    }

    /**
     * Sends the logged user's company and user ids with GET_HOME_CONTENT and passes the caller's
     * callback through unchanged, so parsing and handling are left to it. If getLoggedUser()
     * returned null, the chained calls would throw NullPointerException before any request is
     * sent.
     */
    public static void getHomeContent(BaseScreen caller, final JsonOpCallback callback) {
        UserPreferences.get();

        Hashtable<String, Object> content = new Hashtable();
        content.put("companyId", Application.getInstance().getLoggedUser().getCompany().getId());
        content.put("userId", Application.getInstance().getLoggedUser().getId());

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.GET_HOME_CONTENT, content, callback);
    }

    /**
     * Requests the logged user's tips and wraps the callback so that the response parses as
     * TipsList, the next tip is stored in preferences, and the tips are cached as a Course before
     * the caller sees the result. Errors and waiting events go straight to the caller's callback.
     */
    public static void getTips(final BaseScreen caller, final JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("userId", Application.getInstance().getLoggedUser().getId());

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.GET_TIPS, content, new JsonOpCallback<TipsList>() {
                    @Override
                    public TipsList getParsingModel() {
                        return new TipsList();
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult<TipsList> result) {

                        // Picks the tip to show next: the first VideoContent whose complete is 0,
                        // otherwise the last item if it is a video. Example: videos with complete
                        // 1, 0, 0 store the second and stop; complete 1, 1, 1 reach the last index
                        // and store the third. If no video matches and the last item is not a
                        // video, nothing is stored.
                        for (int i = 0;i < result.mResultValue.contents.size(); i++){

                            PathItem pathItem = result.mResultValue.contents.get(i);

                            if(pathItem instanceof VideoContent) {
                                VideoContent vContent = (VideoContent) pathItem;


                                // The break leaves the loop at once, so the last-item fallback
                                // below cannot overwrite a tip that was already found.
                                if (vContent.complete == 0) {
                                    UserPreferences.get().setLastTipToSee(vContent);
                                    break;
                                }

                            }
                            // Reached only when no earlier video was incomplete; a last video that
                            // is itself incomplete has already been stored above, and the loop
                            // broke before this check.
                            if (i == result.mResultValue.contents.size()-1) {
                                if (pathItem instanceof VideoContent) {
                                    VideoContent vContent = (VideoContent) pathItem;
                                    UserPreferences.get().setLastTipToSee(vContent);
                                }
                            }

                        }


                        List<Content> contents = result.mResultValue.contents;

                        // The tips are wrapped in a Course so that setCache takes its Course
                        // branch: the course goes into the user's learning path cache and each tip
                        // goes into contentsCache by id.
                        Course courseItem = new Course();
                        courseItem.title = caller.getString(R.string.home_tips);
                        courseItem.id = result.mResultValue.tipsContentId;
                        courseItem.setChildren(contents);

                        setCache(courseItem);

                        // Called only after caching, so the caller can already look the tips up in
                        // contentsCache while it handles the result.
                        callback.processSuccessfulResponse(result);
                    }
                    
                    @Override
                    public void processErredResponse(final OperationResult<TipsList> result) {
                        callback.processErredResponse(result);
                    }

                    @Override
                    public void showWaitingMessage() {
                        callback.showWaitingMessage();
                    }

                    @Override
                    public void hideWaitingMessage() {
                        callback.hideWaitingMessage();
                    }
                });
    }

    /**
     * Loads the children of a process, course or path content, attaches them to the given item,
     * and caches it. Without content permissions the method only logs and returns, so the callback
     * is never called. The parameter names depend on the item's type; for any other type only
     * companyId is sent.
     */
    public static void getPaths(BaseScreen caller,
                                final PathGroupItem<Content> pathGroupItem, final JsonOpCallback callback) {

        if(!Permissions.hasGetContentsPermissions()) {
            LogUtils.d(TAG, "No permissions to see paths");
            return;
        }

        long companyId = Application.getInstance().getLoggedUser().getCompanyId();

        Hashtable<String, Object> content = new Hashtable();
        content.put("companyId", companyId);
        // Process is tested before Course. The PathContent branch also sends range and, when they
        // are positive, the process and course ids stored on the item.
        if(pathGroupItem instanceof com.ke.retailheroes.model.Process) {
            content.put("processId", pathGroupItem.getId());
        }
        else if(pathGroupItem instanceof Course) {
            content.put("courseId", pathGroupItem.getId());
        } else if (pathGroupItem instanceof PathContent) {
            PathContent item = (PathContent) pathGroupItem;
            content.put("contentId",  item.getId());
            content.put("range", item.getRange());
            if (item.getProcessId() > 0)
                content.put("processId", item.getProcessId());
            if (item.getCourseId() > 0)
                content.put("courseId", item.getCourseId());
        }

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.GET_CONTENTS, content,
                        new JsonOpCallback(callback) {

                            // Parsing is left to the caller's callback, and its model must produce
                            // a PathContent.PathList, or the cast below throws ClassCastException.
                            @Override
                            public JsonModel getParsingModel() {
                                return callback.getParsingModel();
                            }

                            @Override
                            public void processSuccessfulResponse(OperationResult result) {

                                PathContent.PathList resultValue =  (PathContent.PathList) result.mResultValue;
                                List list = resultValue.contents;

                                // Children are attached before setCache, which reads the item's
                                // children when it merges the item with a cached copy.
                                pathGroupItem.setChildren(list);

                                setCache(pathGroupItem);

                                callback.processSuccessfulResponse(result);
                            }

                            // Both overrides only call the superclass, so waiting messages behave
                            // as JsonOpCallback defines them for the wrapped callback.
                            public void showWaitingMessage() {
                                super.showWaitingMessage();
                            }

                            public void hideWaitingMessage() {
                                super.hideWaitingMessage();
                            }
                        });
    }

    /**
     * Fetches the user's learning path with an empty parameter table. Without content permissions
     * it returns silently and the callback is never invoked; otherwise the wrapper supplies the
     * list model that builds each item by its type_id.
     */
    public static void getLearningPathForUser(BaseScreen caller, final JsonOpCallback callback) {

        Hashtable<String, Object> content = new Hashtable();

        if(!Permissions.hasGetContentsPermissions())
            return;

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.GET_LEARNING_PATH_FOR_USER, content,
                        new JsonOpCallback(callback) {

                            @Override
                            public JsonModel getParsingModel() {
                                // List model over the contents array that turns each JSON object
                                // into a Process, Course or Certification according to its
                                // type_id.
                                return new JsonModelList<LearningPathItem>("contents", true) {

                                    @Override
                                    public LearningPathItem constructModel(JSONObject jsonData) {

                                        LearningPathItem item = null;
                                        int value = 0;
                                        value = retrieveInt(jsonData, "type_id", value);

                                        // type_id: 9 process, 1 and 8 course, 14 certification
                                        switch (value) {
                                            case 9:
                                                item = new com.ke.retailheroes.model.Process();
                                                break;
                                            case 1:
                                            case 8:
                                                item = new Course();
                                                break;
                                            case 14:
                                                item = new Certification();
                                                break;
                                            // Any other type id gives null for that object.
                                            default:
                                                item = null;
                                        }

                                        return item;
                                    }

                                    // The no-argument variant builds nothing and returns null;
                                    // items come only from the JSON-based constructModel above.
                                    @Override
                                    public LearningPathItem constructModel() {

                                        return null;

                                    }
                                };
                            }

                            // The parsed result goes straight on; the wrapper adds only the
                            // parsing model.
                            @Override
                            public void processSuccessfulResponse(OperationResult result) {

                                callback.processSuccessfulResponse(result);
                            }

                            public void showWaitingMessage() {
                                super.showWaitingMessage();
                            }

                            public void hideWaitingMessage() {
                                super.hideWaitingMessage();
                            }
                        });
    }

    /**
     * Sends the user id and the page with GET_USER_HISTORY; the page value goes out under offset
     * as given, not multiplied into an item offset.
     */
    public static void getUserSeenVideos(BaseScreen caller, long idUser, int pageLocal, final JsonOpCallback callback) {

        Hashtable<String, Object> content = new Hashtable();
        content.put("user_id", idUser);
        content.put("offset", pageLocal);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.GET_USER_HISTORY, content, callback);
    }

    /**
     * Requests one content by id and parses it into a VideoContent built with "item" and marked
     * isSpecificLoad. Success, error and waiting events are all forwarded to the caller's
     * callback.
     */
    public static void getVideoDetail(BaseScreen caller, long idVideo, final JsonOpCallback callback) {

        Hashtable<String, Object> content = new Hashtable();
        content.put("content_id", idVideo);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.GET_CONTENT_DETAIL, content, new JsonOpCallback<VideoContent>(){

                    @Override
                    public VideoContent getParsingModel() {
                        VideoContent videoContent = new VideoContent("item");
                        videoContent.isSpecificLoad = true;
                        return videoContent;
                    }

                    public void showWaitingMessage() {
                        callback.showWaitingMessage();
                    }

                    public void hideWaitingMessage() {
                        callback.hideWaitingMessage();
                    }

                    public void processSuccessfulResponse(OperationResult result) {
                       callback.processSuccessfulResponse(result);
                    }

                    public void processErredResponse(final OperationResult<VideoContent> result) {
                        callback.processErredResponse(result);
                    }
                });
    }

    /**
     * Uploads the stream with UploadVideoTask, then registers the uploaded file with a second
     * request built from the task's result. The delegate maps task events to the caller: begin and
     * finish show and hide the waiting message, a task error becomes an erred result, and success
     * starts the registration.
     */
    public static void uploadUserVideo(final JsonOpCallback<VideoUploadResponse> caller, InputStream stream, final long courseId,
                                       final long processId, final String title,
                                       final String description, final String reference_type, final float thumbSec,
                                       final long parentId, final int origin) {
        videoUploader = new UploadVideoTask(new UploadVideoDelegate() {
            @Override
            public void onBeginUploadTask() {
                caller.showWaitingMessage();
            }

            @Override
            public void onFinishUploadTask() {
                caller.hideWaitingMessage();
            }

            @Override
            public void onError(int codeError){
                // codeError is passed to getString, so it must be a string resource id; the error
                // result uses code -50, and the failure is also recorded in Crashlytics.
                OperationResult errorResult = new OperationResult<>(-50, Application.getInstance().getString(codeError));
                caller.processErredResponse(errorResult);

                FirebaseCrashlytics.getInstance()
                        .recordException(new Exception("UPLOAD_VIDEO RESOURCE ERROR: " +codeError));
            }

            @Override
            public void onSuccess(final Map resultsVideo) {

                final Hashtable<String, Object> params;
                Operation operationServiceCall;

                params = new Hashtable<>();

                // Only a corp upload with origin 0 registers as course content with parent, course
                // and process ids; every other case registers by reference_id, which carries
                // parentId. Example: corp with origin 2 takes the UPLOAD_VIDEO branch, and origin
                // 2 is added to the request below.
                if (reference_type.equals("corp") && origin == 0) {
                    operationServiceCall = Operation.UPLOAD_CONTENT_VIDEO;

                    params.put("parentId", parentId);
                    params.put("course_id", courseId);
                    params.put("process_id", processId);
                } else {
                    operationServiceCall = Operation.UPLOAD_VIDEO;
                    params.put("reference_id", parentId);
                }

                // the video is uploaded, but there is no session to register it with
                if (Application.getInstance().getLoggedUser() == null) {
                    // The error result keeps the chosen operation, uses code -200 and the
                    // no-session string, and no registration request is sent.
                    OperationResult result = new OperationResult(operationServiceCall);
                    result.resCode = -200;
                    result.resMessage = Application.getInstance().getResources().
                            getString(R.string.uploadvideo_error_nosession);
                    caller.processErredResponse(result);

                    FirebaseCrashlytics.getInstance()
                            .recordException(new Exception("UPLOAD_VIDEO ERROR: uploadvideo_error_nosession"));
                } else {
                    caller.onProgressUpdate(1,50);

                    params.put("userId", Application.getInstance().getLoggedUser().getId());
                    params.put("companyId", Application.getInstance().getLoggedUser().getCompanyId());
                    params.put("title", title);
                    params.put("description", description);
                    // url and duration come from the map the upload task passes to onSuccess. A
                    // missing key gives null, and Hashtable rejects null values with
                    // NullPointerException.
                    params.put("videoUrl", resultsVideo.get("url"));
                    params.put("videoDuration", resultsVideo.get("duration"));
                    params.put("thumb_frame_sec", thumbSec);
                    params.put("reference_type", reference_type);
                    // origin is sent only when positive, so 0 and negative values stay out of the
                    // request.
                    if(origin > 0) {
                        params.put("origin", origin);
                    }

                    // Registration callback: an error is recorded in Crashlytics with the
                    // operation, code, message and all parameters, then handed to the caller; a
                    // success is handed on first and then raises an in-app alert.
                    JsonOpCallback callback = new JsonOpCallback<VideoUploadResponse>(caller) {

                        @Override
                        public void processErredResponse(final OperationResult<VideoUploadResponse> result) {
                            FirebaseCrashlytics.getInstance()
                                    .recordException(new Exception("UPLOAD_VIDEO SERVICE ERROR: " +
                                            result.operation + " " + result.resCode + " " + result.resMessage +
                                    " params: " + params.toString()));

                            caller.processErredResponse(result);
                        }

                        @Override
                        public void processSuccessfulResponse(OperationResult<VideoUploadResponse> result) {
                            caller.processSuccessfulResponse(result);

                            // The alert tag follows reference_type: announcement and
                            // corpvideo_resp have their own tags, and anything else, corp
                            // included, uses Video. The response's resMessage becomes the alert
                            // text.
                            TagType tagType = TagType.Video;

                            if (reference_type.equals("announcement"))
                                tagType = TagType.Announcement;
                            else if (reference_type.equals("corpvideo_resp"))
                                tagType = TagType.CorpVideo;

                            NotificationController.sendInAppAlert(tagType, result.resMessage);
                        }

                    };

                    // Registration runs through a DownloadTask with the wrapped callback rather
                    // than through NetworkFragment.
                    DownloadTask task = new DownloadTask(operationServiceCall, callback);
                    task.setParams(params);
                    task.execute();
                }
            }
        });

        // These parameters go to the file upload itself, with company_id as a string. Reading the
        // company here needs a logged user when the upload starts; the null check inside onSuccess
        // covers a session that is gone by the time the upload ends.
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("company_id", String.valueOf(Application.getInstance().getLoggedUser().getCompanyId()));
        params.put("folder_type", "video/" + reference_type);

        // AsyncTask.execute starts the task and returns at once, and the delegate above is called
        // as the upload proceeds.
        videoUploader.execute(stream, params);
    }

    /**
     * Cancels the upload video service
     *
     * @return whether a running upload was cancelled
     */
    public static boolean cancelUploadVideo() {
        // The order of the tests matters: with no task this returns false without touching it, an
        // already cancelled task is not cancelled again, and cancel(true) may interrupt a running
        // upload but returns false once the task has finished. The field is cleared in every case.
        boolean cancelled = videoUploader != null && !videoUploader.isCancelled() && videoUploader.cancel(true);
        videoUploader = null;

        return cancelled;
    }

    /**
     * Sends a vote with the vote type, the user, and the content's id and type. No callback is
     * given to the DownloadTask, so nothing in this class sees the response.
     */
    public static void voteContent(int typeVote, Content content) {
        final Hashtable<String, Object> params;
        Operation operationServiceCall;
        params = new Hashtable<>();
        operationServiceCall = Operation.VOTE_CONTENT;

        params.put("voteTypeId", typeVote);
        params.put("userId", Application.getInstance().getLoggedUser().getId());
        params.put("contentId", content.getId());
        params.put("contentTypeId", content.getType());

        DownloadTask task = new DownloadTask(operationServiceCall);
        task.setParams(params);
        task.execute();


    }

    /**
     * Takes a FragmentManager directly instead of a screen. The anonymous JsonOpCallback built on
     * the caller's callback overrides nothing.
     */
    public static void rateContent(final FragmentManager caller, final PathVideoItem item,
                                   final int  rateValue, final JsonOpCallback callback) {

        long userId = Application.getInstance().getLoggedUser().getId();
        final Hashtable<String, Object> content = new Hashtable();

        content.put("contentId", item.getId());
        content.put("contentTypeId", item.getType());
        content.put("userId", userId);
        content.put("rate", rateValue);


        NetworkFragment.getInstance(caller).
                doNetworkOperation(Operation.REVIEW_CONTENT, content, new JsonOpCallback(callback) { });
    }

    /**
     * Turns a playback position into a progress report. Nothing is sent when contentId is 0 or
     * less or fewer than 3 seconds have played, unless the video is complete.
     */
    public static void setProgressVideo(BaseScreen caller, long contentId, long parentContentId, long courseId, long currentSeconds, long totalSeconds, boolean isComplete) {

        // The response is ignored: the only override is an empty success handler.
        final JsonOpCallback callback = new JsonOpCallback (){
            @Override
            public void processSuccessfulResponse(OperationResult result) {

            }
        };

        // calc progress and send if necessary
        if ((contentId>0 && currentSeconds>=3) || isComplete) {

            // A complete video is reported even with contentId 0 or under 3 seconds, and always as
            // 100 percent.
            if (isComplete) {
                // Math.round takes the long as a float here and returns an int, so the position is
                // sent as whole seconds.
                ContentController.setCurrentProgress(caller, contentId, parentContentId, courseId, 100, Math.round(currentSeconds), callback);
            }else {
                // The percentage is current*100/total, or 0 when total is 0. Example: 30 of 120
                // seconds gives 25.0; 100 of 120 gives about 83.3, which also triggers the parent
                // update.
                ContentController.setCurrentProgress(caller, contentId, parentContentId, courseId, totalSeconds > 0 ? currentSeconds * 100f / totalSeconds : 0, Math.round(currentSeconds), callback);
            }

        }
    }

    /**
     * Sends the video's percentage and position for the logged user. Above 75 percent it then
     * updates the cached parents at once, without waiting for the response. Exactly 75 does not
     * count: 90 of 120 seconds gives 75.0 and leaves the parents unchanged.
     */
    public static void setCurrentProgress(BaseScreen caller, long videoId, long parentContentId, long courseId, float percentage, int currentSeconds, final JsonOpCallback callback) {
        final Hashtable<String, Object> params = new Hashtable();
        params.put("videoId", videoId);
        params.put("userId", Application.getInstance().getLoggedUser().getId());
        params.put("percentage", percentage);
        params.put("seconds", currentSeconds);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.SET_PROGRESS_VIDEO, params, callback);

        // update parent progress
        if (percentage > 75) {
            updateParentsProgress(caller, videoId, parentContentId, courseId);
        }
    }

    /**
     * Marks the video as done in the cached tree and walks up the parentId links, adding one
     * completed child to each ancestor and recomputing its percentage. Every call adds one again
     * along the whole chain. Only contentsCache is read, so the ancestors must already have been
     * stored there by setCache.
     */
    public static void updateParentsProgress(BaseScreen caller, long videoId, long parentContentId, long courseId) {

        // The try block is the body of this if, so a parent id of 0 or less changes nothing.
        if (parentContentId > 0)
        try {
            // A missing parent or child gives null and the next call throws, and a cached item
            // that is not a PathContent throws ClassCastException. Both are caught below, and any
            // updates made before the failure stay.
            PathContent parent = (PathContent) contentsCache.get(parentContentId);

            Content child = parent.children.get(videoId);

            child.setProgress(100);
            child.setCompleted(child.getCompleted() + 1);

            long nextId;
            //update parent
            do {
                parent.completeContents = parent.completeContents + 1;
                // Example: 2 of 4 done becomes 3 of 4, which is 75 percent. Both operands are
                // float, so a totalContents of 0 gives an infinite value rather than an exception.
                float progress = (float) (parent.completeContents * 100) / (float) parent.totalContents;
                parent.setProgress(progress);
                nextId = parent.getParentId();

                // The walk ends with the ancestor whose parentId is 0; a positive id moves to the
                // cached parent, which must also be a PathContent.
                if (nextId > 0) {
                    parent = (PathContent) contentsCache.get(nextId);
                }
            } while (nextId != 0);

        }catch (Exception ex){
            Log.e(TAG, "Error updating parent process for content: " + videoId);
        }
    }

    /**
     * caller is cast to AppCompatActivity to reach its FragmentManager, so any other kind of
     * Context throws ClassCastException. A null referenceType would be rejected by the Hashtable.
     */
    public static void getTargetContacts(Context caller, long targetTypeId,  String referenceType, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();

        content.put("targetTypeId", targetTypeId);
        content.put("referenceType", referenceType);

        NetworkFragment.getInstance(((AppCompatActivity) caller).getSupportFragmentManager()).
                doNetworkOperation(Operation.GET_TARGETS, content, callback);
    }

    /**
     * Sends no parameters and wraps the callback only so that the response parses as
     * GroupModelGlobal; getPersonalGroup below does the same for one group id.
     */
    public static void getPersonalGroups(BaseScreen caller, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.GET_PERSONAL_GROUPS, content, new JsonOpCallback<GroupModelGlobal>(callback) {
                    @Override
                    public GroupModelGlobal getParsingModel() {
                        return new GroupModelGlobal();
                    }
                });
    }

    public static void getPersonalGroup(BaseScreen caller, long personalGroupId, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("personalGroupId", personalGroupId);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.GET_PERSONAL_GROUP, content, new JsonOpCallback<GroupModelGlobal>(callback) {
                    @Override
                    public GroupModelGlobal getParsingModel() {
                        return new GroupModelGlobal();
                    }
                });
    }

    /**
     * A single selected id is sent as groupId, and two or more are sent as the groupIds list. An
     * empty list throws IndexOutOfBoundsException at get(0) before any request is made.
     */
    public static void createPersonalGroups(BaseScreen caller, String groupName, ArrayList<String> groupIdsSelected,  JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("name", groupName);

        if (groupIdsSelected.size() > 1) {
            content.put("groupIds", groupIdsSelected);
        } else
            content.put("groupId", groupIdsSelected.get(0));

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.ADD_PERSONAL_GROUP, content, callback);
    }


    /**
     * Unlike create, the selection is always sent as the groupIds list, even when it has one
     * element.
     */
    public static void updatePersonalGroups(BaseScreen caller, long personalGroupId, String name, ArrayList<String> groupIdsSelected, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("personalGroupId", personalGroupId);
        content.put("name", name);
        content.put("groupIds", groupIdsSelected);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.UPD_PERSONAL_GROUP, content, callback);
    }

    /**
     * Deletes the group by id; the caller's callback handles the response unchanged.
     */
    public static void deletePersonalGroups(BaseScreen caller, long personalGroupId, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("personalGroupId", personalGroupId);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.DEL_PERSONAL_GROUP, content, callback);
    }

    /**
     * The search methods share one shape: they put the text and, where given, pageSize and pageNum
     * into the parameters, and wrap the callback so that the response parses as
     * SearchResultsResponse. This one sends the text as keyword; the others send it as filter.
     */
    public static void search(BaseScreen caller, String keyword, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("keyword", keyword);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.SEARCH, content, new JsonOpCallback<SearchResultsResponse>(callback) {
                    @Override
                    public SearchResultsResponse getParsingModel() {
                        return new SearchResultsResponse();
                    }
                });

    }
    /**
     * Same as search, but the text goes under filter and the operation is FUSSY_SEARCH.
     */
    public static void fussySearch(BaseScreen caller, String keyword, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("filter", keyword);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.FUSSY_SEARCH, content, new JsonOpCallback<SearchResultsResponse>(callback) {
                    @Override
                    public SearchResultsResponse getParsingModel() {
                        return new SearchResultsResponse();
                    }
                });

    }

    /**
     * Pages through one user's content by user id instead of by text.
     */
    public static void SearchContentByUser(BaseScreen caller, long userId, int pageSize, int pageNum, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("userId", userId);
        content.put("pageSize", pageSize);
        content.put("pageNum", pageNum);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.SEARCH_CONTENT_BY_USER, content, new JsonOpCallback<SearchResultsResponse>(callback) {
                    @Override
                    public SearchResultsResponse getParsingModel() {
                        return new SearchResultsResponse();
                    }
                });
    }

    /**
     * The set searches from here on differ only in their Operation; pageSize and pageNum are
     * passed as given, with no check.
     */
    public static void SearchVideoInSet(BaseScreen caller, String text, int pageSize, int pageNum, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("filter", text);
        content.put("pageSize", pageSize);
        content.put("pageNum", pageNum);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.SEARCH_VIDEOS_IN_SET, content, new JsonOpCallback<SearchResultsResponse>(callback) {
                    @Override
                    public SearchResultsResponse getParsingModel() {
                        return new SearchResultsResponse();
                    }
                });

    }

    public static void SearchCourseInSet(BaseScreen caller, String text, int pageSize, int pageNum, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("filter", text);
        content.put("pageSize", pageSize);
        content.put("pageNum", pageNum);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.SEARCH_COURSES_IN_SET, content, new JsonOpCallback<SearchResultsResponse>(callback) {
                    @Override
                    public SearchResultsResponse getParsingModel() {
                        return new SearchResultsResponse();
                    }
                });

    }

    public static void SearchProcessInSet(BaseScreen caller, String text, int pageSize, int pageNum, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("filter", text);
        content.put("pageSize", pageSize);
        content.put("pageNum", pageNum);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.SEARCH_PROCESSES_IN_SET, content, new JsonOpCallback<SearchResultsResponse>(callback) {
                    @Override
                    public SearchResultsResponse getParsingModel() {
                        return new SearchResultsResponse();
                    }
                });

    }

    public static void SearchTofisInSet(BaseScreen caller, String text, int pageSize, int pageNum, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("filter", text);
        content.put("pageSize", pageSize);
        content.put("pageNum", pageNum);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.SEARCH_TOFIS_IN_SET, content, new JsonOpCallback<SearchResultsResponse>(callback) {
                    @Override
                    public SearchResultsResponse getParsingModel() {
                        return new SearchResultsResponse();
                    }
                });

    }

    public static void SearchTopicsInSet(BaseScreen caller, String text, int pageSize, int pageNum, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("filter", text);
        content.put("pageSize", pageSize);
        content.put("pageNum", pageNum);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.SEARCH_TOPIC_IN_SET, content, new JsonOpCallback<SearchResultsResponse>(callback) {
                    @Override
                    public SearchResultsResponse getParsingModel() {
                        return new SearchResultsResponse();
                    }
                });

    }

    public static void SearchQuizzInSet(BaseScreen caller, String text, int pageSize, int pageNum, JsonOpCallback callback) {
        Hashtable<String, Object> content = new Hashtable();
        content.put("filter", text);
        content.put("pageSize", pageSize);
        content.put("pageNum", pageNum);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.SEARCH_QUIZZES_IN_SET, content, new JsonOpCallback<SearchResultsResponse>(callback) {
                    @Override
                    public SearchResultsResponse getParsingModel() {
                        return new SearchResultsResponse();
                    }
                });

    }

    /**
     * Stores a loaded item and its children for later lookups. A Course goes into the logged
     * user's learningPathCache under type-id; if getType() returned 8 and the id were 42, the key
     * would be 8-42. Any other item goes into contentsCache under its own id and must be a
     * Content, or the cast throws.
     */
    private static void  setCache(PathGroupItem pathGroupItem ) {

        if(pathGroupItem instanceof Course) {
                Application.getInstance().getLoggedUser().learningPathCache.
                        put(pathGroupItem.getType() + "-" + pathGroupItem.getId(),(LearningPathItem)pathGroupItem);

            Course course = (Course) pathGroupItem;

            for (Map.Entry<Long, Content> entry : course.children.entrySet()) {

                Long id = entry.getKey();
                Content content = entry.getValue();

                // A child PathContent that was cached before takes over the cached children, so
                // grandchildren loaded earlier survive this refresh; here the cached children
                // replace the child's own even when it has some.
                if (content instanceof PathContent) {
                    PathContent item =  (PathContent)contentsCache.get(id);

                    if (item != null) {
                        ((PathContent) content).children = item.children;
                    }
                }
                // Each child replaces any cached entry with the same id; the Course itself is not
                // put into contentsCache.
                contentsCache.put(id, content);
            }
        } else {

            // A PathContent without children of its own keeps the children of the cached copy
            // before it replaces that entry.
            if(pathGroupItem instanceof PathContent) {
                PathContent item =   (PathContent) contentsCache.get(pathGroupItem.getId());

                if (item != null && ((PathContent) pathGroupItem).children == null) {
                    ((PathContent) pathGroupItem).children = item.children;
                }
            }

            // Items that are not PathContent replace the cached entry as they are.
            contentsCache.put(pathGroupItem.getId(), (Content)pathGroupItem);
        }
    }

    /**
     * Only non-null fields are sent, so a caller can change the title or the description alone;
     * Hashtable would throw on a null value anyway.
     */
    public static void updateVideoDetails(BaseScreen caller, long idVideo, String title, String description, final JsonOpCallback callback) {

        Hashtable<String, Object> content = new Hashtable();
        content.put("content_id", idVideo);

        if (title != null)
            content.put("title", title);

        if (description != null)
            content.put("description", description);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.UPDATE_CONTENT, content, callback);
    }

    /**
     * Same request shape as getVideoDetail, but with GET_MY_VIDEO_CONTENT_DETAIL and no wrapper,
     * so the caller's callback is used as is, including its parsing model.
     */
    public static void getMyVideoContentDetail(VideoDetailsScreen caller, long idVideo, final JsonOpCallback callback) {

        Hashtable<String, Object> content = new Hashtable();
        content.put("content_id", idVideo);

        NetworkFragment.getInstance(caller.getSupportFragmentManager()).
                doNetworkOperation(Operation.GET_MY_VIDEO_CONTENT_DETAIL, content, callback);
    }

}
