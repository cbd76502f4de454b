/*
 * Runs a foreground service that queues video upload jobs and processes them one at a time. Each
 * start command turns its intent extras into a VarService item appended to services. Only the
 * first command starts the chain through initUpload; later items wait their turn. An item from the
 * gallery, or a cropped one, first goes through CompressController, then to the upload controller
 * chosen by typeUpload. A successful response advances actualIndex to the next item or stops the
 * service after the last one; a failed response saves the current item and a copy of its video for
 * a retry and stops the service.
 */
package com.ke.retailheroes.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.controller.CompressController;
import com.ke.retailheroes.controller.CompressListener;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.controller.CorporateVideoController;
import com.ke.retailheroes.controller.TopicOfInterestController;
import com.ke.retailheroes.io.events.TofiEvent;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedAnnouncementPreferences;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedCorporateMessagePreferences;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedVideoPreferences;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.model.responses.VideoUploadResponse;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.ui.profile.ProfileV2Controller;
import com.ke.retailheroes.util.os.LogUtils;
import com.ke.retailheroes.util.os.NotificationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * State is per running instance, so a service restart begins with an empty queue built in
 * onCreate.
 */
public class UploadVideoService extends Service {
    /**
     * Resolved once when the class loads, so the Application instance must already exist by then.
     */
    public static String UPLOAD_MESSAGE = Application.getInstance().getString(R.string.uploadvideo_title);
    public static String COMPRESS_MESSAGE = Application.getInstance().getString(R.string.compression_message);
    public static String COMPRESS_ERROR_MESSAGE = Application.getInstance().getString(R.string.video_compression_failed);

    /**
     * Static, so the value is shared by all instances and outlives any one service run within the
     * process.
     */
    public static int mProgress;
    NotificationUtil notifyUtil;
    /**
     * Queue of jobs in arrival order; items are never removed, and actualIndex marks the one in
     * progress.
     */
    public List<VarService> services;
    /**
     * Advanced only after a successful upload or a skipped unsupported video; a failed upload
     * stops the service without advancing it.
     */
    public int actualIndex = 0;
    /**
     * Reused for every broadcast, so each send carries the latest progress or status extra.
     */
    Intent broadcastIntent, broadcastIntentUpload;
    /**
     * Holds the controller of the most recent gallery item so that onDestroy can release it.
     */
    public CompressController compressed;
    /**
     * The item in progress; the compression callback rewrites its videoUrl before uploading.
     */
    public VarService actual;
    public String title;
    /**
     * Set by initUpload and never reset, so later start commands only enqueue their items.
     */
    Boolean isStarted = false;

    /**
     * One queued job. Which fields are filled depends on typeUpload: type 3, type 0, type 11, or
     * the user-video branch for any other value. cameFrom and the crop bounds are filled for every
     * type.
     */
    public class VarService {
        /**
         * Defaults to 7 when the extra is missing, which selects the user-video branch in both
         * onStartCommand and onErrorSaveVideo.
         */
        public int typeUpload;


        public String videoUrl, title, description, videoType;
        /**
         * The defaults 0.0 and 1.0 are the exact values startActual treats as uncropped.
         */
        public double left_crop, right_crop;
        public float thumbSec;
        public long contentParentId, courseId, processId;

        public int cameFrom, origin;
        public long originId;

        // Announcement
        public long userId, companyId, announcementId;
        public String startDate, endDate;
        public int maxDuration, answerType, videoTypeA;
        int award;
        public ArrayList<String> targets, announcementSteps;
        public ArrayList<Hashtable<String, Object>> options;
        public boolean is_multistep_edit;

