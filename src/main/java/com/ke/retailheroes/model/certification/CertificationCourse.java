/*
 * Wraps a Course or Process parsed from a certification entry and forwards the path item queries
 * to it. retrieveData must run first, since until then the wrapped course is null.
 */
package com.ke.retailheroes.model.certification;

import com.ke.retailheroes.model.Course;
import com.ke.retailheroes.model.content.Content;
import com.ke.retailheroes.model.interfaces.PathGroupItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationCourse extends CertificationContent<Course> implements PathGroupItem<Content> {

	private Course course;

	@Override
	public void retrieveData(JSONObject json) throws JSONException {
		// The entry's own id, returned by getId, stays distinct from the course id returned by
		// getValueId.
		id = json.getLong("id");
		// Type 9 is a process, anything else a course
		if(json.getInt("type_id") == 9) {
			// Type 9 builds a Process, a Course subtype; any other type id builds a plain Course.
			course = new com.ke.retailheroes.model.Process();
		} else {
			course = new Course();
		}
		course.retrieveData(json);
		// Assigned after course.retrieveData, so value_id wins over anything that call stored in
		// the id field.
		course.id = json.getLong("value_id");
	}

	@Override
	public long getValueId() {
		return course.getId();
	}

	@Override
	public Course getValue() {
		return course;
	}

	@Override
	public String getTitle() {
		return course.getTitle();
	}

	@Override
	public String getDescription() {
		return course.getDescription();
	}

	@Override
	public int getType() {
		return course.getType();
	}

	@Override
	public double getProgress() {
		return course.getProgress();
	}

	public boolean isSequential() {
		return course.isSequential();
	}

	@Override
	public boolean isCompleted() {
		return course.isCompleted();
	}

	@Override
	public boolean isBlocked() {
		return course.isBlocked();
	}

	@Override
	public boolean isNew() {
		return course.isNew();
	}

	@Override
	public ArrayList<String> getDependencies() {
		return course.getDependencies();
	}

	@Override
	public void setChildren(List<Content> childrenList) {
		// Children go to the wrapped course; this wrapper keeps none.
		course.setChildren(childrenList);
	}

	@Override
	public int getTotalContents() {
		return course.getTotalContents();
	}

	@Override
	public int getCompletedContents() {
		return course.getCompletedContents();
	}

	@Override
	public boolean isUpdated() {
		return course.isUpdated();
	}
}
