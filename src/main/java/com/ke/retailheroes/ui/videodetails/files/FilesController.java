/*
 * Reports to the server that a user opened an attached file, as a REGISTER_FILE_VIEW network
 * operation whose outcome goes to the caller's callback. The request carries the ids passed in
 * plus fixed values.
 */
package com.ke.retailheroes.ui.videodetails.files;

import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.ui.base.BaseScreen;

import java.util.Hashtable;

public class FilesController {

    public static void registerFileView(BaseScreen context,
                                        long fileId,
                                        long videoId,
                                        long userId,
                                        long contentId,
                                        JsonOpCallback jsonOpCallback) {
        Hashtable<String, Object> httpParams = new Hashtable<>();
        httpParams.put("file_id", fileId);
        httpParams.put("video_id", videoId);
        httpParams.put("content_id", contentId);
        httpParams.put("user_id", userId);
        // A file view is always reported as fully viewed: progress 100, zero seconds, and value
        // type "fileattachment".
        httpParams.put("progress", 100);
        httpParams.put("seconds", 0);
        httpParams.put("value_type", "fileattachment");

        // The request runs through the network fragment obtained from the screen's support
        // fragment manager, so the caller must be a live BaseScreen.
        NetworkFragment networkFragment = NetworkFragment.getInstance(context.getSupportFragmentManager());
        networkFragment.doNetworkOperation(Operation.REGISTER_FILE_VIEW, httpParams, jsonOpCallback);
    }

}
