/*
 * Fetches the logged-in user's badge board for an AchievementScreen and routes the result back
 * into it. onCreate only delegates to attemptToGetMedalBoard, which sends GET_BADGE_BOARD through
 * the NetworkFragment attached to the screen's fragment manager, with the user id as the only
 * parameter. The anonymous JsonOpCallback ties the request's hooks to the screen: the
 * LoadMainContent waiting indicator, populateViews on success and showErrorMessage on failure.
 */
package com.ke.retailheroes.ui.profile.achievement;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.BadgeBoard;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.Hashtable;

public class AchievementController extends BaseController {

    public void onCreate(final AchievementScreen caller) {
        attemptToGetMedalBoard(caller);
    }


    public void attemptToGetMedalBoard(final AchievementScreen caller) {
        Hashtable<String, Object> params = new Hashtable<>();
        // Hashtable rejects null keys and values, so a logged-in user with a non-null id must be
        // present before this runs.
        params.put("user_id", Application.getInstance().getLoggedUser().getId());
        NetworkFragment.getInstance(caller.getSupportFragmentManager())
                .doNetworkOperation(Operation.GET_BADGE_BOARD, params,
                        new JsonOpCallback<BadgeBoard>(caller) {
                            @Override
                            public BadgeBoard getParsingModel() {
                                return new BadgeBoard();
                            }

                            @Override
                            public void showWaitingMessage() {
                                caller.showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                            }

                            @Override
                            public void processSuccessfulResponse(OperationResult<BadgeBoard> result) {

                                // mResultValue is passed on as is; populateViews then reads its
                                // recentBadges, badges and xpLevel fields.
                                caller.populateViews(result.mResultValue);

                            }

                            @Override
                            public void processErredResponse(OperationResult result) {
                                caller.showErrorMessage(result.resMessage);
                            }


                            @Override
                            public void hideWaitingMessage() {
                                caller.hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                            }
                        });
    }


}
