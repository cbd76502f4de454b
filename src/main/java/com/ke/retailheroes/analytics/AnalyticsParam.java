/*
 * Bundle key names; Analytics adds OP_CALLER to operation events.
 */
package com.ke.retailheroes.analytics;

public enum AnalyticsParam {
    SCREEN_VIEW,
    OP_TYPE,
    OP_ERROR,
    OP_SUCCESS,
    OP_CALLER,
    CONTENT_TYPE,
    CONTENT_TITLE,
    CONTENT_ID
}
