/*
 * Builds a typed list of models from a JSON object. retrieveData reads the array stored under the
 * property given at construction, creates one model per element, lets that model parse the
 * element, and appends it to list, then reads the total count. Subclasses create models through
 * constructModel(), or through constructModel(JSONObject) when the mixed-type flag is set, which
 * lets them pick a model per element. Elements that fail are skipped with a warning instead of
 * aborting the list.
 */
package com.ke.retailheroes.io.request;

import android.util.Log;

import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @param <Model> The type of the list elements
 */
public abstract class JsonModelList<Model extends JsonModel> extends
        JsonModel {

    private static final long serialVersionUID = 4100285663987988596L;
    public static final int NOT_DEFINED = -1;
    private String parseProperty;
    private boolean isMixedTypeList = false;

    public List<Model> list = new ArrayList<>();
    /**
     * Starts as NOT_DEFINED, and NOT_DEFINED is also passed to retrieveInt as the fallback for a
     * missing "total" value.
     */
    public int total = NOT_DEFINED;

    public JsonModelList(String parseProperty) {
        this.parseProperty = parseProperty;
    }

    /**
     * In this mode we will determine the model that will be populated according
     * to the JSON object of each element. Using this mode we must
     * override constructModel(JSONObject)
     *
     * @param parseProperty
     * @param isMixedTypeList In this case the list will be of mixed type
     */
    public JsonModelList(String parseProperty, boolean isMixedTypeList) {
        this.parseProperty = parseProperty;
        this.isMixedTypeList = isMixedTypeList;
    }

    /**
     * parseProperty must be assigned before retrieveData runs, because it names the array to read.
     */
    public JsonModelList(JSONObject json, String parseProperty)
            throws JSONException {
        this.parseProperty = parseProperty;
        retrieveData(json);
    }

    public JsonModelList(JSONObject json, String parseProperty, boolean isMixedTypeList)
            throws JSONException {
        // Both fields are set before parsing; otherwise retrieveData would use the no-argument
        // factory for every element.
        this.parseProperty = parseProperty;
        this.isMixedTypeList = isMixedTypeList;

        retrieveData(json);
    }

    @Override
    public void retrieveData(JSONObject json) throws JSONException {

        try {
            Model item;
            // If the property is missing or is not an array, this throws, the outer catch logs it,
            // and list keeps its current contents.
            JSONArray array = json.getJSONArray(this.parseProperty);

            for (int i = 0; i < array.length(); i++) {
                // Reset per element so a failure log never reports the previous element's model.
                item = null;

                try {
                    // In mixed mode the element itself chooses the model; if
                    // constructModel(JSONObject) is not overridden it returns null, the call below
                    // throws, and the element is skipped.
                    if (isMixedTypeList)
                        item = constructModel(array.getJSONObject(i));
                    else
                        item = constructModel();

                    item.retrieveData(array.getJSONObject(i));
                    // The list is never cleared, so calling retrieveData again appends to earlier
                    // results.
                    list.add(item);
                } catch (Exception e) {
                    Log.w(LogUtils.tag(this),
                            "Got invalid object for list " + item);
                }
            }
        } catch (Exception e) {
            Log.w(LogUtils.tag(this),
                    "Invalid Paramet");
        }

        // Runs even when the array could not be read.
        total = retrieveInt(json, "total", NOT_DEFINED);
    }

    public abstract Model constructModel();

    public Model constructModel(JSONObject json) {
        return null;
    }

}
