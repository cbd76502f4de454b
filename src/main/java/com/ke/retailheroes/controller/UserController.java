package com.ke.retailheroes.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.DownloadTask;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.responses.ImageUploadResponse;
import com.ke.retailheroes.model.responses.PendingContentsResponse;
import com.ke.retailheroes.model.responses.ProfileGeneralInfoResponse;
import com.ke.retailheroes.model.responses.UserSessionResponse;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.login.InitialScreen;
import com.ke.retailheroes.ui.login.TermsController;
import com.ke.retailheroes.ui.login.TermsScreen;
import com.ke.retailheroes.ui.profile.ProfileV2Controller;
import com.ke.retailheroes.ui.profile.ProfileV2Screen;
import com.ke.retailheroes.util.os.AndroidUtils;
import com.ke.retailheroes.util.os.LogUtils;
import com.ke.retailheroes.util.uploadimage.UploadImageDelegate;
import com.ke.retailheroes.util.uploadimage.UploadImageTask;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * Static helpers for the logged user's session, device, terms, profile and picture. The calls
 * that run without a screen (session, device) use a DownloadTask of their own.
 */
public class UserController {

    /**
     * Shared with NotificationService, which resets SENT_TOKEN when FCM hands out a new token.
     */
    private static final String DEVICE_PREFS = "device_info";
    private static final String SENT_TOKEN = "SENT_TOKEN";
    private static final String TOKEN = "TOKEN";
    private static final String SENT_USER_ID = "SENT_USER_ID";
    private static final String SENT_VERSION_CODE = "SENT_VERSION_CODE";

