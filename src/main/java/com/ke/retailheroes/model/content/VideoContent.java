/*
 * Video item in a path. It reads URLs, duration and ids from a nested video object or, without
 * one, from the item itself. It then recursively parses the next video and collects attached
 * files. Progress and completion both come from the completed flag rather than from the stored
 * progress value.
 */
package com.ke.retailheroes.model.content;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.model.interfaces.PathItem;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.ui.videodetails.files.model.AttachedFile;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoContent extends Content implements PathVideoItem {

    private static final long serialVersionUID = -1533834878967815744L;
    public double voteRate;
    public String playUrl;
    public String backupPlayUrl;
    public int duration;
    public Long videoId;
    public String course_name;
    public int complete;
    public VideoContent nextContent;
    public boolean isNew;
    private List<AttachedFile> attachedFiles = new ArrayList<>();
    public boolean isSpecificLoad;

    public VideoContent(){

    }

    public VideoContent(String json){
        super(json);
    }

    public void retrieveData(JSONObject jsonOb) throws JSONException {
        super.retrieveData(jsonOb);

        // Without a nested video object, video keys are read from the item itself.
        JSONObject object = retrieveJSONObj(jsonOb,"video",null);
        if(object == null){
            object = jsonOb;
        }

        // A root video_id wins; otherwise the id of the video object is used, which is the content
        // id itself when no nested object exists.
        videoId = retrieveLong(jsonOb, "video_id", retrieveLong(object, "id", 0L));

        playUrl = retrieveString(object, "video_url", retrieveString(object, "cloud_url",null));
        backupPlayUrl = retrieveString(object,"video_backup_url", null);
        // Only children (parentId > 0) must have a URL; PathList catches this exception and drops
        // the item.
        if(getParentId() > 0 && playUrl == null && backupPlayUrl == null)
            throw new JSONException("No video url 'video_url'");

        duration = retrieveInt(object, "video_duration", retrieveInt(object,"duration",0));

        complete = retrieveInt(jsonOb,"completed",0);

        course_name = retrieveString(jsonOb,"course_name","");

        isNew = 1 == retrieveInt(jsonOb, "is_new", 0);

        // With no thumbnail_url, the URL's last extension is swapped, so v/clip.mp4 becomes
        // v/clip.jpg, and a URL without an extension just gets .jpg appended. A null playUrl
        // throws inside the try, is logged, and leaves thumbnailUrl null.
        try{
            thumbnailUrl = retrieveString(jsonOb, "thumbnail_url", null);
            if(thumbnailUrl == null)
                thumbnailUrl = playUrl.split("(?:\\.([^./]+))?$")[0]+".jpg";
        }catch (Exception e){
            LogUtils.w(this, "Video URL has no valid extension to get thumbnail: "+playUrl);
            LogUtils.w(this, e.getMessage());
        }

        voteRate = retrieveDouble(jsonOb, "rate", -1.0);

        setCommentCount(retrieveInt(jsonOb, "comment_count", 0));

        // Any failure, including a missing next_video key, leaves nextContent null; a parsed next
        // video may carry its own next_video, so the chain goes as deep as the JSON nests it.
        try{
            JSONObject n = jsonOb.getJSONObject("next_video");
            nextContent = new VideoContent();
            nextContent.retrieveData(n);
        }catch (Exception e){
            nextContent = null;
        }

        // Each file parses on its own and bad ones are skipped silently; the list is not cleared,
        // so a second retrieveData call appends.
        JSONArray files = retrieveJSONArray(jsonOb, "files",null);
        if(files != null) {
            for (int i = 0; i < files.length(); i++) {
                try {
                    JSONObject file = files.getJSONObject(i);
                    AttachedFile attachedFile = new AttachedFile();
                    attachedFile.retrieveData(file);
                    attachedFiles.add(attachedFile);
                } catch (Exception e) {}
            }
        }
    }
    @Override
    public int getDefaultIconResource() {
        return R.drawable.im_video;
    }
    /**
     * A completed value of 0 gives 0.0 and any value of 1 or more gives 100.0, e.g. 3 * 100 = 300
     * is capped to 100.
     */
    @Override
    public double getProgress() {
        return Math.min(this.complete*100,100);
    }
    @Override
    public boolean isCompleted() {
        return complete > 0;
    }
    @Override
    public boolean isNew() {
        return isNew;
    }

    @Override
    public int getDuration() {
        return duration;
    }
    @Override
    public String getVideoThumbnailUrl() {
        return getThumbnailUrl();
    }
    @Override
    public double getVoteRate() {
        return voteRate;
    }
    @Override
    public String getVideoUrl() {
        return playUrl;
    }
    @Override
    public PublicUserInfo getVideoAuthor() {
        return getCreatedBy();
    }
    @Override
    public PathItem getNextContent() {
        return nextContent;
    }

    @Override
    public PublicUserInfo getAuthor() {
        return getVideoAuthor();
    }

    @Override
    public List<AttachedFile> getAttachedFiles() {
        return attachedFiles;
    }

    @Override
    public ArrayList<String> getDependencies() {
        return null;
    }
}
