/*
 * Tracks the announcement-creation tutorial as a five-step chain: target, title, video, publish,
 * open details. The step is loaded once from the logged user's TutorialState when the object is
 * built, then advanced in tempSate. Only the publish and open-details steps are written back, so
 * steps 1 to 3 exist only in this instance. For example, an instance that reached step 3 with 0
 * saved is replaced by a new one that starts again at 0.
 */
package com.ke.retailheroes.controller.statemachines.tutorial;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.statemachines.StateMachine;
import com.ke.retailheroes.io.events.AnnouncementEvent;
import com.ke.retailheroes.io.events.Event;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.user.TutorialState;

public class AnnouncementCreateSM extends StateMachine {
    public static final int STATE_SET_TARGET = 1;
    public static final int STATE_SET_TITLE = 2;
    public static final int STATE_SET_VIDEO = 3;
    public static final int STATE_SENT_ANNOUNCEMENT = 4;
    public static final int STATE_OPEN_ANNOUNCEMENT_STATS = 5;

    /**
     * Null when no user was logged in at construction, and then processEvent does nothing.
     */
    private TutorialState stateObj;
    private int tempSate;

    public AnnouncementCreateSM() {
        User user = Application.getInstance().getLoggedUser();
        if (user == null) return;
        stateObj = user.getTutorialStateObj();
        tempSate = stateObj.getAnnouncementCreate();
    }

    @Override
    public boolean processEvent(Event event) {

        if (stateObj == null) return false;

        // Each check pairs the current step with the one event that moves it forward. Any other
        // event, or the right event out of order, returns false and leaves the step unchanged.
        if (tempSate == 0 && event == AnnouncementEvent.SetTarget) {
            tempSate = STATE_SET_TARGET;
            return true;
        }
        if (tempSate == STATE_SET_TARGET && event == AnnouncementEvent.SetTitle) {
            tempSate = STATE_SET_TITLE;
            return true;
        }
        if (tempSate == STATE_SET_TITLE && event == AnnouncementEvent.SetVideo) {
            tempSate = STATE_SET_VIDEO;
            return true;
        }
        // From this step on the progress is saved, so a new instance resumes here.
        if (tempSate == STATE_SET_VIDEO && event == AnnouncementEvent.PublishAnnouncement) {
            tempSate = STATE_SENT_ANNOUNCEMENT;
            stateObj.setAnnouncementCreate(STATE_SENT_ANNOUNCEMENT);
            return true;
        }
        if (tempSate == STATE_SENT_ANNOUNCEMENT && event == AnnouncementEvent.OpenAnnouncementDetails) {
            tempSate = STATE_OPEN_ANNOUNCEMENT_STATS;
            stateObj.setAnnouncementCreate(STATE_OPEN_ANNOUNCEMENT_STATS);
            return true;
        }

        return false;
    }
}
