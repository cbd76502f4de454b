/*
 * Extends the generic learning path item with certification data: owner, per-kind counts, expiry
 * and completion, read after the superclass has parsed the shared fields. Child contents are
 * attached separately through setChildren and kept in a map keyed by content id in insertion
 * order.
 */
package com.ke.retailheroes.model.certification;

import com.ke.retailheroes.model.LearningPathItem;
import com.ke.retailheroes.model.PublicUserInfo;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Certification extends LearningPathItem<CertificationContent> {

	private static final long serialVersionUID = 201812071200L;

	private PublicUserInfo owner;
	private int totalCourses, totalProcesses, totalEvaluations;
	private Date expirationDate;
	private int validDays;
	private boolean isComplete;

	public LinkedHashMap<Long, CertificationContent> children = new LinkedHashMap<>();


	@Override
	public void retrieveData(JSONObject json) throws JSONException {
		super.retrieveData(json);

		long ownerId = retrieveLong(json,"owner_id", 0L);
		// Owner stays null unless owner_id is positive, so getOwner can return null.
		if(ownerId > 0) {
			owner = new PublicUserInfo();
			owner.setId(ownerId);
			owner.setName(retrieveString(json, "owner_name", ""));
			owner.setPicUrl(retrieveString(json, "owner_pic", null));
		}

		JSONObject counts = retrieveJSONObj(json, "counts", null);
		// Without a counts object the three totals keep their current values, which are zero on a
		// fresh instance.
		if(counts != null) {
			totalCourses = retrieveInt(counts, "courses", 0);
			totalProcesses = retrieveInt(counts, "processes", 0);
			totalEvaluations = retrieveInt(counts, "quizzes", 0);
		}
		expirationDate = retrieveDate(json, "expiration_date", null);
		validDays = retrieveInt(json,"valid_for", 0);

		isComplete = retrieveBoolean(json, "is_complete", false);
	}

	public PublicUserInfo getOwner() {
		return owner;
	}

	public int getTotalCourses() {
		return totalCourses;
	}

	public int getTotalEvaluations() {
		return totalEvaluations;
	}

	public int getTotalProcesses() {
		return totalProcesses;
	}
	
	public int getValidDays() {
		return validDays;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	@Override
	public void setChildren(List<CertificationContent> childrenList) {
		// Adds to the map without clearing it. A repeated id replaces the earlier entry but keeps
		// its first position, as LinkedHashMap does on reinsertion.
		for(CertificationContent content : childrenList) {
			children.put(Long.valueOf(content.getId()), content);
		}
	}

	public LinkedHashMap<Long, CertificationContent> getChildren() {
		return children;
	}

	@Override
	public boolean isCompleted() {
		return isComplete;
	}

	@Override
	public int getTotalContents() {
		return 1;
	}

	// Certification type
	@Override
	public int getType() {
		return 14;
	}
}
