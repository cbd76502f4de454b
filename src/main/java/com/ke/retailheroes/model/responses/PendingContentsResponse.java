/*
 * Collects PendingContent items from a "contents" array, keeping the valid ones in server order.
 */
package com.ke.retailheroes.model.responses;

import android.util.Log;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingContentsResponse extends JsonModel {

    private List<PendingContent> pendingContents = new ArrayList<PendingContent>();

    @Override
    public void retrieveData(JSONObject obj)
            throws JSONException {
        // A missing "contents" key is not an error and leaves the list empty.
        if (obj.has("contents")) {
            JSONArray contents = obj.getJSONArray("contents");
            for (int i = 0; i < contents.length(); i++) {
                PendingContent pendingContent = new PendingContent();
                // A failed item is logged and skipped. The log message prints the items collected
                // so far, not the failing one.
                try {
                    pendingContent.retrieveData(contents.getJSONObject(i));
                    this.pendingContents.add(pendingContent);
                } catch (Exception e) {
                    Log.w(LogUtils.tag(this), "Got invalid pending contents: " + this.pendingContents);
                }
            }
        }
    }

    /**
     * Returns the live list, so callers that change it change this response.
     */
    public List<PendingContent> getPendingContents() {
        return this.pendingContents;
    }
}
