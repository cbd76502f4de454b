/*
 * Tracks the logged user's progress through the announcement-reply tutorial. The step is read from
 * and written to the user's TutorialState on every call, not cached. Steps move forward in a fixed
 * order: watch the main video, click reply, send a reply, then reply again from a step. A call
 * returns true only when the expected event arrives in the expected state.
 */
package com.ke.retailheroes.controller.statemachines.tutorial;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.statemachines.StateMachine;
import com.ke.retailheroes.io.events.AnnouncementEvent;
import com.ke.retailheroes.io.events.Event;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.user.TutorialState;

public class AnnouncementAnswerSM extends StateMachine {
    public static final int STATE_WATCHED_MAIN_VIDEO = 1;
    public static final int STATE_CLICKED_REPLY_BUTTON = 2;
    public static final int STATE_SENT_REPLY = 3;
    public static final int STATE_SENT_REPLY_MULTI = 4;

    @Override
    public boolean processEvent(Event event) {

        User user = Application.getInstance().getLoggedUser();
        // With no logged user there is no state to advance.
        if (user == null) return false;
        TutorialState stateObj = user.getTutorialStateObj();

        // State 0 means the tutorial has not started. State 4 has no case, so once it is reached
        // every event returns false.
        int tempState = stateObj.getAnnouncementAnswer();
        switch (tempState) {
            case 0:
                if (event == AnnouncementEvent.WatchedAnnouncementMainVideo) {
                    stateObj.setAnnouncementAnswer(STATE_WATCHED_MAIN_VIDEO);
                    return true;
                }
                break;

            case STATE_WATCHED_MAIN_VIDEO:
                // Either reply entry point moves state 1 to 2, and ClickOnReplyToStep also drives
                // the later move from 3 to 4.
                if (event == AnnouncementEvent.ClickOnReply || event == AnnouncementEvent.ClickOnReplyToStep) {
                    stateObj.setAnnouncementAnswer(STATE_CLICKED_REPLY_BUTTON);
                    return true;
                }
                break;

            case STATE_CLICKED_REPLY_BUTTON:
                if (event == AnnouncementEvent.SentReplyVideo) {
                    stateObj.setAnnouncementAnswer(STATE_SENT_REPLY);
                    return true;
                }
                break;

            case STATE_SENT_REPLY:
                if (event == AnnouncementEvent.ClickOnReplyToStep) {
                    stateObj.setAnnouncementAnswer(STATE_SENT_REPLY_MULTI);
                    return true;
                }
                break;
        }

        return false;
    }
}
