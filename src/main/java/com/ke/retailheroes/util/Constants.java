/*
 * Holds shared keys and codes: bundle and intent key strings (PARAM_*), video purpose and creation
 * codes, request codes, broadcast action names, notification extras, preference names, defaults
 * and language codes. Key strings are matched by value, not by constant name. Because of that, the
 * constants sharing a value, such as PARAM_TYPE and PARAM_VIDEO_TYPE, read and write the same
 * entry. Keys whose value differs from their name must be used through the constant.
 */
package com.ke.retailheroes.util;

import android.Manifest;

public class Constants {

    /**
     * CAME_FROM_CAMERA and CAME_FROM_GALLERY below use distinct ints, 1 and 0, so either can be
     * told apart as the value stored under this key.
     */
    public static final String CAME_FROM = "CAME_FROM";
    public static final int CAME_FROM_CAMERA = 1;
    public static final int CAME_FROM_GALLERY = 0;

    /**
     * Video purpose codes are declared out of order but cover 0 through 13, each used once, and
     * PURPOSE_EDIT_TOFI takes 14. A new purpose therefore needs a value of 15 or more to stay
     * unique within the group.
     */
    public static final int VIDEO_PURPOSE_NEW_ANNOUNCEMENT = 0;
    public static final int VIDEO_PURPOSE_REPLY_ANNOUNCEMENT = 2;
    public static final int VIDEO_PURPOSE_EDIT_ANNOUNCEMENT = 11;
    public static final int VIDEO_PURPOSE_VIEW_ANNOUNCEMENT_STEP = 12;
    public final static int VIDEO_PURPOSE_NEW_CORPORATE_MESSAGE = 3;
    public static final int VIDEO_PURPOSE_VIEW_CORPORATE_MESSAGE = 4;
    public static final int VIDEO_PURPOSE_VIEW_DETAIL = 5;
    public static final int VIDEO_PURPOSE_VIEW_ANNOUNCEMENT = 6;
    public static final int VIDEO_PURPOSE_NEW_GENERAL_VIDEO = 7;
    public static final int VIDEO_UPLOAD_PROFILE_VIDEO = 13;
    public static final int VIDEO_PURPOSE_GENERAL = 1;
    public static final int VIDEO_PURPOSE_RECORD_AGAIN = 8;
    public static final int VIDEO_PURPOSE_REPLY_VIDEO_MESSAGE = 9;
    /**
     * RecordAgainDialog writes this under PARAM_VIDEO_PURPOSE. Its value 10 also equals
     * CREATE_IDEA, which belongs to the separate creation group, so the key it travels under
     * decides its meaning.
     */
    public static final int RECORD_AGAIN_ANNOUNCEMENT_ANSWER = 10;

    public static final int PURPOSE_EDIT_TOFI = 14;

    /**
     * Creation codes step by ten (10, 20, 30, 40, 50), with CREATE_IDEA holding the lowest value
     * although it is declared last.
     */
    public static final int CREATE_ANNOUNCEMENT = 20;
    public static final int CREATE_CORP_VIDEO = 30;
    public static final int CREATE_TOFI = 40;
    public static final int CREATE_TOFI_VIDEO = 50;
    public static final int CREATE_IDEA = 10;


