/*
 * Parses a topic's id and title plus optional parent and course references, each an inner class
 * that reads its own id and title.
 */
package com.ke.retailheroes.model;

import com.ke.retailheroes.io.request.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Topic extends JsonModel {


	public TopicParent parent;
	public TopicCourse course;
	private long id;
	private String title;
    private static final long serialVersionUID = 3203741275482197348L;

    @Override
	public void retrieveData(JSONObject jsonObject) throws JSONException {
		this.id = jsonObject.getLong("id");
		// When the key is absent, the fallback title is the literal "title"; the inner classes do
		// the same.
		this.title = retrieveString(jsonObject, "title", "title");
		// A missing or bad "parent" is swallowed. The object is created before parsing, so parent
		// is never null after this and may carry id 0 and a null title, which means null cannot be
		// used to detect an absent parent.
		try {
			this.parent = new TopicParent();
			this.parent.retrieveData(jsonObject.getJSONObject("parent"));
		} catch (Exception e) {
		}
		// Same pattern as parent: course is never null after this point, even when "course" is
		// missing.
		try {
			this.course = new TopicCourse();
			this.course.retrieveData(jsonObject.getJSONObject("course"));
		} catch (Exception e) {
		}
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public class TopicParent extends JsonModel {

		long id;
		String title;
        private static final long serialVersionUID = 1374651211580601133L;

        @Override
		public void retrieveData(JSONObject jsonObject) throws JSONException {
			this.id = jsonObject.getLong("id");
			this.title = retrieveString(jsonObject, "title", "title");
		}

		public long getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

	}

	public class TopicCourse extends JsonModel {
		long id;
		String title;

		@Override
		public void retrieveData(JSONObject jsonObject) throws JSONException {
			this.id = jsonObject.getLong("id");
			this.title = retrieveString(jsonObject, "title", "title");
		}

		public long getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}
	}

}
