package com.ke.retailheroes.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class VideoVote {

	public List<Integer> tags = new ArrayList<>();
	public int rate;
	public long contentId;

	/**
	 * @param tags A List of int values. e.g. an ArrayList of Integers added via .add(Int)
	 */
	public VideoVote(List<Integer> tags, int rate, long contentId) {
		// A null list keeps the empty default, so getJsonTable never puts a null value, which
		// Hashtable would reject.
		if(tags != null) {
			this.tags = tags;
		}
		this.rate = rate;
		this.contentId = contentId;
	}

	/**
	 * The keys are the JSON property names sent with the vote.
	 */
	public Hashtable<String, Object> getJsonTable() {
		Hashtable<String, Object> data = new Hashtable<>();
		data.put("tags", tags);
		data.put("rate", Integer.valueOf(rate));
		data.put("content_id", Long.valueOf(contentId));
		return data;
	}
}
