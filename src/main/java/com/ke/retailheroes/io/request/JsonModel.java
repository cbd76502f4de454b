package com.ke.retailheroes.io.request;

import android.util.Log;

import com.ke.retailheroes.util.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for response models. process() parses the body and hands the payload to retrieveData or
 * retrieveErredData. The retrieve* helpers return the given default instead of throwing.
 */
public abstract class JsonModel implements Serializable {

    /**
     * When set, the payload is taken from this key of the root object. A missing key fails with
     * ParsingException.
     */
    private String wrapperName; //Name of the parent object

    public JsonModel() {
    }

    public JsonModel(String wrapperName) {
        this.wrapperName = wrapperName;
    }

    /**
     * Parses the json response, unwraps it if a wrapper name is set and hands it to
     * retrieveData or retrieveErredData
     *
     * @throws ParsingException Thrown when parsing fails
     */
    public final void process(boolean success, String jsonResponse) throws ParsingException {
        // Any JSONException, from parsing, unwrapping or the subclass's retrieve method, becomes a
        // ParsingException with the same message.
        try {
            JSONObject obj = new JSONObject(jsonResponse);
            // get the wrapped object
            if (wrapperName != null) obj = obj.getJSONObject(wrapperName);

            if (success) {
                retrieveData(obj);
            } else {
                retrieveErredData(obj);
            }
        } catch (JSONException e) {
            Log.e("JSON MODEL", e.getMessage());
            throw new ParsingException(e.getMessage());
        }
    }

    /**
     * Function that needs to be implement by the JsonModel subclass and retrieves the item-useful data
     * from the json. This method will be called by process method for successful responses
     *
     * @param obj JSONObject received from the server in the response's body
     * @throws JSONException Thrown when parsing fails. ParsingException will be created using this exception
     */
    public abstract void retrieveData(JSONObject obj) throws JSONException ;

    /**
     * Function that needs to be implemented if the getter returns an erred state with data
     *
     * @param obj JSONObject received from the server in the response's body
     * @throws JSONException Thrown when parsing fails. ParsingException will be created using this exception
     */
    public void retrieveErredData(JSONObject obj) throws JSONException {
        // Implement if needed
    }




    /*
        Utility functions
     */

    protected final boolean retrieveBoolean(JSONObject obj, String fieldName, boolean defaultVal) {
        // Accepts a JSON boolean or "true"/"false" first. An integer then counts as true only when
        // it equals 1, so 2 gives false.
        try {
            return obj.getBoolean(fieldName);
        } catch (JSONException e1) {
            try {
                return obj.getInt(fieldName) == 1;
            } catch (JSONException e2) {
                return defaultVal;
            }
        }
    }

    protected final String retrieveString(JSONObject obj, String fieldName, String defaultVal) {
        try {
            String val = obj.getString(fieldName);
            // getString returns the text "null" for a JSON null. That value, and a literal "null"
            // string, both map to the default.
            if (val == null || val.equals("null")) return defaultVal;
            return val;
        } catch (JSONException e1) {
            return defaultVal;
        }
    }

    protected final int retrieveInt(JSONObject obj, String fieldName, int defaultVal) {
        try {
            // Numbers and numeric strings are coerced, and fractions are truncated. For example,
            // 3.9 gives 3.
            return obj.getInt(fieldName);
        } catch (JSONException e1) {
            return defaultVal;
        }
    }

    protected final Double retrieveDouble(JSONObject obj, String fieldName, double defaultVal) {
        try {
            return obj.getDouble(fieldName);
        } catch (JSONException e) {
            return defaultVal;
        }
    }

    protected final Long retrieveLong(JSONObject obj, String fieldName, long defaultVal) {
        try {
            return obj.getLong(fieldName);
        } catch (JSONException e1) {
            return defaultVal;
        }
    }

    protected final JSONObject retrieveJSONObj(JSONObject obj, String fieldName, JSONObject defaultVal) {
        try {
            return obj.getJSONObject(fieldName);
        } catch (JSONException e1) {
            return defaultVal;
        }
    }

    protected final JSONArray retrieveJSONArray(JSONObject obj, String fieldName, JSONArray defaultVal) {
        try {
            return obj.getJSONArray(fieldName);
        } catch (JSONException e1) {
            return defaultVal;
        }
    }

    /**
     * The date must be in RFC 3339. A string in another format is logged and gives the default. A
     * missing field gives the default silently.
     */
    protected final Date retrieveDate(JSONObject obj, String fieldName, Date defaultVal) {
        try {
            return DateUtils.parse_rfc3339(obj.getString(fieldName));
        } catch (ParseException e) {
            Log.w("JsonModel", "Trying to parse date that is not in rfc3339 format");
            return defaultVal;
        } catch (JSONException e) {
            return defaultVal;
        }
    }

    /**
     * Same rules as retrieveDate, but returns milliseconds since the epoch.
     */
    protected final Long retrieveDateAsLong(JSONObject obj, String fieldName, Long defaultVal) {
        try {
            return DateUtils.parse_rfc3339(obj.getString(fieldName)).getTime();
        } catch (ParseException e) {
            Log.w("JsonModel", "Trying to parse date that is not in rfc3339 format");
            return defaultVal;
        } catch (JSONException e) {
            return defaultVal;
        }
    }
}
