/*
 * Holds one file attached to a video and fills itself from a JSON object in retrieveData. title
 * becomes name, cloud_url becomes url, and file_id and video_file_id become the two ids. "" and 0
 * are passed as their defaults.
 */
package com.ke.retailheroes.ui.videodetails.files.model;

import com.ke.retailheroes.io.request.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachedFile extends JsonModel {


    private String name;
    private String url;
    private long fileId;
    private long videoId;


    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getFileId() {
        return fileId;
    }

    public long getVideoId() {
        return videoId;
    }

    @Override
    public void retrieveData(JSONObject data) throws JSONException {
        name = retrieveString(data, "title", "");
        url = retrieveString(data, "cloud_url", "");
        fileId = retrieveLong(data, "file_id", (long) 0);
        videoId = retrieveLong(data, "video_file_id", (long) 0);
    }
}
