/*
 * Callbacks an image upload reports through: begin, finish, an error as a string resource id, or
 * success with the response map.
 */
package com.ke.retailheroes.util.uploadimage;

import java.util.Map;

public interface UploadImageDelegate {
	public static final int PROGRESS_UPDATE_UPLOADING = 1;
	public static final int PROGRESS_UPDATE_SAVING = 2;

	public void onBeginUploadTask();

	public void onError(int errorID);

	public void onSuccess(Map<String, Object> data);

	public void onFinishUploadTask();

}