        // Corp Video
        public boolean isCommentDisabled;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    /**
     * Builds the reused broadcast intents and the notification helper, then goes to the foreground
     * with id 123 before any job is queued. Later startForeground calls reuse id 123 and so
     * replace that one notification.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        broadcastIntent = new Intent("ProgressCompress");
        broadcastIntentUpload = new Intent("ProgressUpload");
        notifyUtil = new NotificationUtil();
        notifyUtil.init(getApplicationContext());
        startForeground(123, notifyUtil.getNotify());
        this.services = new ArrayList<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent
        if (intent == null) {
            String s="";
            if (intent==null) s+="intent"; else s+="action";
            // Nothing is enqueued on a null intent; the queue and any upload already running are
            // left as they are.
            LogUtils.e("UploadVideoService", s + " was null, flags=" + flags + " bits=" + Integer.toBinaryString(flags));
            return START_STICKY;
        }

        // Each command becomes one new item. Extras are read by typeUpload, and a missing extra
        // takes the default given, for example MAX_DURATION 90, or VIDEO_TYPE 3 here and 0 for
        // types 0 and 11.
        VarService myService = new VarService();

        myService.typeUpload = intent.getIntExtra("TYPE_UPLOAD", 7);

        // Type 3 items are uploaded later through CorporateVideoController with the answer type,
        // choices and comment flag.
        if (myService.typeUpload == 3) {
            myService.userId = intent.getLongExtra("USER_ID", 0);
            myService.companyId = intent.getLongExtra("COMPANY_ID", 0);
            myService.title = intent.getStringExtra("TITLE");
            myService.description = intent.getStringExtra("DESCRIPTION");

            myService.startDate = intent.getStringExtra("START_DATE");
            myService.endDate = intent.getStringExtra("END_DATE");

            myService.thumbSec = intent.getFloatExtra("THUMBNAIL_SEC", 0);

            myService.answerType = intent.getIntExtra("RESPONSE_TYPE_ID", 0);

            myService.videoTypeA = intent.getIntExtra("VIDEO_TYPE", 3);

            myService.targets = intent.getStringArrayListExtra("TARGETS");

            myService.isCommentDisabled = intent.getBooleanExtra("COMMENTS", false);

            // Unchecked cast: a CHOICES extra of another type fails here with ClassCastException.
            myService.options = (ArrayList<Hashtable<String, Object>>) intent.getSerializableExtra("CHOICES");
            myService.videoUrl = intent.getStringExtra("VIDEO_URL");

        } else if (myService.typeUpload == 0) {
            myService.userId = intent.getLongExtra("USER_ID", 0);
            myService.companyId = intent.getLongExtra("COMPANY_ID", 0);
            myService.title = intent.getStringExtra("TITLE");
            myService.description = intent.getStringExtra("DESCRIPTION");

            myService.startDate = intent.getStringExtra("START_DATE");
            myService.endDate = intent.getStringExtra("END_DATE");
            myService.maxDuration = intent.getIntExtra("MAX_DURATION", 90);

            myService.thumbSec = intent.getFloatExtra("THUMBNAIL_SEC", 0);

            myService.videoUrl = intent.getStringExtra("VIDEO_URL");
            myService.videoTypeA = intent.getIntExtra("VIDEO_TYPE", 0);

            myService.award = intent.getIntExtra("AWARD", 0);
            myService.contentParentId = intent.getLongExtra("REFERENCE_COURSE", 0);

            myService.targets = (ArrayList<String>) intent.getSerializableExtra("TARGETS");

            myService.announcementSteps = intent.getStringArrayListExtra("STEPS");
        } else if (myService.typeUpload == 11) {
            myService.announcementId = intent.getLongExtra("ANNOUNCEMENT_ID", 0);
            myService.title = intent.getStringExtra("TITLE");
            myService.description = intent.getStringExtra("DESCRIPTION");

            myService.startDate = intent.getStringExtra("START_DATE");
            myService.endDate = intent.getStringExtra("END_DATE");
            myService.maxDuration = intent.getIntExtra("MAX_DURATION", 90);

            myService.videoUrl = intent.getStringExtra("VIDEO_URL");
            myService.videoTypeA = intent.getIntExtra("VIDEO_TYPE", 0);

            myService.award = intent.getIntExtra("AWARD", 0);
            myService.contentParentId = intent.getLongExtra("REFERENCE_COURSE", 0);

            myService.targets = (ArrayList<String>) intent.getSerializableExtra("TARGETS");

            myService.is_multistep_edit = intent.getBooleanExtra("IS_MULTISTEP_EDIT", false);
        } else {
            // Every other type, including 7 and 13, uses these fields; the parent id comes from
            // PARENT_ID rather than REFERENCE_COURSE.
            myService.videoUrl = intent.getStringExtra("VIDEO_URL");
            myService.title = intent.getStringExtra("TITLE");
            myService.description = intent.getStringExtra("DESCRIPTION");
            myService.videoType = intent.getStringExtra("REFERENCE_TYPE");
            myService.thumbSec = intent.getFloatExtra("THUMBNAIL_SEC", 0);
            myService.contentParentId = intent.getLongExtra("PARENT_ID", 0);
            myService.courseId = intent.getLongExtra("COURSE_ID", 0);
            myService.processId = intent.getLongExtra("PROCESS_ID", 0);
            myService.origin = intent.getIntExtra("ORIGIN", 0);
            myService.originId = intent.getLongExtra("ORIGIN_ID", 0);
        }
        // Read for every type. CAME_FROM 0 takes the gallery path in startActual, 1 the camera
        // path, and any other value matches no case, so nothing is started for that item.
        myService.cameFrom = intent.getIntExtra("CAME_FROM", 0);
        myService.left_crop = intent.getDoubleExtra("CROP_LEFT", 0.0);
        myService.right_crop = intent.getDoubleExtra("CROP_RIGHT", 1.0);

        this.services.add(myService);
        // Shows position over total; for example, while item 1 runs and a second arrives, this
        // reports (1, 2).
        notifyUtil.updateRemainingData(this.actualIndex + 1, this.services.size());

        // Later items are started by nextVideo when the current one finishes.
        if (!this.isStarted) {
            initUpload();
        }

        // A sticky restart comes back through the null-intent branch above with a fresh, empty
        // queue.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Releases the compressor of the latest gallery item and calls
        // ContentController.cancelUploadVideo whatever the item's type.
        super.onDestroy();
        Log.i("wesay", "Destroy UploadVideoService");
        if (compressed != null) {
            compressed.onDestroy();
        }
        ContentController.cancelUploadVideo();
    }

    /**
     * First resolves url as a Uri to a real file path. If opening that path throws IOException, it
     * opens url as a plain file path. If both fail it returns null, which is passed on to the
     * upload controller.
     */
    public InputStream getVideoStream(String url) {
        InputStream stream = null;
        try {
            stream = new FileInputStream(CompressController.getRealPathFromURI(getApplicationContext(), Uri.parse(url)));
        } catch (IOException e) {
            try {
                stream = new FileInputStream(url.toString());
            } catch (IOException e1) {
                e1.printStackTrace();
                e.printStackTrace();
            }
        }
        return stream;
    }

