/*
 * Keeps one draft video on the device in an encrypted SecurePreferences file: its type, URL,
 * title, description, parent, course and process ids and a reference type. Each field is written
 * by its own put method through the shared Editor that get() creates along with the single
 * instance. A stored VIDEO_TYPE key marks a pending video, and clearPreferences removes every key.
 */
package com.ke.retailheroes.io.preferences.NoUploadedPreferences;

import android.content.Context;
import android.net.Uri;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.CompressController;
import com.securepreferences.SecurePreferences;

public class NoUploadedVideoPreferences extends SecurePreferences {

    /**
     * Builds the instance and its Editor on the first call only; being synchronized keeps
     * concurrent first calls from creating two of them.
     */
    public synchronized static NoUploadedVideoPreferences get() {
        if (prefs == null) {
            prefs = new NoUploadedVideoPreferences(Application.getInstance());
            editor = prefs.edit();
        }

        return prefs;
    }

    private static NoUploadedVideoPreferences prefs;
    /**
     * Shared by every put method and clearPreferences, so get() has to run before any of them.
     */
    private static Editor editor;

    private NoUploadedVideoPreferences(Context context) {
        super(context, "NoUploadVideo", "NoUploadVideo");
    }

    public void putVideoType(int video_type) {
        editor.putInt("VIDEO_TYPE", video_type);
        editor.apply();
    }

    public int getVideoType() {
        return prefs.getInt("VIDEO_TYPE", 0);
    }

    public void putVideoUrl(String video_url) {
        editor.putString("VIDEO_URL", video_url);
        editor.apply();
    }

    public String getVideoUrl() {
        // Returns what CompressController.getRealPathFromURI gives for the stored string parsed as
        // a Uri, not the raw string that putVideoUrl saved.
        return CompressController.getRealPathFromURI( Application.getInstance() , Uri.parse(prefs.getString("VIDEO_URL", "")));
    }

    public void putTitle(String title) {
        editor.putString("TITLE", title);
        editor.apply();
    }

    public String getTitle() {
        return prefs.getString("TITLE", "");
    }

    public void putDescription(String description) {
        editor.putString("DESCRIPTION", description);
        editor.apply();
    }

    public String getDescription() {
        return prefs.getString("DESCRIPTION", "");
    }

    public void putParentId(long parent_id) {
        editor.putLong("PARENT_ID", parent_id);
        editor.apply();
    }

    public long getParentId() {
        return prefs.getLong("PARENT_ID", 0);
    }

    public void putCourseId(long course_id) {
        editor.putLong("COURSE_ID", course_id);
        editor.apply();
    }

    public long getCourseId() {
        return prefs.getLong("COURSE_ID", 0);
    }

    public void putProcessId(long process_id) {
        editor.putLong("PROCESS_ID", process_id);
        editor.apply();
    }

    public long getProcessId() {
        return prefs.getLong("PROCESS_ID", 0);
    }

    public void putReferenceType(String reference_type) {
        editor.putString("REFERENCE_TYPE", reference_type);
        editor.apply();
    }

    public String getReferenceType() {
        // With nothing stored this reads as "idea", not as an empty string.
        return prefs.getString("REFERENCE_TYPE", "idea");
    }

    public static void clearPreferences() {
        editor.clear().apply();
    }

    public static boolean isVideoNoUploaded(){
        // Only the key's presence counts, so putVideoType(0) still marks a pending video.
        return get().contains("VIDEO_TYPE");
    }
}
