/*
 * Each constant pairs an HTTP verb from RESTType with a production and a development endpoint for
 * one backend call, plus a flag for whether the call may run in parallel. getUrl picks the
 * endpoint on every call from the mutable static fields LOCAL_URL, USE_DEV and USE_LOCAL_DEV.
 * Changing those fields therefore redirects every constant at once. Local redirection replaces the
 * DEV_HOST text inside the development endpoint, so a development endpoint that lacks that exact
 * text is returned unchanged. toString joins name, verb and the currently selected URL.
 */
package com.ke.retailheroes.io;

import com.ke.retailheroes.io.request.RESTType;

/**
 * The constants hold no mutable state of their own; only the static fields below change, and a
 * change affects every constant together.
 */
public enum Operation {

    /**
     * Built with the three-argument constructor, so canDoParallelRequests is false here, as it is
     * for every constant except GET_TARGETS. getUrl returns this endpoint with its trailing slash
     * intact, and nothing in this enum appends a path segment to it.
     */
    GET_COMPANY_INFO(RESTType.GET, "https://api.backend.example/company/api/get/","https://dev.api.backend.example/company/api/get/"),

    LOGIN(RESTType.POST, "https://api.backend.example/user/api/login","https://dev.api.backend.example/user/api/login"),

    REFRESH_TOKEN(RESTType.POST, "https://api.backend.example/user/api/refreshToken","https://dev.api.backend.example/user/api/refreshToken"),

    ACCEPTED_TERMS(RESTType.POST, "https://api.backend.example/user/api/profile/acceptedTerms", "https://dev.api.backend.example/user/api/profile/acceptedTerms"),

    LOGOUT(RESTType.POST, "https://api.backend.example/user/api/logout","https://dev.api.backend.example/user/api/logout"),

    SAVE_SESSION(RESTType.POST, "https://api.backend.example/user/api/session","https://dev.api.backend.example/user/api/session"),

    GET_REGISTRATION_CODE(RESTType.GET, "https://api.backend.example/company/api/code/get", "https://dev.api.backend.example/company/api/code/get"),

    GET_COMPANY_JOBS(RESTType.GET, "https://api.backend.example/company/api/getJobs/","https://dev.api.backend.example/company/api/getJobs/"),

    /**
     * A GET_ prefix does not decide the verb: this constant uses POST while GET_COMPANY_INFO and
     * GET_COMPANY_JOBS use GET, because only the RESTType argument sets what getMethod returns.
     */
    GET_COMPANY_TERMS_URLS(RESTType.POST, "https://api.backend.example/company/api/getTermsUrls","https://dev.api.backend.example/company/api/getTermsUrls"),

    REGISTER_USER(RESTType.POST, "https://api.backend.example/user/api/signup","https://dev.api.backend.example/user/api/signup"),

    REGISTER_USER_WITH_VERIFICATION(RESTType.POST, "https://api.backend.example/user/api/signupWithVerification","https://dev.api.backend.example/user/api/signupWithVerification"),

    CHANGE_PASSWORD(RESTType.POST, "https://api.backend.example/user/api/changePassword","https://dev.api.backend.example/user/api/changePassword"),

    RECOVER_PASSWORD(RESTType.POST, "https://api.backend.example/user/api/forgotPassword","https://dev.api.backend.example/user/api/forgotPassword"),

    UPDATE_USER_INFO(RESTType.POST,"https://api.backend.example/user/api/profile/updateInfo","https://dev.api.backend.example/user/api/profile/updateInfo"),

    IS_USER_VERIFIED(RESTType.POST,"https://api.backend.example/user/api/isVerified", "https://dev.api.backend.example/user/api/isVerified"),

    RESEND_VERIFICATION_EMAIL(RESTType.POST,"https://api.backend.example/user/api/resendVerification", "https://dev.api.backend.example/user/api/resendVerification"),

    GET_HOME_CONTENT(RESTType.POST,"https://api.backend.example/content/api/getHomeContent","https://dev.api.backend.example/content/api/getHomeContent"),

    GET_HOME_BANNERS(RESTType.POST,"https://api.backend.example/user/api/getHomeBanners", "https://dev.api.backend.example/user/api/getHomeBanners"),