    /**
     * Precondition: services is not empty; onStartCommand adds the item before calling this.
     * isStarted is set first so that later start commands only enqueue.
     */
    public void initUpload() {
        this.isStarted = true;
        this.actual = this.services.get(actualIndex);
        startActual();
    }

    /**
     * Type 11 goes straight to upload; other items go by cameFrom, a cropped camera video through
     * compression as a gallery one does.
     */
    private void startActual() {
        if (this.actual.typeUpload == 11) {
            uploadVideo();
        } else {
            switch (this.actual.cameFrom) {
                case 0:
                    fromGallery();
                    break;
                case 1:
                    // Cropped camera videos still go through compression
                    if (this.actual.left_crop != 0.0 || this.actual.right_crop != 1.0) {
                        fromGallery();
                    } else {
                        fromCamera();
                    }
                    break;
            }
        }
    }

    /**
     * A new CompressController is created for each item. prepare picks the branch: compress then
     * upload, upload straight away through fromCamera, or report the video as unsupported and skip
     * it.
     */
    public void fromGallery() {

        compressed = new CompressController();
        compressed.prepare(getApplicationContext(), this.actual.videoUrl, this.actual.left_crop, this.actual.right_crop, new CompressController.PrepareCompressorCallback() {

            @Override
            public void onPreparedNeeded() {
                // Refreshes the foreground notification before the long compression starts.
                startForeground(123, notifyUtil.getNotify());
                Toast.makeText(getApplicationContext(), getString(R.string.compression_message), Toast.LENGTH_SHORT).show();

                compressed.compress(new CompressListener() {

                    @Override
                    public void setProgressPercentage(int percentage) {
                        // Progress goes both to in-app listeners through the "ProgressCompress"
                        // broadcast and to the notification.
                        broadcastIntent.putExtra("progress", percentage);
                        sendBroadcast(broadcastIntent);
                        notifyUtil.updateProgress(percentage);
                    }

                    @Override
                    public void onStartCompress() {
                        notifyUtil.showNotification(COMPRESS_MESSAGE, false, false, true, true);
                    }

                    @Override
                    public void onVideoCompressedWithSuccess() {

                        notifyUtil.showNotification(UPLOAD_MESSAGE, false, true, true, true);
                        // After compression the item is uploaded from CompressController's output path. It replaces
                        // videoUrl, so a later onErrorSaveVideo copies the compressed file, not
                        // the source.
                        String url = Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_name) + File.separator;
                        actual.videoUrl = url + "out.mp4";
                        uploadVideo();
                    }

                    @Override
                    public void onVideoCompressedWithError(String message) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Error on compression FFMPEG: " + message));
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.compression_error), Toast.LENGTH_LONG).show();
                        notifyUtil.showNotification(COMPRESS_ERROR_MESSAGE, true, false, false, false);
                        notifyUtil.showNotification(UPLOAD_MESSAGE, false, true, true, true);
                        uploadVideo();
                    }
                });
            }

