/*
 * Keeps one draft corporate message on the device in an encrypted SecurePreferences file. Besides
 * plain fields, it stores an answer type, the targets as a string set, and one question taken
 * apart from nested maps: its type, its text and, for type 1, each option's text under a numbered
 * key. getOptions rebuilds that question as a one-element list of Hashtables. get() creates the
 * instance and the shared Editor that all writes go through, and a stored VIDEO_TYPE key marks a
 * pending draft.
 */
package com.ke.retailheroes.io.preferences.NoUploadedPreferences;

import android.content.Context;
import android.net.Uri;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.CompressController;
import com.securepreferences.SecurePreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class NoUploadedCorporateMessagePreferences extends SecurePreferences {

    private static NoUploadedCorporateMessagePreferences prefs;
    /**
     * Created once together with prefs in get(); every put method and clearPreferences write
     * through it, so get() has to run first.
     */
    private static Editor editor;

    /**
     * Keys for the question that putOptions saves; option_ followed by an index names each
     * option's text.
     */
    private final String TYPE_KEY = "type_id";
    private final String TEXT_KEY = "text";
    private final String OPTIONS_KEY = "options";
    private final String OPTIONS_COUNTER_KEY = "option_counter";
    private final String NUMBER_OPTIONS_KEY = "option_";

    /**
     * Builds the instance on the first call only; being synchronized keeps concurrent first calls
     * from creating two instances.
     */
    public synchronized static NoUploadedCorporateMessagePreferences get() {
        if (prefs == null) {
            prefs = new NoUploadedCorporateMessagePreferences(Application.getInstance());
            editor = prefs.edit();
        }

        return prefs;
    }

    private NoUploadedCorporateMessagePreferences(Context context) {
        super(context, "NoUploadedCorporateMessage", "NoUploadedCorporateMessage");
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

    public void putVideoUrl(String video_url) {
        editor.putString("VIDEO_URL", video_url);
        editor.apply();
    }

    public String getVideoUrl() {
        // Returns what CompressController.getRealPathFromURI gives for the stored string parsed as
        // a Uri, not the raw saved string.
        return CompressController.getRealPathFromURI( Application.getInstance() , Uri.parse(prefs.getString("VIDEO_URL", "")));
    }

    public void putAnswerType(int answer_type) {
        editor.putInt("RESPONSE_TYPE_ID", answer_type);
        editor.apply();
    }

    public int getAnswerType() {
        return prefs.getInt("RESPONSE_TYPE_ID", 0);
    }

    public void putVideoType(int video_type) {
        editor.putInt("VIDEO_TYPE", video_type);
        editor.apply();
    }

    public int getVideoType() {
        return prefs.getInt("VIDEO_TYPE", 0);
    }

    public void putTargets(ArrayList<String> targets) {
        // The set drops duplicates and loses order, so getTargets may return the targets in a
        // different order.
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

    public void putOptions(ArrayList options){
        if(options != null){
            // Only the first element is read; it must be a HashMap with an Integer under type_id
            // and a String under text, and a null list writes nothing.
            HashMap<String, Object> option = (HashMap<String, Object>) options.get(0);

            Integer type_id = (Integer) option.get(TYPE_KEY);
            String text = (String) option.get(TEXT_KEY);
            // Option texts are stored only when the map has an options list and the type is 1,
            // e.g. [{type_id:1, text:"Q", options:[{text:"A"},{text:"B"}]}] stores option_0="A",
            // option_1="B" and option_counter=2.
            if(option.containsKey(OPTIONS_KEY) & type_id == 1){

                ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) option.get(OPTIONS_KEY);

                int size = list.size();
                for(int i=0; i<size; i++){

                    String option_text = (String)list.get(i).get("text");

                    editor.putString(NUMBER_OPTIONS_KEY + i, option_text);
                }

                editor.putInt(OPTIONS_COUNTER_KEY, size);
            }

            // Type and text are written for every type, and the one apply commits them together
            // with any option keys.
            editor.putInt(TYPE_KEY, type_id);
            editor.putString(TEXT_KEY, text);

            editor.apply();
        }
    }

    /**
     * Rebuilds the shape that putOptions took apart, but with Hashtables: a single entry holding
     * type_id and text, which default to 0 and "".
     */
    public ArrayList<Hashtable<String, Object>> getOptions(){
        ArrayList<Hashtable<String, Object>> list = new ArrayList<>();
        Hashtable<String, Object> option = new Hashtable<>();

        String text;
        Integer type_id = prefs.getInt(TYPE_KEY, 0);

        text = prefs.getString(TEXT_KEY, "");

        option.put(TYPE_KEY, type_id);
        option.put(TEXT_KEY, text);

        // For any other type the stored option keys are left unread, so options saved for an
        // earlier type-1 question do not appear.
        if(type_id == 1){

            ArrayList<Hashtable<String, Object>> options = new ArrayList<>();

            Integer option_counter = prefs.getInt(OPTIONS_COUNTER_KEY, 0);

            for(int i=0; i<option_counter; i++){

                String option_text = prefs.getString(NUMBER_OPTIONS_KEY + i, "");

                Hashtable<String, Object> new_option = new Hashtable<>();
                new_option.put("text", option_text);

                options.add(new_option);
            }

            option.put(OPTIONS_KEY, options);
        }

        list.add(option);

        return list;
    }

    public static void clearPreferences() {
        editor.clear().apply();
    }

    public static boolean isCorporateMessageNoUploaded(){
        // Only the key's presence counts, so a stored type of 0 still marks a pending draft.
        return get().contains("VIDEO_TYPE");
    }
}
