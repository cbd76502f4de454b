package com.ke.retailheroes.util;

/**
 * Codes 100 to 102 are passed between screens to signal a result. Keep them distinct from each
 * other.
 */
public class RequestCodes {

    /*
     * Request codes for result signaling back to the Controller for Comments
     */

    /**
     * Result code for a Comment screen; means the user added a comment.
     */
    public static final int ADD_COMMENT = 100;

    /*
     * Request codes for newly created video usage for Videos
     */
    /**
     * Result code for a Video screen; means the user recorded a new video.
     */
    public static final int RECORD_VIDEO = 101;

    /**
     * Result code for a Video screen; means the user edited a new video.
     */
    public static final int EDIT_VIDEO = 102;
}
