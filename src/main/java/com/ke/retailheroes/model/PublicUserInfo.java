/*
 * Holds a serializable snapshot of one user's public fields, with plain getters and setters and no
 * logic. The logged user's own copy is built by User.getPublicInfo. That method leaves the video
 * URLs and both ranks at their defaults.
 */
package com.ke.retailheroes.model;

import java.io.Serializable;

/**
 * What other users see of a user: authors, rankings and the profile screen ("USER" extra). The
 * models fill it from their own keys (created_by, created_by_name, created_by_pic, ...).
 */
public class PublicUserInfo implements Serializable {
    /**
     * Fixed stream version, so a serialized copy still reads back while the fields stay
     * compatible. Change it when the fields change incompatibly.
     */
    private static final long serialVersionUID = 5027470264958341877L;

    private long id;
    /**
     * From User.getPublicInfo this is first and last name joined and trimmed, so it can be "" but
     * not null.
     */
    private String name;
    private String username;
    private String picUrl;
    private String email;
    /**
     * Display name of the position. getPublicInfo sets it only when the user's JobPosition is
     * loaded, so it can be null while jobPositionId is set.
     */
    private String jobPosition;
    private long jobPositionId;
    /**
     * Copied from User.currentExp, the total points of the last session reply.
     */
    private int points;
    private String videoUrl;
    private String videoThumbnailUrl;
    private String aboutMe;

    /**
     * Positions in the profile rankings; 0 when not ranked.
     */
    public int learningRank;
    /**
     * Same rule as learningRank. Both are public fields with no accessors.
     */
    public int producingRank;

    public PublicUserInfo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }

    public long getJobPositionId() {
        return jobPositionId;
    }

    public void setJobPositionId(long jobPositionId) {
        this.jobPositionId = jobPositionId;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoThumbnailUrl() {
        return videoThumbnailUrl;
    }

    public void setVideoThumbnailUrl(String videoThumbnailUrl) {
        this.videoThumbnailUrl = videoThumbnailUrl;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }
}
