/*
 * Loads the user's personal groups into the contacts screen and deletes a group on request, using
 * ContentController calls whose callbacks write back into the screen. searchGroups replaces the
 * screen's mGroups and hands that same list to its adapter. onDeleteItemVideo only reacts to
 * failures, because the screen has already removed the row before it calls this.
 */
package com.ke.retailheroes.ui.search;

import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.GroupModelGlobal;
import com.ke.retailheroes.ui.base.BaseController;

public class SearchContacsController extends BaseController<SearchContactsScreen> {


    /**
     * Holds the screen as its concrete type so the anonymous callbacks can reach its public
     * mGroups and mAdapter fields.
     */
    SearchContactsScreen caller;

    public SearchContacsController(SearchContactsScreen screen) {
        super(screen);
        caller = screen;
    }


    public void searchGroups() {
        ContentController.getPersonalGroups(caller, new JsonOpCallback<GroupModelGlobal>() {
            @Override
            public void showWaitingMessage() {
            }

            @Override
            public void hideWaitingMessage() {
            }

            @Override
            public void processSuccessfulResponse(OperationResult<GroupModelGlobal> where) {
                // A reply without a value leaves the current list and adapter as they are.
                if (where.mResultValue != null) {
                    GroupModelGlobal data = where.mResultValue;
                    // The list goes on the screen and then into the adapter, so when it is
                    // non-null both hold one list object, and a later remove on mGroups is what
                    // the adapter sees.
                    SearchContacsController.this.caller.mGroups = data.getGroups();
                    SearchContacsController.this.caller.mAdapter.setData(SearchContacsController.this.caller.mGroups);
                }
            }
        });
    }

    public void onDeleteItemVideo(long idGrouo) {
        // Success needs no handling, since the row is already gone locally; only an erred reply
        // reaches the user, as an error message.
        ContentController.deletePersonalGroups(caller, idGrouo, new JsonOpCallback() {
            @Override
            public void processErredResponse(OperationResult result) {
                caller.showErrorMessage(result.resMessage);
            }

            @Override
            public void processSuccessfulResponse(OperationResult where) { }
        });
    }
}