    GET_TIPS(RESTType.POST,"https://api.backend.example/content/api/getTips", "https://dev.api.backend.example/content/api/getTips"),

    GET_LEARNING_PATH_FOR_USER(RESTType.POST,"https://api.backend.example/content/api/getLearningPathForUser", "https://dev.api.backend.example/content/api/getLearningPathForUser"),

    /**
     * The path sits directly under /api with no service segment, unlike the others; getUrl still
     * swaps only the host part, so local redirection works the same way.
     */
    CHECK_FOR_NEW_VERSIONS(RESTType.POST,"https://api.backend.example/api/validateVersion","https://dev.api.backend.example/api/validateVersion"),

    UPLOAD_CONTENT_VIDEO(RESTType.POST,"https://api.backend.example/content/api/addVideo", "https://dev.api.backend.example/content/api/addVideo"),

    ADD_GROUP(RESTType.POST,"https://api.backend.example/content/api/addGroup", "https://dev.api.backend.example/content/api/addGroup"),

    GET_CONTENTS(RESTType.POST,"https://api.backend.example/content/api/getContentsForUser", "https://dev.api.backend.example/content/api/getContentsForUser"),

    GET_CONTENTS_CERTIFICATION(RESTType.POST,"https://api.backend.example/certification/api/getCertificationContentsForUser", "https://dev.api.backend.example/certification/api/getCertificationContentsForUser"),

    GET_CONTENT_DETAIL(RESTType.POST,"https://api.backend.example/content/api/getVideoDetails", "https://dev.api.backend.example/content/api/getVideoDetails"),

    GET_USER_VIDEOS(RESTType.POST,"https://api.backend.example/video/api/listUserVideos", "https://dev.api.backend.example/video/api/listUserVideos"),

    DELETE_USER_VIDEOS(RESTType.POST,"https://api.backend.example/video/api/delete", "https://dev.api.backend.example/video/api/delete"),

    GET_USER_HISTORY(RESTType.POST,"https://api.backend.example/content/api/history", "https://dev.api.backend.example/content/api/history"),

    UPLOAD_VIDEO(RESTType.POST,"https://api.backend.example/video/api/uploadVideo", "https://dev.api.backend.example/video/api/uploadVideo"),

    SET_PROGRESS_VIDEO(RESTType.POST,"https://api.backend.example/user/api/progress/register", "https://dev.api.backend.example/user/api/progress/register"),

    /**
     * Uses GET while SET_PROGRESS_VIDEO on the same progress path uses POST; the verb comes from
     * each constant, never from its path.
     */
    GET_PROGRESS_VIDEO(RESTType.GET,"https://api.backend.example/user/api/progress/get", "https://dev.api.backend.example/user/api/progress/get"),

    VOTE_CONTENT(RESTType.POST,"https://api.backend.example/vote/api/vote", "https://dev.api.backend.example/vote/api/vote"),

    REVIEW_CONTENT(RESTType.POST,"https://api.backend.example/vote/api/review", "https://dev.api.backend.example/vote/api/review"),

    SEARCH(RESTType.POST,"https://api.backend.example/content/api/search", "https://dev.api.backend.example/content/api/search"),

    FUSSY_SEARCH(RESTType.POST,"https://api.backend.example/content/api/fuzzySearch", "https://dev.api.backend.example/content/api/fuzzySearch"),

    SEARCH_CONTENT_BY_USER(RESTType.POST,"https://api.backend.example/content/api/userVideosSearch", "https://dev.api.backend.example/content/api/userVideosSearch"),

    SEARCH_VIDEOS_IN_SET(RESTType.POST, "https://api.backend.example/content/api/videoSearch", "https://dev.api.backend.example/content/api/videoSearch"),

    SEARCH_COURSES_IN_SET(RESTType.POST, "https://api.backend.example/content/api/courseSearch", "https://dev.api.backend.example/content/api/courseSearch"),

    SEARCH_PROCESSES_IN_SET(RESTType.POST, "https://api.backend.example/content/api/processSearch", "https://dev.api.backend.example/content/api/processSearch"),

