/*
 * Keeps one draft announcement on the device in an encrypted SecurePreferences file, so its fields
 * can be saved one at a time and read back later. Callers reach the single instance through get(),
 * which also creates the shared Editor that every put method writes through and applies at once.
 * Lists are flattened before storage: targets go in as a string set, and steps go in as numbered
 * keys plus a count. A stored VIDEO_TYPE key marks a pending draft, and clearPreferences wipes
 * every key, which ends that state.
 */
package com.ke.retailheroes.io.preferences.NoUploadedPreferences;

import android.content.Context;
import android.net.Uri;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.CompressController;
import com.securepreferences.SecurePreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NoUploadedAnnouncementPreferences extends SecurePreferences {

    private static NoUploadedAnnouncementPreferences prefs;
    /**
     * Created once together with prefs in get(); the put methods and clearPreferences all write
     * through it, so get() has to run before any of them.
     */
    private static Editor editor;

    private final String STEP_KEY = "STEP_";
    private final String STEP_COUNTER_KEY = "STEP_COUNTER";

    /**
     * Builds the instance on the first call only; being synchronized, two threads arriving
     * together cannot create two instances with two editors.
     */
    public synchronized static NoUploadedAnnouncementPreferences get() {
        if (prefs == null) {
            prefs = new NoUploadedAnnouncementPreferences(Application.getInstance());
            editor = prefs.edit();
        }

        return prefs;
    }

    private NoUploadedAnnouncementPreferences(Context context) {
        super(context, "NoUploadAnnouncement", "NoUploadAnnouncement");
    }

    public void putUserId(long user_id) {
        editor.putLong("USER_ID", user_id);
        editor.apply();
    }

    public long getUserId() {
        return prefs.getLong("USER_ID", 0);
    }

    public void putCompanyId(long company_id) {
        editor.putLong("COMPANY_ID", company_id);
        editor.apply();
    }

    public long getCompanyId() {
        return prefs.getLong("COMPANY_ID", 0);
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

    public void putStartDate(String description) {
        editor.putString("START_DATE", description);
        editor.apply();
    }

    public String getStartDate() {
        return prefs.getString("START_DATE", "");
    }

    public void putEndDate(String end_date) {
        editor.putString("END_DATE", end_date);
        editor.apply();
    }

    public String getEndDate() {
        return prefs.getString("END_DATE", "");
    }

    public void putMaxDuration(int max_duration) {
        editor.putInt("MAX_DURATION", max_duration);
        editor.apply();
    }

    public int getMaxDuration() {
        return prefs.getInt("MAX_DURATION", 0);
    }

    public void putVideoUrl(String video_url) {
        editor.putString("VIDEO_URL", video_url);
        editor.apply();
    }

    public String getVideoUrl() {
        // Returns whatever CompressController.getRealPathFromURI gives for the stored string
        // parsed as a Uri, not the raw string that putVideoUrl saved.
        return CompressController.getRealPathFromURI( Application.getInstance() , Uri.parse(prefs.getString("VIDEO_URL", "")));
    }

    public void putVideoType(int video_type) {
        editor.putInt("VIDEO_TYPE", video_type);
        editor.apply();
    }

    public int getVideoType() {
        return prefs.getInt("VIDEO_TYPE", 0);
    }

    public void putAward(int award) {
        editor.putInt("AWARD", award);
        editor.apply();
    }

    public int getAward() {
        return prefs.getInt("AWARD", 0);
    }

    public void putParentId(long parent_id) {
        // Kept under the REFERENCE_COURSE key, which getParentId reads back.
        editor.putLong("REFERENCE_COURSE", parent_id);
        editor.apply();
    }

    public long getParentId() {
        return prefs.getLong("REFERENCE_COURSE", 0);
    }

    public void putTargets(ArrayList<String> targets) {
        // Copying into a set drops duplicate targets, and getTargets returns them in the set's
        // iteration order, not in the order given here.
        Set<String> myTargets = new HashSet<>();
        myTargets.addAll(targets);

        editor.putStringSet("TARGETS", myTargets);
        editor.apply();
    }

    public ArrayList<String> getTargets(){
        ArrayList<String> targets = new ArrayList<>();
        targets.addAll(prefs.getStringSet("TARGETS", new HashSet<String>()));

        return targets;
    }

    public static void clearPreferences() {
        editor.clear().apply();
    }

    //steps
    public void putSteps(ArrayList<String> steps) {
        // Each step goes under its index, e.g. ["a","b"] writes STEP_0="a", STEP_1="b" and
        // STEP_COUNTER=2, all committed by the single apply; an empty list writes only a count of
        // 0.
        int size = steps.size();
        for(int i=0; i<size; i++){
            editor.putString(STEP_KEY + i, steps.get(i));
        }

        editor.putInt(STEP_COUNTER_KEY, size);
        editor.apply();
    }

    public ArrayList<String> getSteps() {
        ArrayList<String> steps = new ArrayList<>();

        // Only the first counter keys are read, so leftover STEP_ keys from an earlier, longer
        // list are ignored; with no counter stored the result is an empty list.
        int counter = prefs.getInt(STEP_COUNTER_KEY, 0);
        for(int i = 0; i<counter; i++){
            steps.add(prefs.getString(STEP_KEY + i, ""));
        }

        return steps;
    }

    public static boolean isAnnouncementNoUploaded(){
        // Only the key's presence counts, so a draft saved with putVideoType(0) still reports as
        // pending.
        return get().contains("VIDEO_TYPE");
    }
}
