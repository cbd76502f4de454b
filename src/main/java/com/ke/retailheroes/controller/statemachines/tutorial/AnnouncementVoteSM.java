/*
 * Tracks the announcement-vote tutorial on the logged user's TutorialState, which is read fresh on
 * every call. Watching a reply video moves the state from 0 to 1, and voting then moves it from 1
 * to 2. Events out of order, and any event once state 2 is reached, return false and change
 * nothing.
 */
package com.ke.retailheroes.controller.statemachines.tutorial;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.statemachines.StateMachine;
import com.ke.retailheroes.io.events.AnnouncementEvent;
import com.ke.retailheroes.io.events.Event;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.user.TutorialState;

public class AnnouncementVoteSM extends StateMachine {
    public static final int STATE_WATCHED_PEER_VIDEO = 1;
    public static final int STATE_VOTED_PEER_VIDEO = 2;

    @Override
    public boolean processEvent(Event event) {

        User user = Application.getInstance().getLoggedUser();
        if (user == null) return false;
        TutorialState stateObj = user.getTutorialStateObj();

        // A vote counts only after a reply video has been watched, so VotedVideo in state 0 is
        // ignored.
        int tempState = stateObj.getAnnouncementVote();
        switch (tempState) {
            case 0:
                if (event == AnnouncementEvent.WatchedAnnouncementReplyVideo) {
                    stateObj.setAnnouncementVote(STATE_WATCHED_PEER_VIDEO);
                    return true;
                }
                break;

            case STATE_WATCHED_PEER_VIDEO:
                if (event == AnnouncementEvent.VotedVideo) {
                    stateObj.setAnnouncementVote(STATE_VOTED_PEER_VIDEO);
                    return true;
                }
                break;

        }

        return false;
    }
}
