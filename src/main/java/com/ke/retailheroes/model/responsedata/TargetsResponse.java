/*
 * Models an id and name target pair, plus a helper that extracts ids. The nested targetsList class
 * parses a "targets" array into these objects and drops entries that fail.
 */
package com.ke.retailheroes.model.responsedata;

import android.util.Log;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetsResponse extends JsonModel {

	long id;
	String name;

	@Override
	public void retrieveData(JSONObject obj) throws JSONException {
		// Uses getLong and getString without fallbacks, so a missing "id" or "name" throws.
		// targetsList relies on that exception to drop incomplete entries.
		this.id = obj.getLong("id");
		this.name = obj.getString("name");
	}

	public long getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the input order and includes duplicates. An empty input gives an empty list, and a
     * null input throws NullPointerException.
     */
    public static List<Long> toIdList(List<TargetsResponse> rList) {
        List<Long> ids = new LinkedList<Long>();
        for (TargetsResponse item : rList) {
            ids.add(item.id);
        }
        return ids;
    }

    public static class targetsList extends JsonModel {

        private static final long serialVersionUID = 4408939340923936151L;


        private ArrayList<TargetsResponse> targets = new ArrayList<TargetsResponse>();

        public ArrayList<TargetsResponse> getTargets() {
            return targets;
        }

        @Override
        public void retrieveData(JSONObject obj) throws JSONException {
            // A missing "targets" key throws here, before any entry is read.
            JSONArray targets = obj.getJSONArray("targets");
            for (int i = 0; i < targets.length(); i++) {
                TargetsResponse target = new TargetsResponse();
                // A failed entry is logged and skipped, so later entries are still added and the
                // result keeps the order of the valid ones.
                try {
                    target.retrieveData(targets.getJSONObject(i));
                    this.targets.add(target);
                } catch (Exception e) {
                    Log.w(LogUtils.tag(this), "Got invalid Step: " + this.targets);
                }
            }
        }
    }
}