    SEARCH_TOFIS_IN_SET(RESTType.POST, "https://api.backend.example/content/api/tofiSearch", "https://dev.api.backend.example/content/api/tofiSearch"),

    SEARCH_TOPIC_IN_SET(RESTType.POST,"https://api.backend.example/content/api/topicSearch", "https://dev.api.backend.example/content/api/topicSearch"),

    SEARCH_QUIZZES_IN_SET(RESTType.POST, "https://api.backend.example/content/api/quizSearch", "https://dev.api.backend.example/content/api/quizSearch"),

    UPDATE_CONTENT(RESTType.POST,"https://api.backend.example/content/api/update", "https://dev.api.backend.example/content/api/update"),

    GET_MY_VIDEO_CONTENT_DETAIL(RESTType.POST,"https://api.backend.example/content/api/getMyVideoDetails", "https://dev.api.backend.example/content/api/getMyVideoDetails"),

    /**
     * The only constant built with the four-argument constructor and true, so
     * canDoParallelRequests returns true for this constant alone.
     */
    GET_TARGETS(RESTType.POST,"https://api.backend.example/announcement/api/getTargetSearchResults", "https://dev.api.backend.example/announcement/api/getTargetSearchResults", true),

    ADD_ANNOUNCEMENT(RESTType.POST,"https://api.backend.example/announcement/api/add", "https://dev.api.backend.example/announcement/api/add"),

    UPDATE_ANNOUNCEMENT(RESTType.POST,"https://api.backend.example/announcement/api/upd", "https://dev.api.backend.example/announcement/api/upd"),

    GET_ANNOUNCEMENT_BY_USER(RESTType.POST,"https://api.backend.example/announcement/api/getByUser", "https://dev.api.backend.example/announcement/api/getByUser"),

    GET_ANNOUNCEMENTS_BY_USER(RESTType.POST,"https://api.backend.example/announcement/api/listByUser", "https://dev.api.backend.example/announcement/api/listByUser"),

    REGISTER_ANNOUNCEMENT_VIEW(RESTType.POST,"https://api.backend.example/announcement/api/registerView", "https://dev.api.backend.example/announcement/api/registerView"),

    REGISTER_FILE_VIEW(RESTType.POST,"https://api.backend.example/file/api/registerView", "https://dev.api.backend.example/file/api/registerView"),

    GET_ANNOUNCEMENT_RESPONSES(RESTType.POST,"https://api.backend.example/announcement/api/getResponses", "https://dev.api.backend.example/announcement/api/getResponses"),

    VOTE_ANNOUNCEMENT_RESPONSES(RESTType.POST,"https://api.backend.example/announcement/api/voteOnResponses", "https://dev.api.backend.example/announcement/api/voteOnResponses"),

    GET_CREATED_ANNOUNCEMENTS(RESTType.POST,"https://api.backend.example/announcement/api/listCreated", "https://dev.api.backend.example/announcement/api/listCreated"),

    DELETE_ANNOUNCEMENT(RESTType.POST,"https://api.backend.example/announcement/api/del", "https://dev.api.backend.example/announcement/api/del"),

    GET_ANNOUNCEMENT_STATUS(RESTType.POST,"https://api.backend.example/announcement/api/getStatus", "https://dev.api.backend.example/announcement/api/getStatus"),

    GET_AVAILABLE_ANNOUNCEMENTS_TO_VOTE(RESTType.POST,"https://api.backend.example/announcement/api/getAvailableAnnouncementsToVote", "https://dev.api.backend.example/announcement/api/getAvailableAnnouncementsToVote"),

    GET_ANNOUNCEMENT_ARCHIVE(RESTType.POST,"https://api.backend.example/announcement/api/listHistory", "https://dev.api.backend.example/announcement/api/listHistory"),

    ADD_CORP_VIDEO(RESTType.POST,"https://api.backend.example/corpvideo/api/add", "https://dev.api.backend.example/corpvideo/api/add"),

    GET_CORPMESSAGES(RESTType.POST,"https://api.backend.example/corpvideo/api/list", "https://dev.api.backend.example/corpvideo/api/list"),

