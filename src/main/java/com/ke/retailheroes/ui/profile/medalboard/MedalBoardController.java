/*
 * Loads the logged user's badge board from the network and hands it to MedalBoardScreen.
 * getContent sends GET_BADGE_BOARD with the user id through the NetworkFragment on the screen's
 * fragment manager. The callback parses the reply into Badge objects, stores the list on the
 * logged user and asks the screen to refresh from there. Waiting and error messages are routed
 * back to the screen under the LoadMainContent event. All methods are static and hold no state.
 */
package com.ke.retailheroes.ui.profile.medalboard;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Badge;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.Hashtable;

public class MedalBoardController extends BaseController {

    /**
     * Entry point called from the screen's onCreate; it only starts the load.
     */
    public static void onCreate(final MedalBoardScreen caller){
        getContent(caller);
    }

    public static void getContent(final MedalBoardScreen caller){
        Hashtable<String, Object> params = new Hashtable<>();
        // Requires a logged user, since its id is read without a null check.
        params.put("user_id", Application.getInstance().getLoggedUser().getId());

        NetworkFragment.getInstance(caller.getSupportFragmentManager())
                .doNetworkOperation(Operation.GET_BADGE_BOARD, params,
                new JsonOpCallback<JsonModelList<Badge>>(caller) {
                    @Override
                    public JsonModelList<Badge> getParsingModel() {
                        // The reply's list is read under the key "badges", with constructModel
                        // supplying a fresh Badge for each element.
                        return new JsonModelList<Badge>("badges") {
                            @Override
                            public Badge constructModel() {
                                return new Badge();
                            }
                        };
                    }

                    @Override
                    public void showWaitingMessage() {
                        caller.showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult<JsonModelList<Badge>> result) {
                        // Stored on the user object first because updateContent rereads the list
                        // from there, not from this result.
                        Application.getInstance().getLoggedUser().badgeBoard = result.mResultValue.list;
                        caller.updateContent();
                    }

                    @Override
                    public void processErredResponse(OperationResult result) {
                        // Shows the message carried in the failed result.
                        caller.showErrorMessage(result.resMessage);
                    }

                    @Override
                    public void hideWaitingMessage() {
                        caller.hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                    }
                });
    }
}
