/*
 * Runs one Operation as an HTTP request off the main thread and hands the resulting
 * OperationResult to an OperationDelegate. onPreExecute shows the waiting message and stops early
 * when there is no network. doInBackground calls downloadUrl, which adds default device fields,
 * puts GET parameters in the query or POST parameters in a JSON body, and returns the reply text
 * for OperationResult.process. A 403 or 410 reply allows one refresh-token call and a rerun; a
 * second one makes onPostExecute log out. Other failures become negative resCode values that route
 * the result to processErredResponse.
 */
package com.ke.retailheroes.io.request;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ke.retailheroes.R;
import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsParam;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.model.responses.RefreshTokenResponse;
import com.ke.retailheroes.util.os.AndroidUtils;
import com.ke.retailheroes.util.os.LogUtils;
import com.ke.retailheroes.util.os.Tools;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask extends AsyncTask<Void, Integer, OperationResult> {
    private Operation op;
    private OperationDelegate mCallback;
    /**
     * downloadUrl adds the default entries into this same table, so the caller's map is changed. A
     * rerun after a token refresh puts the same keys again rather than adding new ones.
     */
    private Hashtable<String, Object> params;
    /**
     * Counts AccessTokenExceptions for this task instance. The first one allows a refresh and
     * rerun; the second gives up, so refreshing can't loop.
     */
    private int accessTokenTries = 0; // Number of tries by Refresh Token method

    public DownloadTask(Operation op) {
        super();
        this.op = op;
    }

    public DownloadTask(Operation op, OperationDelegate callback) {
        this(op);
        setCallback(callback);
    }

    public void setCallback(OperationDelegate callback) {
        this.mCallback = callback;
    }

    public void setParams(Hashtable<String, Object> params) {
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        LogUtils.v(this, "Looking for internet connection ..");
        if (mCallback != null) {
            mCallback.showWaitingMessage();
            // The network check only runs when there is a callback to report to; without one the
            // request is attempted anyway.
            if (!Application.getInstance().isNetworkAvailable()) {
                mCallback.hideWaitingMessage();
                OperationResult result = generateResult();
                result.resCode = -1001;
                result.resMessage = Application.getInstance().getString(R.string.alert_message_noInternet);
                mCallback.analyticsForError(result);
                mCallback.processErredResponse(result);
                // Cancelling makes doInBackground skip the request and makes AsyncTask call the
                // empty onCancelled instead of onPostExecute, so the error reported here isn't
                // reported again.
                cancel(true);
            }
        }
        LogUtils.v(this, "Finished pre execution");
    }

    /**
     * When the callback is a JsonOpCallback, its parsing model becomes mResultValue so
     * OperationResult.process has a model to fill.
     */
    private OperationResult generateResult() {
        OperationResult result = new OperationResult(op);
        if (mCallback != null && mCallback instanceof JsonOpCallback) {
            result.mResultValue = ((JsonOpCallback) mCallback).getParsingModel();
        }
        return result;
    }

    @Override
    protected OperationResult doInBackground(Void... params) {
        OperationResult result = generateResult();
        if (!isCancelled()) {
            try {
                // Only the key names and the response's length are logged, so passwords and
                // tokens are kept out of the log.
                Log.i("DownloadTask", "Will call : " + op.toString() + " with params: " + (this.params == null ? null : this.params.keySet()));
                String response = downloadUrl(op.getUrl(), op.getMethod(), this.params);
                Log.i("DownloadTask", "Got response for  " + op.name() + ": " + (response == null ? null : response.length() + " chars"));

                if (response == null) {
                    throw new IOException("No response received.");
                } else {
                    result.process(response);
                }
            } catch (AccessTokenException ate) {
                accessTokenTries++;
                Log.e("DownloadTask", ate.resCode + " - " + ate.resMessage);
                OperationResult refreshedResult;
                if (accessTokenTries > 1)
                    refreshedResult = null;
                else
                    refreshedResult = refreshAccessToken(result);
                // null means the refresh was impossible or refused, so the stored exception leads
                // to logout; otherwise the returned result replaces this one.
                if (refreshedResult == null)
                    result.mException = ate;
                else
                    result = refreshedResult;
            } catch (Exception e) {
                // Failures become codes the callback can show: -1002 for refused connections and
                // timeouts, -1003 for other errors. All are negative, which sends the result to
                // processErredResponse.
                if (e instanceof ConnectException) {
                    result.resCode = -1002;
                    result.resMessage = Application.getInstance().getString(R.string.alert_message_connectionError);
                } else if (e instanceof SocketTimeoutException ||
                        e instanceof ConnectTimeoutException) {
                    result.resCode = -1002;
                    result.resMessage = Application.getInstance().getString(R.string.alert_message_connectionError);
                } else if (e instanceof ParsingException) {
                    result.resCode = result.resCode;
                    result.resMessage = result.resMessage;
                } else {
                    // A short reachability probe runs here, but every outcome, including a failed
                    // probe, ends with -1003.
                    try {
                        HttpURLConnection urlc = (HttpURLConnection) (new URL("http://clients3.google.com/generate_204").openConnection());
                        urlc.setRequestProperty("User-Agent", "x-client-agent");
                        urlc.setRequestProperty("Connection", "close");
                        urlc.setConnectTimeout(1500);
                        urlc.connect();
                        if (urlc.getResponseCode() == 204 && urlc.getContentLength() == 0) {
                            result.resCode = -1003;
                            result.resMessage = Application.getInstance().getString(R.string.alert_message_serviceNotAvailable);
                        } else {
                            result.resCode = -1003;
                            result.resMessage = Application.getInstance().getString(R.string.alert_message_serviceNotAvailable);
                        }
                    } catch (IOException e2) {
                        Log.e("DownloadTask", "Error checking internet connection", e2);
                        result.resCode = -1003;
                        result.resMessage = Application.getInstance().getString(R.string.alert_message_serviceNotAvailable);
                    }
                }

                Log.e("DownloadTask", "Error calling operation: " + e.getMessage());
                // onPostExecute checks this field only for AccessTokenException; other stored
                // exceptions are reported through resCode alone.
                result.mException = e;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(OperationResult result) {
        // An ended session goes to logoutAndQuit and skips the callback, so hideWaitingMessage
        // isn't called on this path.
        if (result.mException != null) {
            if (result.mException instanceof AccessTokenException) {
                Application.getInstance().logoutAndQuit();
                return;
            }
        }

        if (result != null && mCallback != null) {
            mCallback.hideWaitingMessage();
            // The sign of resCode alone picks the path, so any code below zero, whether from the
            // reply or set in doInBackground, counts as an error.
            if (result.resCode < 0) {
                mCallback.analyticsForError(result);
                mCallback.processErredResponse(result);
            } else {
                mCallback.analyticsForSuccess(result);
                mCallback.processSuccessfulResponse(result);
            }
        } else {
            // Without a callback nothing is shown, but the outcome is still logged to Analytics as
            // OP_ERROR or OP_SUCCESS for the operation.
            if (mCallback == null) {
                Log.w(LogUtils.tag(this), "Should have callback for analytics");
                if (result.resCode < 0) {
                    Bundle b = new Bundle();
                    b.putString(AnalyticsParam.OP_TYPE.name(), AnalyticsParam.OP_ERROR.name());
                    Analytics.logEvent(Application.getInstance(), result.operation, b);
                } else {
                    Bundle b = new Bundle();
                    b.putString(AnalyticsParam.OP_TYPE.name(), AnalyticsParam.OP_SUCCESS.name());
                    Analytics.logEvent(Application.getInstance(), result.operation, b);
                }
            }
        }
    }

    @Override
    protected void onCancelled(OperationResult s) {
    }

    /**
     * Needs a stored refresh token and a logged user, else returns null at once. After a
     * successful refresh it calls doInBackground again; a further AccessTokenException in that
     * rerun is stopped by the tries counter there instead of recursing here.
     */
    private synchronized OperationResult refreshAccessToken(OperationResult result, Void... params) {
        if (Application.getRefreshToken() == null || Application.getInstance().getLoggedUser() == null)
            return null;

        try {
            OperationResult refreshResult = new OperationResult(Operation.REFRESH_TOKEN);
            refreshResult.mResultValue = new RefreshTokenResponse();

            Hashtable<String, Object> parameters = new Hashtable<>();
            parameters.put("userId", Application.getInstance().getLoggedUser().getId());
            parameters.put("refreshToken", Application.getRefreshToken());

            Log.i("DownloadTask", "Will refresh access token");
            Log.i("DownloadTask", "Will call : " + refreshResult.operation.toString() + " with params: " + parameters.keySet());
            // The refresh call goes through the same downloadUrl, so it also gets the default
            // fields and still sends the current x-access-token header if one is set.
            String response = downloadUrl(Operation.REFRESH_TOKEN.getUrl(), Operation.REFRESH_TOKEN.getMethod(), parameters);
            Log.i("DownloadTask", "Got response for  " + refreshResult.operation.toString() + ": " + (response == null ? null : response.length() + " chars"));


            if (response == null) {
                throw new IOException("No response received.");
            } else {
                refreshResult.process(response);
                // A negative code in the refresh reply counts as a refusal, and the null return
                // leads the caller to logout.
                if (refreshResult.resCode < 0) {
                    return null;
                } else {
                    // Refreshed access token
                    LogUtils.d(this, "Refreshed token, calling op again " + result.operation);
                    // The rerun uses the same op and this.params, which already hold the default
                    // entries from the first attempt.
                    result = doInBackground(params);
                    return result;
                }
            }
        } catch (AccessTokenException ate) {
            // Refresh token expired too
            LogUtils.d(this, "Refresh Token expired");
        } catch (Exception e) {
            // Either no internet or error receiving
            LogUtils.d(this, "Couldn't connect for Refresh Token");
            e.printStackTrace();
            // Other failures return the caller's own non-null result, so doInBackground keeps it
            // without storing the AccessTokenException and no logout follows.
            return result;
        }
        return null;
    }

    /**
     * Returns the reply text, or null when a non-I/O error occurs before a body was read;
     * doInBackground turns null into an IOException.
     */
    private String downloadUrl(String url, RESTType reqType, Hashtable<String, Object> parameters) throws IOException, AccessTokenException {
        InputStream is = null;
        HttpURLConnection urlConnection = null;
        String output = null;
        if (parameters == null)
            parameters = new Hashtable<>();
        // Every GET query and POST body carries these defaults; the device model fields are added
        // on POST only.
        addDefaultParameters(parameters, reqType);

        System.setProperty("http.keepAlive", "true");
        try {
            // Define information to make the request
            if (reqType == RESTType.GET && parameters != null) {
                String paramStr = getParameterString(parameters);
                // Appends with & when the URL already has a query, else starts one with ?; for
                // example base?x=1 plus a=2 gives base?x=1&a=2.
                int separator = (url.indexOf('?') != -1) ? '&' : '?';
                StringBuffer st = new StringBuffer(url).append((char) separator).append(paramStr);
                url = st.toString();
                Log.i("DownloadTask", "GET request, new url: " + url);
            }
            URL mURL = new URL(url);

            if (url.startsWith("https")) {
                urlConnection = (HttpsURLConnection) mURL.openConnection();
            } else {
                urlConnection = (HttpURLConnection) mURL.openConnection();
            }

            // Every call, the refresh call included, sends the stored access token in this header
            // when one exists.
            if (Application.getAccessToken() != null) {
                urlConnection.setRequestProperty("x-access-token", Application.getAccessToken());
                LogUtils.v(this, "Access-token set");
            }

            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            urlConnection.setRequestProperty("lang", Application.getInstance().getString(R.string.app_lang));
            addDefaultHeaders(urlConnection);

            // Both limits are 10 seconds; hitting either raises a SocketTimeoutException, which
            // doInBackground reports as -1002.
            urlConnection.setReadTimeout(10000 /* milliseconds */);
            urlConnection.setConnectTimeout(10000 /* milliseconds */);
            urlConnection.setRequestMethod(reqType.name());
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);

            if (reqType == RESTType.POST && parameters != null) {
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setDoOutput(true);
                // Chunk length 0 picks the default chunk size, so the body is streamed without a
                // Content-Length header.
                urlConnection.setChunkedStreamingMode(0);
                JSONObject post_dict = getJson(parameters);
                Log.i("DownloadTask", "POST params: " + parameters.keySet());
                // Send the POST data
                writeOutputStream(new BufferedOutputStream(urlConnection.getOutputStream()), post_dict.toString());
            }

            // Starts the query
            urlConnection.connect();
            // Progress values: 0 after connecting, 1 and 0 after a 200 status, 2 for each read
            // step (with a percentage when the length is known).
            publishProgress(0);

            int statusResponse = urlConnection.getResponseCode();
            if (statusResponse == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
            } else if (statusResponse == HttpURLConnection.HTTP_FORBIDDEN || statusResponse == 410) {
                Log.d("ACCESS TOKEN", "Forbidden: " + statusResponse);
                is = urlConnection.getErrorStream();
                // The error body may be null; AccessTokenException then falls back to -403 and
                // "NA".
                if (is != null) {
                    output = readStream(is, -1);
                }
                throw new AccessTokenException(output);
            } else {
                Log.d("DownloadTask", "Error connecting: " + url + " " + statusResponse);
                // Any status other than 200, 403 or 410, such as 201 or 500, becomes an
                // IOException and ends as -1003 in doInBackground.
                throw new IOException("HTTP error code: " + statusResponse);
            }

            publishProgress(1, 0);
            //Put the input stream into a String
            if (is != null) {
                output = readStream(is, -1);
            }


        } catch (AccessTokenException ate) {
            // Rethrown before the generic handler so that handler can't swallow it.
            throw ate;
        } catch (Exception e) {
            // I/O errors are passed on, anything else yields the current output
            LogUtils.w("DOWNLOAD TASK", "ERROR while calling " + url);
            e.printStackTrace();
            // Only non-I/O exceptions are swallowed here, leaving output as it was, usually null.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
        } finally {
            // Stream and connection are released on every path, including the AccessTokenException
            // throw.
            if (is != null) {
                is.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return output;
    }

    /**
     * Length -1, the only value this file passes, reads the whole stream line by line; a positive
     * length reads at most that many chars into a buffer.
     */
    private String readStream(InputStream is, int length) throws IOException {
        String out = null;
        int totalRead = 0;
        if (length != -1) {
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            char[] charsOut = new char[length];
            int counter = 0;
            int read = 0;
            // With length 200, reads of 120 and 80 chars publish 0, 60 and 100 percent, and the
            // loop stops once totalRead reaches 200.
            do {
                totalRead += read;
                publishProgress(2, (totalRead * 100) / length);
            } while ((totalRead < length) && (read = reader.read(charsOut, totalRead, length - totalRead)) != -1);
            if (totalRead != -1) {
                counter = Math.min(totalRead, length);
                out = new String(charsOut, 0, counter);
            }
        } else {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer sb = new StringBuffer("");
            String line;
            // readLine strips each line ending and the platform separator is appended after every
            // line, the last included, so the text always ends with one.
            String separator = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                publishProgress(2);
                sb.append(line).append(separator);
            }
            reader.close();
            out = sb.toString();
        }
        return out;
    }

    /**
     * Closes both the writer and the underlying stream, so the whole body must be passed in one
     * call.
     */
    public void writeOutputStream(OutputStream os, String data) throws IOException, UnsupportedEncodingException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(data);
        writer.flush();
        writer.close();
        os.close();
    }

    /**
     * For example {a=1, b="x y"} gives a=1&b=x+y, in the table's iteration order; only values are
     * URL-encoded, not keys.
     */
    public static String getParameterString(Hashtable<String, ?> params) throws UnsupportedEncodingException {
        StringBuffer result = new StringBuffer();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                result.append(key).append("=").append(URLEncoder.encode(params.get(key).toString(), "UTF-8")).append("&");
            }
            // Drops the trailing &; a null or empty table gives an empty string.
            result.delete(result.length() - 1, result.length());
        }
        return result.toString();
    }

    /**
     * Uses put, so each call overwrites these keys with current values rather than duplicating
     * them; country, version and platform go on every request type.
     */
    private void addDefaultParameters(Hashtable<String, Object> parameters, RESTType type) {
        if (type == RESTType.POST) {
            parameters.put("model", Build.MODEL);
            parameters.put("manufacturer", Build.MANUFACTURER);
            parameters.put("isTablet", Tools.isTabletDevice());
        }
        parameters.put("country", Tools.getUserCountry(1));
        parameters.put("vname", AndroidUtils.getAppVersionName(Application.getInstance()));
        parameters.put("vcode", AndroidUtils.getAppVersionCode(Application.getInstance()));
        parameters.put("osVersion", Build.VERSION.SDK_INT);
        parameters.put("platform", "AND");
    }

    /**
     * Sends the device fields as headers on every request, GET and POST alike, turning non-string
     * values into text.
     */
    private void addDefaultHeaders(HttpURLConnection connection) {
        connection.addRequestProperty("model", Build.MODEL);
        connection.addRequestProperty("manufacturer", Build.MANUFACTURER);
        connection.addRequestProperty("isTablet", String.valueOf(Tools.isTabletDevice()));
        connection.addRequestProperty("country", Tools.getUserCountry(1));
        connection.addRequestProperty("vname", AndroidUtils.getAppVersionName(Application.getInstance()));
        connection.addRequestProperty("vcode", String.valueOf(AndroidUtils.getAppVersionCode(Application.getInstance())));
        connection.addRequestProperty("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        connection.addRequestProperty("platform", "AND");
    }

    /**
     * Converts nested Maps and Lists recursively, so the POST body holds real JSON objects and
     * arrays; for example {tags=[a, b]} becomes {"tags":["a","b"]}. A key whose put fails is
     * logged and left out.
     */
    public static JSONObject getJson(Map<String, ?> map) {
        JSONObject jsonobj = new JSONObject();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof List<?>) {
                value = getJson((List<?>) value);
            } else if (value instanceof Map<?, ?>) {
                value = getJson((Map<String, ?>) value);
            }
            try {
                jsonobj.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonobj;
    }

    /**
     * Same recursion for lists; items keep their order.
     */
    public static JSONArray getJson(List<?> list) {
        JSONArray jsonarray = new JSONArray();
        for (Object item : list) {
            if (item instanceof Map<?, ?>) item = getJson((Map<String, ?>) item);
            else if (item instanceof List<?>) item = getJson((List<?>) item);
            jsonarray.put(item);
        }
        return jsonarray;
    }
}