    /*
 * Permissions that we require to use the app
 */
    public static final String[] GALLERY_PERMISSIONS = { Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Type of video content to upload.
     */
    public final static String TYPEUPLOAD = "TYPE_UPLOAD";
    /**
     * The sign-up upload case.
     */
    public final static String SIGN_UP_USER = "SIGN_UP_USER";
    public final static String NO_UPLOADED_VIDEO_PREFERENCE = "NoUploadedVideoPreferences";

    /*
     * RequestCode values for Intents to activities.
     */
    /**
     * Choose a video from gallery.
     */
    public static final int REQUEST_VIDEO_GALLERY = 2;
    /**
     * Capture video.
     */
    public static final int REQUEST_VIDEO_CAPTURE = 1;
    /**
     * This callback signals that the user granted gallery permissions.
     */
    public static final int REQUEST_GALLERY_PERMISSION_CALLBACK = 0x1234;


    /*
     * Broadcast receiver
     */
    /**
     * Upload broadcast
     */
    public static final String BROADCAST_UPLOAD = "ProgressUpload";
    /**
     * Broadcast action strings match only on exact text, so a sender and a receiver must both use
     * the same constant, here "ProgressCompress" beside "ProgressUpload".
     */
    public static final String BROADCAST_COMPRESS = "ProgressCompress";
    public static final int MIN_SECONDS_TO_REGISTER_VIEW = 3;

    /**
     * Launch to notifications:
     */
    public static final String OPEN_IDEA_SCREEN = "open_idea_screen";

    /*
     * Notification flag
     */
    public static final String NOTIFICATION_FLAG = "NOTIFICATION_FLAG";
    /**
     * IS_TOFI_CONTENT's value is "TOFI_CONTENT" and IS_ANNOUNCEMENT's is "isAnnouncement", neither
     * matching its constant name. Any code reading these extras by raw string must use the values.
     */
    public static final String CERTIFICATION_EXPIRED = "CERTIFICATION_EXPIRED";
    public static final String NEW_COURSE_OR_PROCESS_ID = "NEW_COURSE_OR_PROCESS_ID";
    public static final String IS_ANNOUNCEMENT = "isAnnouncement";
    public static final String IS_ANNOUNCEMENT_MULTISTEP = "isAnnouncementMultistep";
    public static final String IS_TOFI_CONTENT = "TOFI_CONTENT";
    public static final String QUIZ_INCOMPLETE_ID = "QUIZ_INCOMPLETE_ID";

    /**
     * If passed to NotificationManager.notify, a fixed id like 123 makes each new notification
     * replace the one already shown instead of adding another.
     */
    public static final int NOTIFICATION_ID = 123;

    /**
     * SharedPreferences
     */
    public static final String SHARED_PREFERENCES_DEVICE = "device_info";
    public static final String SP_PARAM_SENT_TOKEN = "SENT_TOKEN";


    public static final String PARAM_USER = "USER";
    public static final String PARAM_COMPANY_ID = "COMPANY_ID";
    public static final String PARAM_USER_ID = "USER_ID";
    public static final String PARAM_IS_OWN_PROFILE = "IS_OWN_PROFILE";
    public static final String PARAM_VIDEO_TITLE = "VIDEO_TITLE";
    public static final String PARAM_REFERENCE_ID = "REFERENCE_ID";
    public static final String PARAM_REFERENCE_TYPE = "REFERENCE_TYPE";
    /**
     * PARAM_TYPE and PARAM_VIDEO_TYPE further down both equal "VIDEO_TYPE", so writing through one
     * and reading through the other hits the same bundle entry.
     */
    public static final String PARAM_TYPE = "VIDEO_TYPE";
    public static final String PARAM_EMAIL = "PARAM_EMAIL";
    public static final String PARAM_PROFILE_PIC = "PARAM_PROFILE_PIC";
    public static final String PARAM_PROFILE_VIDEO = "PARAM_PROFILE_VIDEO";
    public static final String PARAM_ABOUT_ME = "PARAM_ABOUT_ME";
    public static final int DEFAULT_TOFI_DAYS = 20;
    public static final int DEFAULT_ANNOUNCEMENT_DAYS = 7;
    public static final int DEFAULT_ANNOUNCEMENT_DURATION = 90;
    public static final String PARAM_SCREEN_TITLE = "SCREEN_TITLE";
    /**
     * PARAM_WEB_URL is "URL", while PARAM_VIDEO_URL and PARAM_URL are "VIDEO_URL". A web address
     * and a video address therefore occupy separate bundle entries.
     */
    public static final String PARAM_WEB_URL = "URL";
    public static final String PARAM_WEBVIEW_USE_JAVASCRIPT = "PARAM_WEBVIEW_USE_JAVASCRIPT";
    public static final String PARAM_PROCESS_ID = "PROCESS_ID";
    public static final String PARAM_START_DATE = "START_DATE";
    public static final String PARAM_END_DATE = "END_DATE";
    public static final String PARAM_TARGETS = "TARGETS";
    public static final String PARAM_RESULT_CODE = "RESULT_CODE";
    public static final String PARAM_ALREADY_COMPLETED = "PARAM_ALREADY_COMPLETED";
    public static final String PARAM_LOGIN_AGAIN = "LOGIN_AGAIN";
    public static final String PARAM_THUMBNAIL_URL = "THUMBNAIL_URL";
    public static final String PARAM_THUMBNAIL_SEC = "THUMBNAIL_SEC";
    public static final String PARAM_PARENT_ID = "PARENT_ID";
    public static final String PARAM_CONTINUES_FLOW = "CONTINUES_FLOW";
    public static final String PARAM_CORP_MESSAGE_ID = "CORP_MESSAGE_ID";
    public static final String PARAM_CHOICES = "CHOICES";
    public static final String PARAM_SEE_TIPS = "SEE_TIPS";

    /**
     * These reuse the ints 1 and 2, which also mean VIDEO_PURPOSE_GENERAL and
     * VIDEO_PURPOSE_REPLY_ANNOUNCEMENT, so only the key or field holding them says which set they
     * belong to.
     */
    public static final int CORPORATE_MESSAGE_POLL_TYPE = 1;
    public static final int CORPORATE_MESSAGE_STAR_TYPE = 2;
    public static final String PARAM_IS_SEQUENTIAL = "IS_SEQUENTIAL";
    public static final String PARAM_STEPS = "STEPS";
    public static final String PARAM_IS_PUBLIC = "IS_PUBLIC";
    public static final String PARAM_ANNOUNCEMENT_POSITION_ID = "PARAM_ANNOUNCEMENT_POSITION_ID";
    public static final String PARAM_DESCRIPTION = "DESCRIPTION";

    /**
     * These are lowercase values such as "corp" and "corpvideo_resp" rather than upper-case key
     * strings. String.equals comparisons against them are case-sensitive.
     */
    public static final String REFERENCE_TYPE_DIRECTLY_TO_BANK = "corp";
    public static final String REFERENCE_TYPE_VIDEOMESSAGE_RESPONSE = "corpvideo_resp";
    public static final String REFERENCE_TYPE_ANNOUNCEMENT = "announcement";
    public static final String REFERENCE_TYPE_IDEA = "idea";

    /**
     * The value is "RESPONSE_TYPE_ID", not the constant's own name, so a raw-string lookup must
     * use that text.
     */
    public static final String PARAM_ANSWER_TYPE = "RESPONSE_TYPE_ID";

    public static final String PARAM_IS_PARENT_CERTIFICATION = "IS_PARENT_CERTIFICATION";
    public static final String PARAM_BUNDLE = "BUNDLE";
    /**
     * "is_video_completed" here and "VIDEO_COMPLETED" in PARAM_VIDEO_COMPLETED are two separate
     * keys; a flag stored under one is not seen through the other.
     */
    public static final String PARAM_IS_VIDEO_COMPLETED = "is_video_completed";

    public static final String PARAM_VIDEO_COMPLETED = "VIDEO_COMPLETED";

    public static final String PARAM_IS_ONLY_REPRODUCTION_VIDEO = "is_only_reproduction_video";
    public static final String PARAM_COURSE_ID = "COURSE_ID";
    public static final String PARAM_LAYOUT_ID = "PARAM_LAYOUT_ID";
    public static final String PARAM_ENABLE_RECORD_AGAIN = "PARAM_ENABLE_RECORD_AGAIN";
    public static final String PARAM_NEW_VIDEO = "NEW_VIDEO";

    public static final String PARAM_VIDEO_TYPE = "VIDEO_TYPE";


    /**
     * RecordAgainDialog puts RECORD_AGAIN_ANNOUNCEMENT_ANSWER under this key after copying its own
     * intent parameters, overriding any purpose already present.
     */
    public static final String PARAM_VIDEO_PURPOSE = "VIDEO_PURPOSE";


    public static final String PARAM_VIDEO_URL = "VIDEO_URL";
    public static final String PARAM_TITLE = "TITLE";
    public static final String PARAM_VIDEO_ID = "VIDEO_ID";
    public static final String PARAM_CROP_LEFT = "CROP_LEFT";
    public static final String PARAM_CROP_RIGHT = "CROP_RIGHT";
    public static final String PARAM_AWARD = "AWARD";
    /**
     * Same value as PARAM_VIDEO_URL, so both names address one bundle entry.
     */
    public static final String PARAM_URL = "VIDEO_URL";
    public static final String PARAM_ORIGIN_ID = "ORIGIN_ID";
    public static final String PARAM_ORIGIN = "ORIGIN";
    public static final String PARAM_MAX_DURATION = "MAX_DURATION";
    public static final String PARAM_BAR_COLOR = "BAR_COLOR";
    public static final String PARAM_BAR_COLOR_DARK = "BAR_COLOR_DARK";
    public static final String PARAM_COMMENTS = "COMMENTS";
    public static final String PARAM_OPEN_COMMENTS = "PARAM_OPEN_COMMENTS";
    public static final String PARAM_CORPORATE_VIDEO_TYPE = "PARAM_CORPORATE_VIDEO_TYPE";
    public static final String PARAM_ANNOUNCEMENT_REFERENCE = "PARAM_ANNOUNCEMENT_REFERENCE";

    public static final String PARAM_ANNOUNCEMENT_ID = "ANNOUNCEMENT_ID";
    public static final String PARAM_VIDEO_CAN_SEEK = "PARAM_VIDEO_CAN_SEEK";
    public static final String EXTRA_COURSE_REFERENCE = "REFERENCE_COURSE";
    /**
     * Equals 0, the default Bundle.getInt and getLong return for a missing key, so an absent video
     * id reads the same as this value.
     */
    public static final int VALUE_VIDEO_ID_NO_VIDEO = 0;
    public static final String EXTRA_IS_MULTISTEP_EDIT = "IS_MULTISTEP_EDIT";

    /**
     * Two-letter language codes in the ISO 639-1 form that java.util.Locale accepts, so they
     * compare directly with Locale.getLanguage() for English, Spanish and German.
     */
    public static final String EN_LANGUAGE = "en";
    public static final String ES_LANGUAGE = "es";
    public static final String DE_LANGUAGE = "de";


}
