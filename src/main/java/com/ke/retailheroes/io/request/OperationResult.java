package com.ke.retailheroes.io.request;

import android.util.Log;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationResult<T extends JsonModel> {
    /**
     * These match the literal keys read in process.
     */
    public static final String RESPONSE_TEXT = "resMessage";
    public static final String RESPONSE_CODE = "resCode";
    public T mResultValue;        // Holds the returned value.
    public Exception mException;
    /**
     * Starts as an error so a result that is never processed reads as failed.
     */
    public int resCode = NetworkCodes.OPERATION_ERROR;
    public String resMessage;
    public Operation operation;

    /**
     * Sets a result with only a code and response text.
     *
     * @param resCode
     * @param resMessage
     */
    public OperationResult(int resCode, String resMessage) {
        this.resCode = resCode;
        this.resMessage = resMessage;
    }

    public OperationResult(Operation requiredOperation) {
        this.operation = requiredOperation;
    }

    public void process(String content) throws ParsingException {
        JSONObject root;
        try {
            root = new JSONObject(content);
        } catch (JSONException e) {
            // If invalid response from server
            Log.e("DownloadTask", "Unable to parse response");
            root = null;
        }

        if (null == content || null == root) {
            // the server response is null or unable to parse JSON
            resCode = NetworkCodes.OPERATION_ERROR;
            resMessage = Application.getInstance().getString(R.string.alert_message_serviceNotAvailable);
            // Returns without touching the model, and the message comes from app resources, not
            // the server.
            return;
        }

        //validate root json response
        if (root.names() == null || root.names().length() == 0) {
            resCode = NetworkCodes.OPERATION_ERROR;
            resMessage = Application.getInstance().getString(R.string.alert_message_serviceNotAvailable);
        }

        // An object with no keys also reaches here; the reads below then fail and leave the same
        // error values.
        try {
            resCode = root.getInt("resCode");
        } catch (JSONException e) {
            Log.e("Download Task", "Unable to parse response message code, messageCode was set to OPERATION_ERROR");
            resCode = NetworkCodes.OPERATION_ERROR;
        }

        try {
            resMessage = root.getString("resMessage");
        } catch (JSONException e) {
            Log.e("Download Task", "Unable to parse response message text, default ERROR text is set");
            resMessage = Application.getInstance().getString(R.string.alert_message_serviceNotAvailable);
        }

        //in case we have a defined model for this operation we will try to make the model and parse the inner data attributes
        if (mResultValue != null) {
            // The caller must set mResultValue before process. The model gets the raw content and
            // a success flag of resCode >= 0, so 0 parses as success and -50 as failure.
            mResultValue.process(resCode >= 0, content);
        }
    }
}
