/*
 * Parses a comment JSON object, including nested replies, into a Comment, and implements
 * Commentable so a comment can itself act as the parent of replies. The parent Commentable
 * supplies the default content id and type when the JSON lacks them. Each child is built with its
 * parent comment, whose getId returns the content id, so replies inherit the same content.
 * CommentList parses a "comments" array against one parent and totals the comments plus their
 * direct replies.
 */
package com.ke.retailheroes.model;

import android.util.Log;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.interfaces.Commentable;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.os.LogUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends JsonModel implements Commentable {
    private static final long serialVersionUID = 313084643879979932L;

    /**
     * Source of the default content id and type in retrieveData; set only by the one-argument
     * constructor.
     */
    private Commentable parent;
    public long id;
    public long contentId;
    public int contentTypeId;
    public String by;
    public long byId;
    public String byPic;
    public String text;
    public Date timeCreated;
    public Date timeEdited;
    public List<Comment> children;

    public Comment() {
        super();
    }

    public Comment(Commentable parent) {
        this.parent = parent;
    }

    @Override
    public void retrieveData(JSONObject jResponse) throws JSONException {

        this.id = retrieveLong(jResponse, "id", 0L);
        if (this.id == 0) {
            throw new JSONException("no id on originalComment " + jResponse);
        }
        this.text = retrieveString(jResponse, "text", "");
        try {
            // timestamp_created is required: a missing key throws JSONException from getString,
            // and a parse failure is rethrown as one.
            this.timeCreated = DateUtils.parse_rfc3339(jResponse.getString("timestamp_created"));
        } catch (ParseException e) {
            throw new JSONException(e.getMessage());
        }
        try {
            String raw_timestamp = retrieveString(jResponse, "timestamp_updated", null);
            if(raw_timestamp != null) {
                this.timeEdited = DateUtils.parse_rfc3339(raw_timestamp);
            }
        } catch (ParseException e) {
            // there is no edit date, most likely
        }
        // The defaults are taken from the parent, so the parent must be set before parsing.
        this.contentId = retrieveLong(jResponse, "content_id", parent.getId());
        this.contentTypeId = retrieveInt(jResponse, "content_type_id", parent.getType());
        this.by = retrieveString(jResponse, "by", "Someone");
        this.byId = retrieveLong(jResponse, "byId", 0L);
        this.byPic = retrieveString(jResponse, "byPic", "");

        if (jResponse.has("children")) {
            JSONArray jCommendsArray = jResponse.getJSONArray("children");
            this.children = new ArrayList<>();
            // Children are parsed without a per-child catch, so one invalid reply makes the whole
            // comment fail and CommentList leaves it out.
            for (int i=0;i<jResponse.getJSONArray("children").length();i++) {
                Comment childComment = new Comment(this);
                childComment.retrieveData(jCommendsArray.getJSONObject(i));
                this.children.add(childComment);
            }
        }
    }

    public long getCommentId() {
        return this.id;
    }

    @Override
    public long getId() {
        // Returns the content id, not this comment's own id, which getCommentId gives.
        return this.contentId;
    }

    @Override
    public String getDescription() {
        return this.text;
    }

    @Override
    public String getTitle() {
        return this.text;
    }

    @Override
    public int getType() {
        return this.contentTypeId;
    }

    @Override
    public int getCommentCount() {
        // Counts direct replies only; replies to replies are not included.
        if (this.children == null) {
            return 0;
        }
        return this.children.size();
    }

    @Override
    public PublicUserInfo getAuthor() {
        PublicUserInfo info = new PublicUserInfo();
        info.setId(byId);
        info.setName(by);
        info.setPicUrl(byPic);
        return info;
    }

    public static class CommentList extends JsonModel {
        public List<Comment> comments = new ArrayList<>();
        private Commentable parent;
        private int totalCommentsCache = 0;

        public CommentList(Commentable commentable) {
            super();
            parent = commentable;
        }

        @Override
        public void retrieveData(JSONObject jResponse) throws JSONException {
            JSONArray json = jResponse.getJSONArray("comments");
            for (int i=0;i<json.length();i++) {
                Comment comment = new Comment(parent);
                try {
                    comment.retrieveData(json.getJSONObject(i));
                    comments.add(comment);
                } catch (Exception e) {
                    Log.w(LogUtils.tag(this), "Got invalid originalComment " + comment + " because: " + e.getMessage());
                }
            }
        }

        public int getTotalComments() {
            // The cache is used only once it is positive, so an empty list recomputes on each
            // call, and a positive total stays fixed even if comments change later.
            if (totalCommentsCache > 0) return totalCommentsCache;
            int total = 0;
            for (Comment comment : comments) {
                // Each top-level comment adds itself plus its direct replies: two comments with 3
                // and 0 replies give a total of 5.
                total += comment.getCommentCount() + 1;
            }
            totalCommentsCache = total;
            return totalCommentsCache;
        }
    }


}
