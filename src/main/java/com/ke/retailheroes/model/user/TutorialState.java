/*
 * Tracks the progress of eight in-app tutorials as integer states and persists them on the
 * logged-in user. retrieveData reads a "states" object in which each tutorial key holds an object
 * with a "state" number, and getJsonObject writes the same shape back, so the two round-trip.
 * Every setter stores its value and then calls save, which serializes all eight states into the
 * user's tutorial-states string and calls update.
 */
package com.ke.retailheroes.model.user;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorialState extends JsonModel {

    /**
     * Only these two state values are named; the setters accept and store any integer.
     */
    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_CREATE_ANNCORP_SENT_VIDEO = 5;

    private int tofi;
    private int process;
    private int my_profile;
    private int my_videos_menu_employee;
    private int ann_answer;
    private int ann_vote;
    private int corp_create;
    private int ann_create;

    @Override
    public void retrieveData(JSONObject data) throws JSONException {
        // getJSONObject throws JSONException when "states" or any of the eight tutorial keys is
        // missing, so a partial record fails the whole parse; a missing "state" inside a present
        // key gets the default 0.
        JSONObject statesObj = data.getJSONObject("states");

        tofi = getState(statesObj, "tofi");
        process = getState(statesObj, "process");
        my_profile = getState(statesObj, "my_profile");
        my_videos_menu_employee = getState(statesObj, "my_videos_menu_employee");
        ann_answer = getState(statesObj, "ann_answer");
        ann_vote = getState(statesObj, "ann_vote");
        corp_create = getState(statesObj, "corp_create");
        ann_create = getState(statesObj, "ann_create");
    }

    private int getState(JSONObject data, String key) throws JSONException {
        return retrieveInt(data.getJSONObject(key),"state", 0);
    }

    /**
     * With no logged-in user nothing is stored and the new value lives only in this object. Each
     * setter call writes the full record, so setting three tutorials in a row saves three times.
     */
    private void save(){
        User loggedUser = Application.getInstance().getLoggedUser();
        if(loggedUser != null){
            loggedUser.setTutorialStates(getJsonObject().toString());
            loggedUser.update();
        }
    }

    /**
     * Wraps one number as the inner object that getState reads back.
     */
    private JSONObject createStateObj(int state) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("state",state);
        return result;
    }

    /**
     * Builds the nested shape retrieveData expects: a "states" object holding, for each tutorial
     * key, an object with its "state" value.
     */
    public JSONObject getJsonObject() {
        JSONObject result = new JSONObject();

        JSONObject states = new JSONObject();
        try {
            states.put("tofi",createStateObj(tofi));
            states.put("process",createStateObj(process));
            states.put("my_profile",createStateObj(my_profile));
            states.put("my_videos_menu_employee",createStateObj(my_videos_menu_employee));
            states.put("ann_answer",createStateObj(ann_answer));
            states.put("ann_vote",createStateObj(ann_vote));
            states.put("corp_create",createStateObj(corp_create));
            states.put("ann_create",createStateObj(ann_create));

            result.put("states",states);
        } catch (JSONException e) {
            // this should never happen
        }

        return result;
    }

    public int getTopicOfInterest() {
        return tofi;
    }

    public void setTopicOfInterest(int tofi) {
        this.tofi = tofi;
        save();
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
        save();
    }

    public int getMyProfile() {
        return my_profile;
    }

    public void setMyProfile(int my_profile) {
        this.my_profile = my_profile;
        save();
    }

    public int getMyVideosMenuEmployee() {
        return my_videos_menu_employee;
    }

    public void setMyVideosMenuEmployee(int my_videos_menu_employee) {
        this.my_videos_menu_employee = my_videos_menu_employee;
        save();
    }

    public int getAnnouncementAnswer() {
        return ann_answer;
    }

    public void setAnnouncementAnswer(int ann_answer) {
        this.ann_answer = ann_answer;
        save();
    }

    public int getAnnouncementVote() {
        return ann_vote;
    }

    public void setAnnouncementVote(int ann_vote) {
        this.ann_vote = ann_vote;
        save();
    }

    public int getCorpVideoCreate() {
        return corp_create;
    }

    public void setCorpVideoCreate(int corp_create) {
        this.corp_create = corp_create;
        save();
    }

    public int getAnnouncementCreate() {
        return ann_create;
    }

    public void setAnnouncementCreate(int ann_create) {
        this.ann_create = ann_create;
        save();
    }

}
