/*
 * Tracks the corporate-video creation tutorial through five steps driven by CorpVideoEvent:
 * target, title, video, publish, open details. The starting step comes from the user's
 * TutorialState at construction and is kept in tempSate. Only steps 4 and 5 are saved back, so
 * steps 1 to 3 are lost when a new instance is created.
 */
package com.ke.retailheroes.controller.statemachines.tutorial;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.statemachines.StateMachine;
import com.ke.retailheroes.io.events.CorpVideoEvent;
import com.ke.retailheroes.io.events.Event;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.user.TutorialState;

public class CorpVideoCreateSM extends StateMachine {
    public static final int STATE_SET_TARGET = 1;
    public static final int STATE_SET_TITLE = 2;
    public static final int STATE_SET_VIDEO = 3;
    public static final int STATE_SENT_CORP_VIDEO = 4;
    public static final int STATE_OPEN_CORP_VIDEO_STATS = 5;
    /**
     * Stays null if no user was logged in at construction, and then every event returns false.
     */
    private TutorialState stateObj;
    private int tempSate;

    public CorpVideoCreateSM() {
        User user = Application.getInstance().getLoggedUser();
        if (user == null) return;
        stateObj = user.getTutorialStateObj();
        tempSate = stateObj.getCorpVideoCreate();
    }

    @Override
    public boolean processEvent(Event event) {

        if (stateObj == null) return false;

        if (tempSate == 0 && event == CorpVideoEvent.SetTarget) {
            tempSate = STATE_SET_TARGET;
            return true;
        }
        if (tempSate == STATE_SET_TARGET && event == CorpVideoEvent.SetTitle) {
            tempSate = STATE_SET_TITLE;
            return true;
        }
        if (tempSate == STATE_SET_TITLE && event == CorpVideoEvent.SetVideo) {
            tempSate = STATE_SET_VIDEO;
            return true;
        }
        // Publishing is the first step that is saved. For example, a new instance created after
        // publishing starts at 4 and accepts only OpenCorpVideoDetails.
        if (tempSate == STATE_SET_VIDEO && event == CorpVideoEvent.PublishCorpVideo) {
            tempSate = STATE_SENT_CORP_VIDEO;
            stateObj.setCorpVideoCreate(STATE_SENT_CORP_VIDEO);
            return true;
        }
        if (tempSate == STATE_SENT_CORP_VIDEO && event == CorpVideoEvent.OpenCorpVideoDetails) {
            tempSate = STATE_OPEN_CORP_VIDEO_STATS;
            stateObj.setCorpVideoCreate(STATE_OPEN_CORP_VIDEO_STATS);
            return true;
        }

        return false;
    }
}