    GET_CREATED_CORP_VIDEOS(RESTType.POST,"https://api.backend.example/corpvideo/api/listCreated", "https://dev.api.backend.example/corpvideo/api/listCreated"),

    REGISTER_CORP_VIDEO_VIEW(RESTType.POST,"https://api.backend.example/corpvideo/api/registerView", "https://dev.api.backend.example/corpvideo/api/registerView"),

    GET_POLL(RESTType.POST,"https://api.backend.example/poll/api/get", "https://dev.api.backend.example/poll/api/get"),

    ADD_POLL_ANSWER(RESTType.POST,"https://api.backend.example/poll/api/addAnswer", "https://dev.api.backend.example/poll/api/addAnswer"),

    GET_CORP_VIDEO(RESTType.POST,"https://api.backend.example/corpvideo/api/getForUser", "https://dev.api.backend.example/corpvideo/api/getForUser"),

    DELETE_CORP_VIDEO(RESTType.POST,"https://api.backend.example/corpvideo/api/del", "https://dev.api.backend.example/corpvideo/api/del"),

    GET_CORP_VIDEO_ARCHIVE(RESTType.POST,"https://api.backend.example/corpvideo/api/listHistory", "https://dev.api.backend.example/corpvideo/api/listHistory"),

    GET_COMMENTS(RESTType.POST,"https://api.backend.example/comment/api/list", "https://dev.api.backend.example/comment/api/list"),

    POST_COMMENT(RESTType.POST,"https://api.backend.example/comment/api/create", "https://dev.api.backend.example/comment/api/create"),

    GET_PROFILE_GENERAL_INFO(RESTType.POST,"https://api.backend.example/user/api/profile/general", "https://dev.api.backend.example/user/api/profile/general"),

    GET_BADGE_BOARD(RESTType.POST,"https://api.backend.example/user/api/badge/getBadgeBoard", "https://dev.api.backend.example/user/api/badge/getBadgeBoard"),

    SAVE_USER_DEVICE(RESTType.POST,"https://api.backend.example/user/api/device/save", "https://dev.api.backend.example/user/api/device/save"),

    ADD_PROFILE_VIDEO(RESTType.POST,"https://api.backend.example/user/api/profile/addVideo", "https://dev.api.backend.example/user/api/profile/addVideo"),

    GET_PROFILE_ACAEMIC_HISTORY(RESTType.POST,"https://api.backend.example/user/api/profile/getAcademicHistory", "https://dev.api.backend.example/user/api/profile/getAcademicHistory"),

    GET_PROFILE_ACAEMIC_HISTORY_FOR_JOB(RESTType.POST,"https://api.backend.example/user/api/profile/getAcademicHistoryForJob", "https://dev.api.backend.example/user/api/profile/getAcademicHistoryForJob"),

    GET_NOTIFICATION_LIST(RESTType.POST,"https://api.backend.example/notification/api/list", "https://dev.api.backend.example/notification/api/list"),

    GET_QUIZ(RESTType.POST,"https://api.backend.example/quiz/api/get", "https://dev.api.backend.example/quiz/api/get"),

    ADD_QUIZ_ANSWER(RESTType.POST,"https://api.backend.example/quiz/api/addAnswer", "https://dev.api.backend.example/quiz/api/addAnswer"),

    GET_QUIZ_STATUS(RESTType.POST,"https://api.backend.example/quiz/api/getStatus", "https://dev.api.backend.example/quiz/api/getStatus"),

    SEARCH_TOPICS(RESTType.POST,"https://api.backend.example/content/api/searchTopics", "https://dev.api.backend.example/content/api/searchTopics"),

    GET_CORP_VIDEO_STATUS(RESTType.POST,"https://api.backend.example/corpvideo/api/getStatus", "https://dev.api.backend.example/corpvideo/api/getStatus"),

    GET_CORP_VIDEO_POLL_STATUS(RESTType.POST,"https://api.backend.example/corpvideo/api/getPollStatus", "https://dev.api.backend.example/corpvideo/api/getPollStatus"),

