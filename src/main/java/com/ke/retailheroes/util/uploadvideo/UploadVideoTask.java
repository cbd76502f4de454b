/*
 * Uploads one video to Cloudinary on a background thread with the chunked uploadLarge call and
 * reports the outcome to an UploadVideoDelegate. The delegate hears onBeginUploadTask first. With
 * no network, it also gets onFinishUploadTask and a no-internet error, and the task is cancelled.
 * doInBackground returns null on success or a string resource id on failure. It also records an
 * internal error code and message, which onPostExecute sends to Crashlytics before calling
 * onError. The delegate reference is dropped at the end of onPostExecute.
 */
package com.ke.retailheroes.util.uploadvideo;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.cloudinary.Cloudinary;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.preferences.AppPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class UploadVideoTask extends AsyncTask<Object, String, Integer> {
	private static final int TIMEOUT_ERROR = 408;
	private static final int ERROR_CODE_TOOLARGE = 1;
	private static final int ERROR_CODE_OTHERIO = 2;
	private static final int ERROR_CODE_OTHERCLOUD = 3;
	/**
	 * Zero means no error. doInBackground sets it to one of the ERROR_CODE values, and
	 * onPostExecute reads it after AsyncTask delivers the result.
	 */
	private int errorCode = 0;
	private String errorMessage;
	private UploadVideoDelegate caller;
	private Map uploadResponse;
	private Cloudinary cloudinary;

	public UploadVideoTask(UploadVideoDelegate caller) {
		this.caller = caller;
		this.cloudinary = setupCloudUploader();
	}

	@Override
	protected void onPreExecute() {

		caller.onBeginUploadTask();

		if (!Application.getInstance().isNetworkAvailable()) {
			caller.onFinishUploadTask();
			caller.onError(R.string.alert_message_noInternet);
			// Once cancelled, AsyncTask hands the result to onCancelled rather than onPostExecute,
			// so no second finish or error reaches the delegate.
			cancel(true);
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {

		Map config = new HashMap();
		config.put("resource_type", "video");
		Hashtable dataSent = (Hashtable)params[1];
		// params[1] is cast before the try, so a wrong-typed argument throws out of doInBackground
		// instead of returning an error id.
		config.put("folder", dataSent.get("company_id") + "/" + dataSent.get("folder_type"));
		try {
			uploadResponse = cloudinary.uploader().uploadLarge(params[0], config);

			Log.d("UploadTask", "Got video upload response: " + uploadResponse);
		}
		catch (OutOfMemoryError e) {
			errorMessage = "uploadvideo_error_toolarge";
			errorCode = ERROR_CODE_TOOLARGE;
			return R.string.video_file_too_large_when_try_to_upload;
		}
		catch (IOException e) {
			e.printStackTrace();
			errorMessage = "uploadvideo_error_other: " + e.getMessage();
			errorCode = ERROR_CODE_OTHERIO;
			// IO failures show the same user message as the too-large case, but errorCode keeps
			// the two apart in the Crashlytics log.
			return R.string.video_file_too_large_when_try_to_upload;
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			errorMessage = e.getLocalizedMessage();
			errorCode = ERROR_CODE_OTHERCLOUD;
			(new Handler(Looper.getMainLooper())).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Application.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
				}
			});
			return R.string.illegible_file_when_try_to_upload_video;
		}

		return null;
	}

	/**
	 * The system calls this to perform work in the UI thread and delivers the result from doInBackground()
	 */
	@Override
	protected void onPostExecute(Integer result) {
		caller.onFinishUploadTask();

		if (result != null) {
			// Each known code records a non-fatal exception holding the delegate's toString, the
			// code and the message. Code 0 records nothing.
			switch (errorCode) {
				case ERROR_CODE_TOOLARGE:
					FirebaseCrashlytics.getInstance().recordException(new Exception("UPLOAD_VIDEO RESOURCE ERROR: " + caller.toString() + " " + errorCode + " " + errorMessage));
					break;
				case ERROR_CODE_OTHERIO:
					FirebaseCrashlytics.getInstance().recordException(new Exception("UPLOAD_VIDEO RESOURCE ERROR: " + caller.toString() + " " + errorCode + " " + errorMessage));
					break;
				case ERROR_CODE_OTHERCLOUD:
					FirebaseCrashlytics.getInstance().recordException(new Exception("UPLOAD_VIDEO RESOURCE ERROR: " + caller.toString() + " " + errorCode + " " + errorMessage));
					break;
				default:
			}
			caller.onError(result);
		}
		else {
			caller.onSuccess(uploadResponse);
		}

		// Clearing the delegate lets it be collected even while this task object stays referenced.
		caller = null;
	}

	protected Cloudinary setupCloudUploader() {
		Map config = new HashMap();
		config.put("cloud_name", "YOUR_CLOUD_NAME");
		config.put("api_key", "YOUR_API_KEY");
		config.put("api_secret", "YOUR_API_SECRET");
		if (AppPreferences.get().getDevHost() != null) config.put("upload_prefix", AppPreferences.get().getDevHost());
		return new Cloudinary(config);
	}

}
