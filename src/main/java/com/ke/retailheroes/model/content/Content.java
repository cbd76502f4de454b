/*
 * Base model for content items parsed from server JSON. retrieveData fills identifiers, counters,
 * author and tree position from one object, and subclasses call it first before reading their own
 * keys. Type codes decide which subclass a list parser builds and which labels the two static name
 * lookups return. The author is kept as a PublicUserInfo whose id is copied into createdByUserId.
 * Subclasses supply progress and completion, either by overriding getProgress or by setting
 * progress from their own fields.
 */
package com.ke.retailheroes.model.content;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.model.interfaces.PathItem;

import org.greenrobot.greendao.DaoException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Content extends JsonModel implements PathItem {
    /**
     * Fixed serial id; changing it makes Java serialization reject instances serialized under the
     * old value.
     */
    private static final long serialVersionUID = -2405380960895485401L;
    public static final int TYPE_SUBJECT                       = 1;
    public static final int TYPE_CONTENT_VIDEO                 = 2;
    public static final int TYPE_CONTENT_QUIZ                  = 3;
    public static final int TYPE_LESSON                        = 4;
    public static final int TYPE_ANNOUNCEMENT_RESPONSE         = 5;
    public static final int TYPE_CORP_VIDEO_MESSAGE            = 6;
    public static final int TYPE_COURSE                        = 8;
    public static final int TYPE_PROCESS                       = 9;
    public static final int TYPE_ANNOUNCEMENT                  = 10;
    public static final int TYPE_ANNOUNCEMENT_STEP             = 11;
    public static final int TYPE_QUIZ                          = 12;
    public static final int TYPE_TOPIC_OF_INTEREST             = 13;
    public static final int TYPE_CERTIFICATION                 = 14;
    public static final int TYPE_CERTIFICATION_QUIZ            = 15;
    /**
     * Declared out of numeric order; getNameFromType gives 7 its own label.
     */
    public static final int TYPE_TOPIC_OF_INTEREST_CONTENT = 7;

    public static final int PROGRESS_PENDING = 0;
    public static final int PROGRESS_INCOMPLETE = 1;
    public static final int PROGRESS_DONE = 2;

    private long id;
    private String title;
    private String description;
    protected String thumbnailUrl;
    private int score;
    private long viewCount;
    private int commentCount;
    private int favoriteCount;
    private int type;
    private boolean isValidated;
    private boolean isBlocked;
    private long createdByUserId;
    private int voteType;
    private long timestampCreated;
    private PublicUserInfo createdBy;
    public long courseId;
    private long parentId;
    private int completed;
    /**
     * Raw plft string; PathContent treats a missing or empty value as the root of the tree.
     */
    private String range;
    private double progress;

    private long processId;
    /**
     * Id of the backing object (for QuizContent it becomes the quiz id); 0 when the JSON omits
     * value_id.
     */
    private long value_id;

    /**
     * Returns a fixed label for codes 1 to 7, where 1, 5 and 6 share one label; any other code
     * falls to the placeholder, e.g. 12 yields "{CT 12}".
     */
    public static final String getNameFromType(int type){
        if(type == 1){
            return "Tema";
        }else if(type == 2){
            return "Video";
        }else if(type == 3){
            return "Examen";
        }else if(type == 4){
            return "Lección";
        }else if(type == 5){
            return "Tema";
        }else if(type == 6){
            return "Tema";
        }else if(type == 7){
            return "Convocatoria";
        }else{
            return "{CT "+type+"}";
        }
    }
    public Content() {
        super();
    }
    public Content(String jsonOb) {
        super(jsonOb);
    }

    /**
     * Only id is mandatory: getLong throws JSONException when it is missing, while every other key
     * is read with the fallback given as the last argument. Subclasses call this first, so their
     * own reads can rely on id, parentId and the author already being set.
     */
    @Override
    public void retrieveData(JSONObject jsonOb) throws JSONException {
        id = jsonOb.getLong("id");
        value_id = retrieveLong(jsonOb, "value_id", 0L);
        courseId = retrieveLong(jsonOb, "course_id", 0L);
        processId = retrieveLong(jsonOb, "process_id", 0L);
        type = retrieveInt(jsonOb, "type_id", 0);
        title = retrieveString(jsonOb, "title", "[Title]");
        description = retrieveString(jsonOb, "description", "");
        thumbnailUrl = retrieveString(jsonOb, "thumbnail_url", null);
        score = retrieveInt(jsonOb, "score", 0);
        viewCount = retrieveLong(jsonOb, "view_count",0L);
        commentCount = retrieveInt(jsonOb, "comment_count", 0);
        favoriteCount = retrieveInt(jsonOb, "favourite_count", 0);
        createdByUserId = retrieveLong(jsonOb, "created_by", 0L);
        voteType = retrieveInt(jsonOb, "vote_type_id", 0);
        timestampCreated = retrieveDateAsLong(jsonOb, "timestamp_created", 0L);
        range = retrieveString(jsonOb,"plft", null);

        parentId = retrieveLong(jsonOb,"parent_id",0L);
        completed = retrieveInt(jsonOb,"completed", 0);

        // A missing visible key reads as 0 and gives false; any nonzero value, not only 1, gives
        // true.
        if(retrieveInt(jsonOb, "visible", 0) == 0)
            isValidated = false;
        else
            isValidated = true;

        // The author is rebuilt from flat keys on this same object; the picture falls back from
        // user_pic_url to pic_url and then to null.
        PublicUserInfo author = new PublicUserInfo();
        author.setId(createdByUserId);
        author.setName(retrieveString(jsonOb, "created_by_name", "..."));
        author.setUsername(retrieveString(jsonOb, "username", "..."));
        author.setPicUrl(retrieveString(jsonOb, "user_pic_url", retrieveString(jsonOb, "pic_url", null)));
        // Going through setCreatedBy keeps createdByUserId equal to the author's id.
        setCreatedBy(author);

    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    /**
     * Subclasses return a drawable id here; the base returns 0 when none is supplied.
     */
    public int getDefaultIconResource(){
        return 0;
    }

    /**
     * True only for a top-level item whose courseId is exactly -1; retrieveData defaults a missing
     * course_id to 0, so the JSON must send -1 explicitly.
     */
    public boolean isCourse(){
        return getParentId() == 0 && courseId == -1;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null becomes an empty string, so getTitle does not return null after this setter;
     * retrieveData instead defaults a missing title to "[Title]".
     */
    public void setTitle(String title) {
        if(title != null)
            this.title = title;
        else
            this.title = "";
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getCreatedByUserId() {
        return createdByUserId;
    }

    public void setCreatedByUserId(long createdByUserId) {
        this.createdByUserId = createdByUserId;
    }

    public void setVoteType(int vote){
        voteType = vote;
    }

    public int getVoteType(){
        return voteType;
    }

    public long getTimestampCreated() {
        return timestampCreated;
    }

    public void setTimestampCreated(long timestampCreated) {
        this.timestampCreated = timestampCreated;
    }

    public boolean getIsValidated() {
        return this.isValidated;
    }

    public void setIsValidated(boolean isValidated) {
        this.isValidated = isValidated;
    }

    public long getCourseId() {
        return courseId;
    }

    public PublicUserInfo getCreatedBy() {
        return createdBy;
    }

    /**
     * Rejects null with greenDAO's unchecked DaoException and copies the author's id into
     * createdByUserId, so the two fields agree after this call.
     */
    public void setCreatedBy(PublicUserInfo createdBy) {
        if (createdBy == null) {
            throw new DaoException("To-one property 'createdByUserId' has not-null constraint; cannot set to-one to null");
        }
        this.createdBy = createdBy;
        createdByUserId = createdBy.getId();
    }

    /**
     * Never null: a missing plft comes back as an empty string.
     */
    public String getRange() {
        return (range != null) ? range : "";
    }

    public void setRange(String range) {
        this.range = range;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public long getProcessId() {
        return processId;
    }

    public long getValue_id() {
        return value_id;
    }

    public void setIsBlocked(boolean isBlocked){
        this.isBlocked = isBlocked;
    }
    public boolean isBlocked(){
        return isBlocked;
    }


    /**
     * Maps a type to a plural string resource; types without a case, such as TYPE_LESSON or
     * TYPE_QUIZ, get 0, which is not a valid Android resource id.
     */
    public static final int getNameResIdForType(int type){
        switch (type) {
            case Content.TYPE_SUBJECT: return R.plurals.lesson_name;
            case Content.TYPE_PROCESS: return R.plurals.process_name;
            case Content.TYPE_ANNOUNCEMENT: return R.plurals.announcement;
            case Content.TYPE_CERTIFICATION: return R.plurals.certification_name;
            case Content.TYPE_TOPIC_OF_INTEREST: return R.plurals.tofi_name;
            case Content.TYPE_CONTENT_VIDEO: return R.plurals.video_name;
            case Content.TYPE_CONTENT_QUIZ: return R.plurals.quiz_name;
            case Content.TYPE_COURSE: return R.plurals.course_name;
            case Content.TYPE_CORP_VIDEO_MESSAGE: return R.plurals.corporate_video_name;
        }
        return 0;
    }

    /**
     * Subject, lesson and process are the types PathList parses as PathContent through this check.
     */
    public static boolean isGroupType(int type){
        return type == Content.TYPE_SUBJECT || type == Content.TYPE_LESSON || type == Content.TYPE_PROCESS;
    }
}
