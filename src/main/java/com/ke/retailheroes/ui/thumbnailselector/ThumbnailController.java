/*
 * Static hooks for ThumbnailScreen; the screen calls onCreateScreen right after binding its views,
 * passing itself.
 */
package com.ke.retailheroes.ui.thumbnailselector;

import com.ke.retailheroes.ui.base.BaseController;

public class ThumbnailController extends BaseController {

    public static void onCloseVideo(ThumbnailScreen screen, int leftPart, int rightPart, boolean isTrimming) {
    }

    public static void onCreateScreen(ThumbnailScreen screen) {

    }


    public static void onVideoPlayFinished(ThumbnailScreen screen) {
    }
}