            @Override
            public void onPreparedNotNeeded() {
                fromCamera();
            }

            @Override
            public void onError() {
                showUnsupportedExceptionDialog();
            }
        });
    }

    /**
     * Uploads from the original videoUrl without compression.
     */
    public void fromCamera() {
        startForeground(123, notifyUtil.getNotify());
        notifyUtil.showNotification(UPLOAD_MESSAGE, false, true, true, true);
        uploadVideo();
    }


    /**
     * Builds one callback per item and dispatches on typeUpload: 0 announcement, 11 announcement
     * edit without a video stream, 3 corporate video, 13 profile video, anything else user video.
     * The callback drives the queue forward or stops it.
     */
    public void uploadVideo() {
        JsonOpCallback<VideoUploadResponse> callback = new JsonOpCallback<VideoUploadResponse>() {
            int progressStatus = 1;

            @Override
            public VideoUploadResponse getParsingModel() {
                return new VideoUploadResponse();
            }

            @Override
            public void showWaitingMessage() {

            }

            @Override
            public void hideWaitingMessage() {

            }

            @Override
            public void processSuccessfulResponse(OperationResult<VideoUploadResponse> result) {
                // Runs before actualIndex moves, while actual is still the uploaded item.
                processComplete(result);
                broadcastIntentUpload.putExtra("status", true);
                // Example with 3 queued items: after the second success the index becomes 2, and 2
                // < 3 loads the third; after the third it becomes 3 and the service stops.
                actualIndex++;
                if (actualIndex < services.size()) {
                    Log.i("WeSay", "enter next element");
                    sendBroadcast(broadcastIntentUpload);
                    notifyUtil.showNotification(result.resMessage, true, true);
                    nextVideo();
                } else {
                    Log.i("WeSay", "not enter next element");
                    sendBroadcast(broadcastIntentUpload);
                    // Leaves the foreground state before posting the final result notification,
                    // then stops the service.
                    stopForeground(true);
                    notifyUtil.showNotification(result.resMessage, true, true);
                    stopSelf();
                }
            }

            @Override
            public void processErredResponse(OperationResult result) {
                broadcastIntentUpload.putExtra("status", false);
                sendBroadcast(broadcastIntentUpload);
                stopForeground(true);
                notifyUtil.showNotification(result.resMessage, true, false, false, false);
                // Must run before stopSelf, while actual still refers to the failed item.
                onErrorSaveVideo();
                stopSelf();
            }

            @Override
            public void onProgressUpdate(int progressStatus, int percentProgressComplete) {
                // Progress is only logged and stored; no upload progress broadcast is sent.
                System.out.println(progressStatus + "porcentComplete " + percentProgressComplete);

                this.progressStatus = progressStatus;
            }
        };

        if (this.actual.typeUpload == 0) {
            AnnouncementController.uploadAnnouncement(callback, getVideoStream(this.actual.videoUrl), this.actual.userId,
                    this.actual.companyId, this.actual.title, this.actual.description, this.actual.startDate, this.actual.endDate,
                    this.actual.maxDuration, this.actual.thumbSec,
                    this.actual.videoTypeA, this.actual.award, this.actual.targets, this.actual.contentParentId, this.actual.announcementSteps);
        } else if (this.actual.typeUpload == 11) {
            AnnouncementController.uploadEditAnnouncement(callback, this.actual.announcementId, this.actual.title, this.actual.description,
                    this.actual.startDate, this.actual.endDate,
                    this.actual.maxDuration,
                    this.actual.videoTypeA, this.actual.award, this.actual.targets, this.actual.contentParentId,
                    this.actual.is_multistep_edit);
        } else if (this.actual.typeUpload == 3) {
            CorporateVideoController.uploadCorpVideo(callback, getVideoStream(this.actual.videoUrl), this.actual.userId, this.actual.companyId,
                    this.actual.title, this.actual.description, this.actual.startDate,
                    this.actual.thumbSec, this.actual.targets, this.actual.answerType, this.actual.options, this.actual.videoTypeA, this.actual.isCommentDisabled);

        } else if (this.actual.typeUpload == 13) {
            ProfileV2Controller.uploadProfileVideo(callback, getVideoStream(this.actual.videoUrl),
                    this.actual.title, this.actual.description,
                    this.actual.thumbSec);
        } else {
            ContentController.uploadUserVideo(callback, getVideoStream(this.actual.videoUrl), this.actual.courseId,
                    this.actual.processId, this.actual.title, this.actual.description, this.actual.videoType, this.actual.thumbSec, this.actual.contentParentId, this.actual.origin);
        }
    }

    /**
     * Applies only to user videos with REFERENCE_TYPE "corp" and ORIGIN 13. The uploaded video is
     * assigned to the topic whose id is ORIGIN_ID, and TofiEvent.AssignedContent is posted once
     * that call succeeds. It reads mResultValue.video from the response.
     */
    private void processComplete(OperationResult<VideoUploadResponse> result) {
        if (actual.videoType != null && actual.videoType.equals("corp") && actual.origin == 13) {
            TopicOfInterest topic = new TopicOfInterest();
            topic.setId(actual.originId);

            HashSet<Video> videosToAdd = new HashSet<>();
            videosToAdd.add(result.mResultValue.video);

            TopicOfInterestController.assignTofiContents(null, topic, videosToAdd,
                    new JsonOpCallback() {
                        @Override
                        public void processSuccessfulResponse(OperationResult result) {
                            Application.getEventBus().post(TofiEvent.AssignedContent);
                        }
                    });
        }
    }

    public static void setProgress(int progress) {
        mProgress = progress;
    }

    public static int getProgress() {
        return mProgress;
    }


    /**
     * Shown when prepare reports the video cannot be handled. It is shown as a toast, no upload
     * follows for this item, and the queue moves on to the next item.
     */
    private void showUnsupportedExceptionDialog() {
        // A skipped item is not saved for retry; only upload failures go through onErrorSaveVideo.
        Context context = getApplicationContext();

        Toast.makeText(context, R.string.device_not_supported_message, Toast.LENGTH_LONG).show();
        actualIndex++;
        if (actualIndex < services.size()) {
            nextVideo();
        } else {
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Loads the item at the already-advanced index and starts it as initUpload does.
     */
    public void nextVideo() {
        this.actual = this.services.get(actualIndex);
        // The index was already advanced, so the second of three items reports (2, 3).
        notifyUtil.updateRemainingData(this.actualIndex + 1, this.services.size());
        startActual();
    }

    /**
     * Chooses a preference store by typeUpload: 7 and any unlisted type go to
     * NoUploadedVideoPreferences, 0 to the announcement store, 3 to the corporate-message store.
     * Each stores the path of a video copy made by saveVideo together with the item's fields.
     */
    private void onErrorSaveVideo() {
        if (this.actual.typeUpload == 7) {
            NoUploadedVideoPreferences noUploadedPreference = NoUploadedVideoPreferences.get();

            noUploadedPreference.putVideoType(this.actual.typeUpload);
            noUploadedPreference.putReferenceType(this.actual.videoType);
            noUploadedPreference.putVideoUrl(this.saveVideo(this.actual.typeUpload, this.actual.videoUrl));
            noUploadedPreference.putTitle(this.actual.title);
            noUploadedPreference.putDescription(this.actual.description);

            noUploadedPreference.putParentId(this.actual.contentParentId);
            noUploadedPreference.putCourseId(this.actual.courseId);
            noUploadedPreference.putProcessId(this.actual.processId);
        } else if (this.actual.typeUpload == 0) {
            NoUploadedAnnouncementPreferences noUploadedAnnouncementPreference = NoUploadedAnnouncementPreferences.get();

            noUploadedAnnouncementPreference.putVideoUrl(this.saveVideo(this.actual.typeUpload, this.actual.videoUrl));
            noUploadedAnnouncementPreference.putUserId(this.actual.userId);
            noUploadedAnnouncementPreference.putCompanyId(this.actual.companyId);
            noUploadedAnnouncementPreference.putTitle(this.actual.title);
            noUploadedAnnouncementPreference.putDescription(this.actual.description);

            noUploadedAnnouncementPreference.putStartDate(this.actual.startDate);
            noUploadedAnnouncementPreference.putEndDate(this.actual.endDate);
            noUploadedAnnouncementPreference.putMaxDuration(this.actual.maxDuration);
            noUploadedAnnouncementPreference.putVideoType(this.actual.videoTypeA);
            noUploadedAnnouncementPreference.putAward(this.actual.award);
            noUploadedAnnouncementPreference.putParentId(this.actual.contentParentId);

            noUploadedAnnouncementPreference.putTargets(this.actual.targets);

            noUploadedAnnouncementPreference.putSteps(this.actual.announcementSteps);
        } else if (this.actual.typeUpload == 3) {
            NoUploadedCorporateMessagePreferences noUploadedCorporateMessagePreference = NoUploadedCorporateMessagePreferences.get();

            noUploadedCorporateMessagePreference.putVideoUrl(this.saveVideo(this.actual.typeUpload, this.actual.videoUrl));
            noUploadedCorporateMessagePreference.putUserId(this.actual.userId);
            noUploadedCorporateMessagePreference.putCompanyId(this.actual.companyId);
            noUploadedCorporateMessagePreference.putTitle(this.actual.title);
            noUploadedCorporateMessagePreference.putDescription(this.actual.description);

            noUploadedCorporateMessagePreference.putStartDate(this.actual.startDate);

            noUploadedCorporateMessagePreference.putTargets(this.actual.targets);

            noUploadedCorporateMessagePreference.putAnswerType(this.actual.answerType);

            // Choices are stored only when answerType is not 0.
            if (this.actual.answerType != 0) {
                noUploadedCorporateMessagePreference.putOptions(this.actual.options);
            }

            noUploadedCorporateMessagePreference.putVideoType(this.actual.videoTypeA);
        } else {
            // Types 11, 13 and others land here; the saved typeUpload keeps them apart from type 7
            // in the same store.
            NoUploadedVideoPreferences noUploadedPreference = NoUploadedVideoPreferences.get();

            noUploadedPreference.putVideoType(this.actual.typeUpload);
            noUploadedPreference.putVideoUrl(this.saveVideo(this.actual.typeUpload, this.actual.videoUrl));
            noUploadedPreference.putTitle(this.actual.title);
            noUploadedPreference.putDescription(this.actual.description);

            noUploadedPreference.putParentId(this.actual.contentParentId);
            noUploadedPreference.putCourseId(this.actual.courseId);
            noUploadedPreference.putProcessId(this.actual.processId);
            noUploadedPreference.putReferenceType(this.actual.videoType);
        }
    }

    /**
     * Copies the local video into a folder named after the app on external storage, under a fixed
     * file name for each id, and returns that path. Because the name is fixed per type, a later
     * failure of the same type overwrites the earlier copy.
     */
    public String saveVideo(int id, String videoURL) {
        // Videos already hosted remotely are kept as they are
        if (videoURL.contains("http://res.cloudinary.com/example-cloud/video/")) {
            return videoURL;
        }

        String path = CompressController.getRealPathFromURI(Application.getInstance(), Uri.parse(videoURL));
        String inputFile;
        // For example, id 7 writes NoUploadedVideoPreferences.mp4, while ids 11 and 13 share
        // NoUploaded.mp4.
        if (id == 7) {
            inputFile = "NoUploadedVideoPreferences.mp4";
        } else if (id == 0) {
            inputFile = "NoUploadedAnnouncementPreferences.mp4";
        } else if (id == 3) {
            inputFile = "NoUploadedCorporateMessagePreferences.mp4";
        } else {
            inputFile = "NoUploaded.mp4";
        }
        String outputFile = inputFile;
        try {
            String url = Environment.getExternalStorageDirectory().getPath() + File.separator + getApplicationContext().getString(R.string.app_name) + File.separator;
            File folder = new File(url);

            if (!folder.exists()) {
                // mkdir creates only the last folder, so the parent storage directory must already
                // exist.
                folder.mkdir();
            }
            outputFile = url + inputFile;
            try (InputStream in = new FileInputStream(path);
                 OutputStream out = new FileOutputStream(outputFile)) {
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read returns no more bytes.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
            }
            Log.v("VideoCopy", "Video Copied successfully");

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The destination path is returned whether or not the copy succeeded.
        return outputFile;
    }
}