    /**
     * Tells the server a session started (SAVE_SESSION) and takes the session values of the reply
     * (UserSessionResponse updates the logged user). Terms not accepted yet (terms_accepted 0) or
     * changed (2, TermsController.NEW_TERMS) open TermsScreen, which only closes by accepting.
     */
    public static void registerSession() {
        User user = Application.getInstance().getLoggedUser();
        if (user == null) {
            return;
        }
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("userId", user.getId());

        DownloadTask task = new DownloadTask(Operation.SAVE_SESSION, new JsonOpCallback<UserSessionResponse>() {
            @Override
            public UserSessionResponse getParsingModel() {
                return new UserSessionResponse();
            }

            @Override
            public void processSuccessfulResponse(OperationResult<UserSessionResponse> result) {
                int termsFlag = result.mResultValue.alreadyAcceptedTerms;
                if (termsFlag != TermsController.TERMS_ACCEPTED) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("accepted_terms_flag", termsFlag);
                    bundle.putInt("terms_url_flag", TermsController.TERMS_URL_FLAG);
                    BaseController.showScreen(Application.getInstance(), TermsScreen.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }

            @Override
            public void processErredResponse(OperationResult<UserSessionResponse> result) {
                Log.w(LogUtils.tag(this), "Session not registered: " + result.resMessage);
            }
        });
        task.setParams(params);
        task.execute();
    }

    /**
     * Sends the push token with this device's data (the defaults of every request) when it was
     * not sent yet for this user and app version. The token stored by
     * sendPushTokenRegistrationToServer is used, else it is asked from FCM.
     */
    public static void validateDeviceInfoStatus() {
        User user = Application.getInstance().getLoggedUser();
        if (user == null) {
            return;
        }
        SharedPreferences prefs = getDevicePrefs();
        boolean upToDate = prefs.getBoolean(SENT_TOKEN, false)
                && prefs.getLong(SENT_USER_ID, 0L) == user.getId()
                && prefs.getInt(SENT_VERSION_CODE, 0) == AndroidUtils.getAppVersionCode(Application.getInstance());
        if (upToDate) {
            return;
        }

        String token = prefs.getString(TOKEN, null);
        if (token != null) {
            sendPushTokenRegistrationToServer(token);
            return;
        }
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    sendPushTokenRegistrationToServer(instanceIdResult.getToken());
                }
            });
        } catch (IllegalStateException e) {
            Log.w(LogUtils.tag(user), "No push token available: " + e.getMessage());
        }
    }

    /**
     * Keeps the token and sends it (SAVE_USER_DEVICE) for the logged user. With nobody logged in
     * it is sent after the next login, by validateDeviceInfoStatus.
     */
    public static void sendPushTokenRegistrationToServer(final String token) {
        if (token == null) {
            return;
        }
        final SharedPreferences prefs = getDevicePrefs();
        prefs.edit().putString(TOKEN, token).apply();

        final User user = Application.getInstance().getLoggedUser();
        if (user == null) {
            return;
        }
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("userId", user.getId());
        params.put("token", token);

        DownloadTask task = new DownloadTask(Operation.SAVE_USER_DEVICE, new JsonOpCallback() {
            @Override
            public void processSuccessfulResponse(OperationResult result) {
                prefs.edit()
                        .putBoolean(SENT_TOKEN, true)
                        .putLong(SENT_USER_ID, user.getId())
                        .putInt(SENT_VERSION_CODE, AndroidUtils.getAppVersionCode(Application.getInstance()))
                        .apply();
            }

            @Override
            public void processErredResponse(OperationResult result) {
                Log.w(LogUtils.tag(this), "Device not saved: " + result.resMessage);
            }
        });
        task.setParams(params);
        task.execute();
    }

    private static SharedPreferences getDevicePrefs() {
        return Application.getInstance().getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Ends the session on the server (LOGOUT), then locally. The local session ends also when the
     * server cannot be reached.
     */
    public static void logout(final BaseScreen caller, JsonOpCallback opCallback) {
        Hashtable<String, Object> params = new Hashtable<>();
        User user = Application.getInstance().getLoggedUser();
        if (user != null) {
            params.put("userId", user.getId());
        }
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.LOGOUT,
                params,
                new JsonOpCallback(opCallback) {
                    @Override
                    public void processSuccessfulResponse(OperationResult operationResult) {
                        super.processSuccessfulResponse(operationResult);
                        logoutClosure(caller);
                    }

                    @Override
                    public void processErredResponse(OperationResult operationResult) {
                        super.processErredResponse(operationResult);
                        logoutClosure(caller);
                    }
                });
    }

    /**
     * Drops the local session (user, caches, preferences, push topic) and starts over from
     * InitialScreen in a new task, which leads to company selection.
     */
    public static void logoutClosure(BaseScreen screen) {
        Application.getInstance().logout();
        ProfileV2Controller.clearCaches();
        BaseController.showScreen(screen, InitialScreen.class, null,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        screen.finish();
    }

    public static void saveUserTermsAndConditionsAcceptance(BaseScreen caller, JsonOpCallback opCallback) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("userId", Application.getInstance().getLoggedUser().getId());
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.ACCEPTED_TERMS,
                params,
                opCallback);
    }

    /**
     * The general profile of userId; 0 means the logged user.
     */
    public static void getProfileInfo(BaseScreen caller, long userId, JsonOpCallback<ProfileGeneralInfoResponse> opCallback) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("userId", userId != 0 ? userId : Application.getInstance().getLoggedUser().getId());
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.GET_PROFILE_GENERAL_INFO,
                params,
                new JsonOpCallback<ProfileGeneralInfoResponse>(opCallback) {
                    @Override
                    public ProfileGeneralInfoResponse getParsingModel() {
                        return new ProfileGeneralInfoResponse();
                    }
                });
    }

    /**
     * The contents the logged user should see next; the reply has resCode > 0 when there are some.
     */
    public static void getNextPendingContents(BaseScreen caller, JsonOpCallback<PendingContentsResponse> opCallback) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("userId", Application.getInstance().getLoggedUser().getId());
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.GET_NEXT_PENDING_CONTENT,
                params,
                new JsonOpCallback<PendingContentsResponse>(opCallback) {
                    @Override
                    public PendingContentsResponse getParsingModel() {
                        return new PendingContentsResponse();
                    }
                });
    }

    /**
     * Two stages: the image goes to the company's "profile" folder in Cloudinary, then its URL is
     * stored as the user's picture (UPDATE_USER_INFO, pic_url) and on the logged user. An upload
     * failure reaches the callback as an erred result with code -50.
     */
    public static void uploadUserImage(BaseScreen caller, InputStream imageStream, final JsonOpCallback opCallback) {
        final User user = Application.getInstance().getLoggedUser();

        UploadImageTask uploadImageTask = new UploadImageTask(new UploadImageDelegate() {
            @Override
            public void onBeginUploadTask() {
                opCallback.showWaitingMessage();
            }

            @Override
            public void onFinishUploadTask() {
                opCallback.hideWaitingMessage();
            }

            @Override
            public void onError(int errorID) {
                opCallback.processErredResponse(new OperationResult(-50, Application.getInstance().getString(errorID)));
            }

            @Override
            public void onSuccess(Map<String, Object> data) {
                Object url = data.get("secure_url");
                if (url == null) url = data.get("url");
                final String picUrl = String.valueOf(url);

                Hashtable<String, Object> params = new Hashtable<>();
                params.put("userId", user.getId());
                params.put("pic_url", picUrl);

                // A task of its own: the screen may be gone by the time the upload ends.
                DownloadTask updateTask = new DownloadTask(Operation.UPDATE_USER_INFO,
                        new JsonOpCallback<ImageUploadResponse>(opCallback) {
                            @Override
                            public ImageUploadResponse getParsingModel() {
                                return new ImageUploadResponse();
                            }

                            @Override
                            public void processSuccessfulResponse(OperationResult<ImageUploadResponse> result) {
                                user.setUserPicture(picUrl);
                                user.update();
                                super.processSuccessfulResponse(result);
                            }
                        });
                updateTask.setParams(params);
                updateTask.execute();
            }
        });

        Hashtable<String, Object> folderParams = new Hashtable<>();
        folderParams.put("company_id", String.valueOf(user.getCompanyId()));
        folderParams.put("folder_type", "profile");
        uploadImageTask.execute(imageStream, folderParams);
    }

    /**
     * Opens the profile of a user as others see it (IS_PUBLIC); IS_OWN_PROFILE when it is the
     * logged user.
     */
    public static void openProfileForUser(Context context, PublicUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        User loggedUser = Application.getInstance().getLoggedUser();
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", userInfo);
        bundle.putBoolean("IS_PUBLIC", true);
        bundle.putBoolean("IS_OWN_PROFILE", loggedUser != null && loggedUser.getId() == userInfo.getId());
        BaseController.showScreen(context, ProfileV2Screen.class, bundle,
                context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
