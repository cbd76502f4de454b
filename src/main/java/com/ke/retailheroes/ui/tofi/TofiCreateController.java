package com.ke.retailheroes.ui.tofi;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.TopicOfInterestController;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.ui.base.BaseAdminEditionController;
import com.ke.retailheroes.util.Constants;

import java.util.Calendar;
import java.util.Hashtable;

/**
 * Drives the tofi form: sends ADD_TOFI for a new tofi or UPDATE_TOFI for an edited one, and
 * deletes an edited tofi.
 */
public class TofiCreateController extends BaseAdminEditionController<TofiCreateScreen> {

    public TofiCreateController(TofiCreateScreen screen) {
        super(screen);
        // A new tofi runs for DEFAULT_TOFI_DAYS from today; edit mode overwrites both dates.
        endDate.add(Calendar.DAY_OF_MONTH, Constants.DEFAULT_TOFI_DAYS);
    }

    /**
     * Title, description, range and targets of the form. The tofi id is added only when editing.
     */
    public void onClickSaveTofi() {
        final TofiCreateScreen screen = getScreen();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("title", screen.getElementTitle());
        params.put("description", screen.getDescription());
        params.put("startDate", screen.startDateToString());
        params.put("endDate", screen.endDateToString());
        params.put("targets", screen.chipsInput.returnTargetJson());

        Operation operation = Operation.ADD_TOFI;
        if (screen.isEditMode()) {
            params.put("tofiId", screen.getElementId());
            operation = Operation.UPDATE_TOFI;
        }

        NetworkFragment.getInstance(screen.getSupportFragmentManager())
                .doNetworkOperation(operation, params, new JsonOpCallback(screen) {
                    @Override
                    public void processSuccessfulResponse(OperationResult result) {
                        screen.onTofiSaved();
                    }
                });
    }

    public void onClickDeleteTofi() {
        final TofiCreateScreen screen = getScreen();
        TopicOfInterestController.deleteTopic(screen, screen.getElementId(), new JsonOpCallback(screen) {
            @Override
            public void processSuccessfulResponse(OperationResult result) {
                screen.onTofiDeleted();
            }
        });
    }

    public void closeTofi() {
        showDismissDialog(getScreen().getString(R.string.tofi_discard_title));
    }

    /**
     * The tofi form has no onboarding bubbles: the state already equals the last one.
     */
    @Override
    public int getTutorialState() {
        return 0;
    }

    @Override
    public int getLastTutorialState() {
        return 0;
    }

    @Override
    public String getTutorialStringResourcePrefix() {
        return "onboarding_tooltip_add_tofi_";
    }
}