    GET_CORP_VIDEO_RESP_STATUS(RESTType.POST,"https://api.backend.example/corpvideo/api/getVideoRespStatus", "https://dev.api.backend.example/corpvideo/api/getVideoRespStatus"),

    GET_CORP_NO_RESP_STATUS(RESTType.POST,"https://api.backend.example/corpvideo/api/getNoRespStatus", "https://dev.api.backend.example/corpvideo/api/getNoRespStatus"),

    GET_PERSONAL_GROUP(RESTType.POST,"https://api.backend.example/group/api/getPersonalGroup", "https://dev.api.backend.example/group/api/getPersonalGroup"),

    GET_PERSONAL_GROUPS(RESTType.POST,"https://api.backend.example/group/api/getPersonalGroups", "https://dev.api.backend.example/group/api/getPersonalGroups"),

    ADD_PERSONAL_GROUP(RESTType.POST,"https://api.backend.example/group/api/addPersonalGroup", "https://dev.api.backend.example/group/api/addPersonalGroup"),

    DEL_PERSONAL_GROUP(RESTType.POST,"https://api.backend.example/group/api/delPersonalGroup", "https://dev.api.backend.example/group/api/delPersonalGroup"),

    UPD_PERSONAL_GROUP(RESTType.POST,"https://api.backend.example/group/api/updPersonalGroup", "https://dev.api.backend.example/group/api/updPersonalGroup"),

    ADD_TOFI(RESTType.POST,"https://api.backend.example/tofi/api/add", "https://dev.api.backend.example/tofi/api/add"),

    PUBLISH_TOFI(RESTType.POST,"https://api.backend.example/tofi/api/publish", "https://dev.api.backend.example/tofi/api/publish"),

    UPDATE_TOFI(RESTType.POST,"https://api.backend.example/tofi/api/upd", "https://dev.api.backend.example/tofi/api/upd"),

    DELETE_TOFI(RESTType.POST,"https://api.backend.example/tofi/api/del", "https://dev.api.backend.example/tofi/api/del"),

    ASSIGN_TOFI_CONTENT(RESTType.POST,"https://api.backend.example/tofi/api/assign", "https://dev.api.backend.example/tofi/api/assign"),

    DELETE_TOFI_CONTENT(RESTType.POST,"https://api.backend.example/tofi/api/delContent", "https://dev.api.backend.example/tofi/api/delContent"),

    GET_TOFI(RESTType.POST,"https://api.backend.example/tofi/api/get", "https://dev.api.backend.example/tofi/api/get"),

    GET_TOFI_CONTENTS(RESTType.POST,"https://api.backend.example/tofi/api/listContent", "https://dev.api.backend.example/tofi/api/listContent"),

    GET_TOFI_CONTENT(RESTType.POST,"https://api.backend.example/tofi/api/getContent", "https://dev.api.backend.example/tofi/api/getContent"),

    GET_CREATED_TOFIS(RESTType.POST,"https://api.backend.example/tofi/api/listCreated", "https://dev.api.backend.example/tofi/api/listCreated"),

    REGISTER_TOFI_CONTENT_VIEW(RESTType.POST,"https://api.backend.example/tofi/api/registerView", "https://dev.api.backend.example/tofi/api/registerView"),

    GET_APPROVED_VIDEOS(RESTType.POST,"https://api.backend.example/video/api/getApproved", "https://dev.api.backend.example/video/api/getApproved"),

    GET_NEXT_PENDING_CONTENT(RESTType.POST,"https://api.backend.example/video/api/getNextPendingContent", "https://dev.api.backend.example/video/api/getNextPendingContent"),

    GET_TOFI_ARCHIVE(RESTType.POST,"https://api.backend.example/tofi/api/listHistory", "https://dev.api.backend.example/tofi/api/listHistory"),

    /**
     * The semicolon closes the constant list, which Java requires before the fields and
     * constructors can follow; a new constant must be added above it, with a comma after the
     * previous one.
     */
    SHOW_FEEDBACK(RESTType.GET,"https://api.backend.example/feedback/api/show", "https://dev.api.backend.example/feedback/api/show");

