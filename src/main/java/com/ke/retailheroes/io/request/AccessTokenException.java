/*
 * Exception that turns a server reply body into a numeric code and a text, read from the JSON keys
 * resCode and resMessage. DownloadTask throws it for HTTP 403 and 410 replies and treats it as an
 * ended session. Any part that can't be read falls back to -403 and "NA".
 */
package com.ke.retailheroes.io.request;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenException extends Exception {

    private static final long serialVersionUID = 2L;

    public static final String RESPONSE_CODE = "resCode";
    public static final String RESPONSE_TEXT = "resMessage";

    public int resCode = -50;
    public String resMessage;

    public AccessTokenException(String response) {
        JSONObject jsonResponse = null;
        try {
            if (response != null) {
                jsonResponse = new JSONObject(response);
            }
        } catch (JSONException e) {
            Log.e("AccessTokenException", "Unable to parse response");
        }
        // A null body and a body that isn't a JSON object both give -403 with "NA".
        if (response == null || jsonResponse == null) {
            resCode = -403;
            resMessage = "NA";
        } else {
            // Check response of operation
            if (jsonResponse.names() == null || jsonResponse.names().length() == 0) {
                resCode = -403;
                resMessage = "NA";
            }
            // Each key is read on its own, so a valid code with a missing message gives that code
            // plus "NA". An empty object ends as -403 with "NA" through either branch.
            try {
                resCode = jsonResponse.getInt(RESPONSE_CODE);
            } catch (JSONException e) {
                resCode = -403;
                Log.e("AccessTokenException", "Unable to parse response message code, messageCode was set to OPERATION_ERROR");
            }
            try {
                resMessage = jsonResponse.getString(RESPONSE_TEXT);
            } catch (JSONException e) {
                resMessage = "NA";
                Log.e("AccessTokenException", "Unable to parse response message text, default ERROR text is set");
            }

        }
    }

}
