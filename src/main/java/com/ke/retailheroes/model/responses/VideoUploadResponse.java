/*
 * Parses an upload result into a validation flag and the uploaded video.
 */
package com.ke.retailheroes.model.responses;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.util.os.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploadResponse extends JsonModel {
    private static final long serialVersionUID = 7863925351874018518L;

    public boolean isValidated;
    public Video video;

    @Override
    public void retrieveData(JSONObject data) throws JSONException {
        isValidated = retrieveBoolean(data, "isValidated", false);

        // optJSONObject gives null when "video" is missing. Any exception from parsing is logged
        // and leaves video null, so callers must check it.
        try {
            video = new Video();
            video.retrieveData(data.optJSONObject("video"));
        } catch (Exception e) {
            LogUtils.w(this, "Video not parsed from response: " + e.getMessage());
            video = null;
        }
    }
}