    /**
     * When non-null this overrides both boolean flags. getUrl replaces DEV_HOST in the development
     * endpoint with this value without checking USE_DEV, so even a production build is redirected.
     */
    public static String LOCAL_URL = null;
    /**
     * getUrl reads this on every call, so flipping it at runtime changes the URLs returned
     * afterwards. PublicUrls reads it only once, while its class initializes.
     */
    public static boolean USE_DEV = false;
    /**
     * getUrl consults this only when LOCAL_URL is null and USE_DEV is true. PublicUrls.baseUrl
     * reads it on its own, without checking USE_DEV.
     */
    public static boolean USE_LOCAL_DEV = false;
    /**
     * The text getUrl searches for in each development endpoint. String.replace swaps every
     * occurrence, and if the endpoint does not contain it the endpoint comes back unchanged. It
     * therefore has to match the host prefix of the development endpoints exactly, scheme
     * included.
     */
    public static String DEV_HOST = "https://dev.api.backend.example";
    /**
     * The replacement host used when USE_DEV and USE_LOCAL_DEV are both set. It uses plain http
     * and an explicit port. PublicUrls also takes it as baseUrl whenever USE_LOCAL_DEV is set.
     */
    public static String DEV_LOCAL_HOST = "http://192.168.1.67:8080";
    /**
     * The only endpoint ever rewritten; both local redirections start from this string.
     */
    private final String devEndpoint;
    /**
     * Returned as it is, only when LOCAL_URL is null and USE_DEV is false.
     */
    private final String prodEndpoint;
    private final RESTType method;
    /**
     * Fixed per constant at construction and exposed only through canDoParallelRequests(); the
     * static flags do not affect it.
     */
    private final boolean canDoParallelRequests;

    /**
     * Covers the common case by delegating with canDoParallelRequests false. The production
     * endpoint comes before the development endpoint, matching the argument order in every
     * constant above.
     */
    Operation(RESTType method, String endpoint_prod, String endpoint_dev) {
        this(method,endpoint_prod,endpoint_dev,false);
    }
    /**
     * Stores the arguments without checks. A null development endpoint would fail with
     * NullPointerException on either replace branch of getUrl, and a null production endpoint
     * would simply be returned as null.
     */
    Operation(RESTType method, String endpoint_prod, String endpoint_dev, boolean canDoParallelRequests){
        this.devEndpoint = endpoint_dev;
        this.prodEndpoint = endpoint_prod;
        this.method = method;
        this.canDoParallelRequests = canDoParallelRequests;
    }

    // Picks the local, development or production endpoint depending on the static flags
    public String getUrl(){
        // Checked first, so it beats USE_DEV and USE_LOCAL_DEV. Example: with LOCAL_URL set, LOGIN
        // resolves to LOCAL_URL followed by /user/api/login, because only the DEV_HOST prefix of
        // the development endpoint is replaced.
        if(LOCAL_URL != null){
            return devEndpoint.replace(DEV_HOST,LOCAL_URL);
        }
        // Development branch. With USE_LOCAL_DEV also set, REFRESH_TOKEN resolves to
        // DEV_LOCAL_HOST followed by /user/api/refreshToken. With USE_LOCAL_DEV unset, the stored
        // development endpoint is returned unchanged.
        if(USE_DEV){
            if(USE_LOCAL_DEV){
                return devEndpoint.replace(DEV_HOST,DEV_LOCAL_HOST);
            }
            return devEndpoint;
        }
        // Default when LOCAL_URL is null and USE_DEV is false; USE_LOCAL_DEV has no effect on this
        // path.
        return prodEndpoint;
    }

    /**
     * Fixed at construction, so unlike getUrl it never depends on the static flags.
     */
    public RESTType getMethod(){
        return method;
    }

    /**
     * Only GET_TARGETS returns true.
     */
    public boolean canDoParallelRequests(){
        return canDoParallelRequests;
    }

    @Override
    public String toString() {
        // Calls getUrl, so the text reflects the flags at the moment of the call. For example,
        // LOGIN with default flags gives its name, " - ", the verb's string form, a colon and the
        // production login endpoint.
        return name() + " - " + getMethod() + ":" + getUrl();
    }
}
