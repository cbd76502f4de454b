/*
 * Backs the profile data step of profile completion. It validates the changed email and bio
 * through the screen, sends only the changed fields to the server, mirrors them into the locally
 * stored user on success, and then routes to the picture or video step. The screen's
 * hasMailChanged and hasAboutChanged flags decide both what is sent and what is written locally.
 */
package com.ke.retailheroes.ui.profile.editprofile;

import android.os.Bundle;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.util.Constants;

import java.util.Hashtable;

public class CompleteProfileDataController extends BaseController<CompleteProfileDataScreen> {

    public CompleteProfileDataController(CompleteProfileDataScreen screen) {
        super(screen);
    }

    public void onClickSaveProfile() {
        final Hashtable<String, Object> params = new Hashtable<>();

        User loggedUser = Application.getInstance().getLoggedUser();
        final CompleteProfileDataScreen caller = getScreen();

        // userId is always sent; each field below is added only when its flag is set.
        params.put("userId", loggedUser.getId());

        boolean changes = false;

        // A failed check returns at once, with the error already shown on its field. If the email
        // passes but the bio fails, nothing is sent.
        if (caller.hasMailChanged) {
            if (!caller.isValidEmail(caller.getEmail())) {
                return;
            }
            params.put("email", caller.getEmail());
            changes = true;
        }

        if (caller.hasAboutChanged) {
            if (!caller.isValidAbout(caller.getAbout())) {
                return;
            }
            params.put("bio", caller.getAbout());
            changes = true;
        }

        // With neither flag set, no request is made and the screen stays open.
        if(changes) {
            NetworkFragment.getInstance(caller.getSupportFragmentManager())
                    .doNetworkOperation(Operation.UPDATE_USER_INFO, params,
                            new JsonOpCallback(caller) {
                                @Override
                                public void processSuccessfulResponse(OperationResult result) {
                                    // Runs before skipToNext, because skipToNext finishes the
                                    // screen whose fields supply the new values.
                                    updateLocalDatabase();

                                    caller.showToast(caller.getString(R.string.data_updated));
                                    skipToNext();
                                }
                            });
        }
    }

    protected void updateLocalDatabase() {
        User loggedUser = Application.getInstance().getLoggedUser();
        CompleteProfileDataScreen caller_screen = getScreen();
        if (caller_screen.hasMailChanged) {
            loggedUser.setEmail(getScreen().getEmail());
        }

        if (caller_screen.hasAboutChanged) {
            loggedUser.setAboutMe(getScreen().getAbout());
        }

        loggedUser.update();
    }

    public void skipToNext() {
        Bundle params = getScreen().getIntentParams();

        // Routing depends on what the profile already has. With no picture, the flow goes to the
        // picture step. A picture plus a video id above zero ends the flow. A picture without a
        // video (getLong yields 0 for a missing key) opens the video confirm step with recording
        // enabled.
        if(params.getString("PARAM_PROFILE_PIC") != null){
            if(params.getLong("PARAM_PROFILE_VIDEO") > 0){
                getScreen().finish();
            } else {
                params.putInt("PARAM_LAYOUT_ID", R.layout.scr_profile_complete_profile_video_confirm);
                params.putInt("VIDEO_PURPOSE", Constants.VIDEO_UPLOAD_PROFILE_VIDEO);
                params.putBoolean("PARAM_ENABLE_RECORD_AGAIN", true);
                showScreen(getScreen(), CompleteProfileVideoScreen.class, params);
            }
        } else {
            showScreen(getScreen(), CompleteProfilePictureScreen.class, params);
        }
        // This step is done either way; back is ignored here, so a kept screen would trap the user.
        getScreen().finish();
    }
}
