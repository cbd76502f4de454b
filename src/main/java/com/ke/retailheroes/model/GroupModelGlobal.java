/*
 * Parses a response into a list of personal groups and a list of children, each entry filled by
 * its own retrieveData. Groups come from the "personalGroups" array or, only when that key is
 * absent, from the single "personalGroup" object. An entry that fails to parse is logged and
 * skipped, and the rest are still read. Both lists are appended to and never cleared, so a second
 * retrieveData call on one instance adds to the earlier results. getChildrens() can return null,
 * as explained below.
 */
package com.ke.retailheroes.model;

import android.util.Log;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.responses.PersonalGroupResponse;
import com.ke.retailheroes.model.responses.PersonalGroupsResponseChildren;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupModelGlobal extends JsonModel {
		
	private List<PersonalGroupResponse> groups;
	private List<PersonalGroupsResponseChildren> childrens;
	
	public GroupModelGlobal() {
		groups = new ArrayList<PersonalGroupResponse>();
		childrens = new ArrayList<PersonalGroupsResponseChildren>();
	}
	@Override
	public void retrieveData(JSONObject jsonObject) throws JSONException {
		
		JSONArray array;
		JSONObject jsonObjectGroup;
		
		if (jsonObject.has("personalGroups")) {
			array = jsonObject.getJSONArray("personalGroups");
			for (int i = 0; i < array.length(); i++) {
				PersonalGroupResponse group = new PersonalGroupResponse();
				try {
					group.retrieveData(array.getJSONObject(i));
					groups.add(group);
				} catch (Exception e) {
					Log.w(LogUtils.tag(this), "Got invalid groupset: " + groups);
				}
			}
		} else if(jsonObject.has("personalGroup")){
			jsonObjectGroup = jsonObject.getJSONObject("personalGroup");
			PersonalGroupResponse group = new PersonalGroupResponse();
			try {
				group.retrieveData(jsonObjectGroup);
				groups.add(group);
			} catch (Exception e) {
				Log.w(LogUtils.tag(this), "Got invalid groupset: " + groups);
			}			
		}
		else {
			Log.w(LogUtils.tag(this), "Got invalid parameters");
		}
		
		// Checked separately from the group branches above, so children are still read when
		// neither group key is present.
		if (jsonObject.has("children")) {
			array = jsonObject.getJSONArray("children");
			for (int i = 0; i < array.length(); i++) {
				PersonalGroupsResponseChildren children = new PersonalGroupsResponseChildren();
				try {
					children.retrieveData(array.getJSONObject(i));
					childrens.add(children);
				} catch (Exception e) {
					Log.w(LogUtils.tag(this), "Got invalid groupset: " + groups);
				}
			}
		} else {
			// A response without a "children" key leaves null, while an empty "children" array
			// leaves an empty list, so callers must null-check getChildrens().
			childrens = null;
		}
	}

	public List<PersonalGroupResponse> getGroups() {
		return groups;
	}

	public List<PersonalGroupsResponseChildren> getChildrens() {
		return childrens;
	}
	
}
