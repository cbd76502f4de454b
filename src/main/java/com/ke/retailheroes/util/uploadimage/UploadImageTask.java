/*
 * Uploads one image to Cloudinary on a background thread and reports the outcome to an
 * UploadImageDelegate. The delegate hears onBeginUploadTask first. If no network is available, it
 * then gets onFinishUploadTask and a no-internet error, and the task is cancelled. Otherwise
 * doInBackground stores the upload response in a field and returns null on success or a string
 * resource id on failure. onPostExecute calls onFinishUploadTask before onError or onSuccess.
 */
package com.ke.retailheroes.util.uploadimage;

import android.os.AsyncTask;
import android.util.Log;

import com.cloudinary.Cloudinary;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.preferences.AppPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class UploadImageTask extends AsyncTask<Object, String, Integer> {

	private UploadImageDelegate caller;
	private Map uploadResponse;

	private Cloudinary cloudinary;

	public UploadImageTask(UploadImageDelegate caller) {
		this.caller = caller;
		// The client is built once per task, so the dev host preference is read when the task is
		// constructed.
		this.cloudinary = setupCloudUploader();
	}

	@Override
	protected void onPreExecute() {
		caller.onBeginUploadTask();

		if (!Application.getInstance().isNetworkAvailable()) {
			caller.onFinishUploadTask();
			caller.onError(R.string.alert_message_noInternet);
			// Once cancelled, AsyncTask hands the result to onCancelled instead of onPostExecute,
			// so the delegate gets no second finish call.
			cancel(true);
		}

		super.onPreExecute();
	}

	/**
	 * The system calls this to perform work in a worker thread and delivers it the parameters given to AsyncTask.execute()
	 * 
	 * @param params[0]
	 *            - file to upload
	 * @param params[1]
	 *            - Hashtable holding company_id and folder_type
	 */
	@Override
	protected Integer doInBackground(Object... params) {
		try {
			Map config = new HashMap();
			config.put("resource_type", "image");

			Hashtable dataSent = (Hashtable)params[1];
			// The folder is company_id/folder_type from params[1]; company 12 with type logo gives
			// 12/logo.
			config.put("folder", dataSent.get("company_id") + "/" + dataSent.get("folder_type") );
			// Written on the worker thread; read in onPostExecute, which AsyncTask runs after this
			// method returns.
			uploadResponse = cloudinary.uploader().upload(params[0], config);
			Log.d("UploadTask", "Got image upload response: " + uploadResponse);
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Failures come back as string resource ids, which onPostExecute passes straight to
			// onError.
			return R.string.uploadimage_error_toolarge;
		}
		catch (IOException e) {
			e.printStackTrace();
			return R.string.uploadimage_error_network;
		}
		catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log("Error while uploading cloudinary image:" + e.getMessage());
			return R.string.uploadimage_error_other;
		}

		// Null tells onPostExecute the upload succeeded.
		return null;
	}

	/**
	 * The system calls this to perform work in the UI thread and delivers the result from doInBackground()
	 */
	@Override
	protected void onPostExecute(Integer result) {

		caller.onFinishUploadTask();

		if (result != null) {
			caller.onError(result);
		}
		else {
			caller.onSuccess(uploadResponse);
		}
	}

	protected Cloudinary setupCloudUploader() {
		Map config = new HashMap();
		config.put("cloud_name", "YOUR_CLOUD_NAME");
		config.put("api_key", "YOUR_API_KEY");
		config.put("api_secret", "YOUR_API_SECRET");
		// When a dev host is stored, it replaces the default upload endpoint prefix.
		if (AppPreferences.get().getDevHost() != null) config.put("upload_prefix", AppPreferences.get().getDevHost());

		return new Cloudinary(config);
	}

}
