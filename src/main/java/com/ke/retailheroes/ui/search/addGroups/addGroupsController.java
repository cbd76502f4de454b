/*
 * Runs the actions of AddGroupsScreen: validating and creating a group, updating or deleting the
 * loaded one, loading a group for editing, and confirming exit. Each server call goes through
 * ContentController with a JsonOpCallback that shows and hides the screen's waiting message for
 * the LoadMainContent event. On success the create, update and delete callbacks call
 * onSucessOperation, which closes the screen with RESULT_OK, while update and delete also show the
 * server's error message on failure. getInfoEdit is the only instance method and needs the
 * screen's editId; update and delete need mData, which that load sets.
 */
package com.ke.retailheroes.ui.search.addGroups;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.GroupModelGlobal;
import com.ke.retailheroes.model.responses.PersonalGroupResponse;

public class addGroupsController {

    /**
     * The title is checked first, so an empty title shows only the title alert; then at least one
     * chip target is required before the create request is sent.
     */
    public static void onClickAdd(final AddGroupsScreen caller) {

        // Only a zero-length title is rejected, as the text is not trimmed.
        if (!caller.groupTitle.getText().toString().isEmpty()) {
            // returnTargetJson is read twice, once for this size check and again for the request
            // payload.
            if (caller.chipsInput.returnTargetJson().size() < 1) {
                showEmptyTargets(caller);
            } else {

                ContentController.createPersonalGroups(caller, caller.groupTitle.getText().toString(), caller.chipsInput.returnTargetJson(), new JsonOpCallback() {
                    @Override
                    public void processSuccessfulResponse(OperationResult opResult) {
                        caller.onSucessOperation(opResult.resMessage);
                    }

                    @Override
                    public void showWaitingMessage() {
                        caller.showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                    }

                    @Override
                    public void hideWaitingMessage() {
                        caller.hideWaitingMessage();
                    }
                });
            }
        } else {
            showEmptyTitleAlert(caller);
        }

    }

    /**
     * Sends the current title and chip targets with no local checks, keyed by the id of the loaded
     * mData.
     */
    public static void onUpdtItemGroup(final AddGroupsScreen caller){

        ContentController.updatePersonalGroups(caller, caller.mData.getId(),caller.groupTitle.getText().toString(),caller.chipsInput.returnTargetJson(), new JsonOpCallback() {
            @Override
            public void processSuccessfulResponse(OperationResult opResult) {
                caller.onSucessOperation(opResult.resMessage);
            }

            @Override
            public void showWaitingMessage() {
                caller.showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void hideWaitingMessage() {
                caller.hideWaitingMessage();
            }

            @Override
            public void processErredResponse(OperationResult opResult) {
                // On failure the screen stays open and shows the returned message.
                caller.showErrorMessage(opResult.resMessage);
            }
        });
    }

    public static void onDeleteItemGroup(final AddGroupsScreen caller){

        // Deletes by the loaded group's id; success closes the screen the same way create does.
        ContentController.deletePersonalGroups(caller, caller.mData.getId(), new JsonOpCallback() {
            @Override
            public void processSuccessfulResponse(OperationResult opResult) {
                caller.onSucessOperation(opResult.resMessage);
            }

            @Override
            public void showWaitingMessage() {
                caller.showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void hideWaitingMessage() {
                caller.hideWaitingMessage();
            }

            @Override
            public void processErredResponse(OperationResult opResult) {
                caller.showErrorMessage(opResult.resMessage);
            }
        });
    }

    /**
     * Fetches the group for editId, takes the first entry of getGroups cast to
     * PersonalGroupResponse as mData and the children as mDataChildren, then fillList prefills the
     * form. A null result value leaves the form unfilled.
     */
    public void getInfoEdit(final AddGroupsScreen caller){

        ContentController.getPersonalGroup(caller, caller.editId, new JsonOpCallback<GroupModelGlobal>() {
            @Override
            public void processSuccessfulResponse(OperationResult<GroupModelGlobal> result) {
                if (result.mResultValue != null) {
                    caller.mData = (PersonalGroupResponse) result.mResultValue.getGroups().get(0);
                    caller.mDataChildren = result.mResultValue.getChildrens();
                    caller.fillList();

                }
            }
            @Override
            public void showWaitingMessage() {
                caller.showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void hideWaitingMessage() {
                caller.hideWaitingMessage();
            }
        });
    }



    /**
     * The groups_exit_without_save text becomes the dialog title.
     */
    public static void onClickBack(final AddGroupsScreen caller) {

        String message = caller.getResources().getString(R.string.groups_exit_without_save);
        showDismissDialog(caller, message);

    }

    /**
     * Shows a platform dialog with one OK button that only dismisses it; no screen state changes.
     */
    public static void showEmptyTargets(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(R.string.alert_empty_target);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Same one-button dialog as for empty targets, with the empty-title text.
     */
    public static void showEmptyTitleAlert(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(R.string.alert_empty_title);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Uses the app's own AlertDialog class, named in full because android.app.AlertDialog is
     * imported. Exit dismisses the dialog and finishes without calling setResult, so the caller
     * receives the default RESULT_CANCELED; cancel only dismisses.
     */
    private static void showDismissDialog(final AddGroupsScreen caller, String message){

        String info = caller.getString(R.string.announcement_discard_description);
        String exit = caller.getString(R.string.exit);
        String cancel = caller.getString(R.string.cancel);

        final com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog dialog = new com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog(caller);
        dialog.setTitle(message);
        dialog.setDescription(info);
        dialog.setOptionOne(exit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                caller.finish();
            }
        });

        dialog.setOptionTwo(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
