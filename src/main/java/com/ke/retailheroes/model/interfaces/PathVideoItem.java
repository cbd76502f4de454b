/*
 * Joins PathItem, Commentable and Qualifiable for a video in a path. It adds duration, vote rate,
 * view count, video author, video and thumbnail URLs, attached files, next content, parent id, and
 * setters for title and description. getId, getTitle, getDescription and getType have the same
 * signatures in both parents, so one implementation serves both.
 */
package com.ke.retailheroes.model.interfaces;

import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.ui.videodetails.files.model.AttachedFile;

import java.util.List;

public interface PathVideoItem extends PathItem, Commentable, Qualifiable {

	int getDuration();

	double getVoteRate();

	long getViewCount();

	PublicUserInfo getVideoAuthor();

	String getVideoUrl();

	void setTitle(String title);

	void setDescription(String description);

	String getVideoThumbnailUrl();

	List<AttachedFile> getAttachedFiles();

    PathItem getNextContent();

	long getParentId();
}
