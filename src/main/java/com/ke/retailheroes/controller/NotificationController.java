/*
 * Turns server notifications into app navigation. getContent fetches the logged user's list
 * through NetworkFragment and trims it to known types. createIntent and the open* helpers map a
 * Notification's notificationType, and then its contentType, to an Intent for one screen, with ids
 * packed into a Bundle under the "bundle" extra. Push clicks reach those helpers through
 * handleNotificationClick, which first parses JSON with createNotification.
 * sendInAppNotificationFor wraps the same helpers in banner or alert events posted on the
 * application event bus. All members are static and share no state; most helpers pass typeDataId
 * as the target id.
 */
package com.ke.retailheroes.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.TagType;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.notification.Notification;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.notifications.ButtonProperties;
import com.ke.retailheroes.notifications.NotificationAlertEvent;
import com.ke.retailheroes.notifications.NotificationBannerEvent;
import com.ke.retailheroes.ui.announcement.AnnouncementDetailScreen;
import com.ke.retailheroes.ui.corporatemessages.DetailsCorporateMessageScreen;
import com.ke.retailheroes.ui.corporatemessages.MessageActionsScreen;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.produce.ProduceMainScreen;
import com.ke.retailheroes.ui.profile.ProfileV2Screen;
import com.ke.retailheroes.ui.videodetails.VideoDetailsScreen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationController {

    /**
     * contentType values that openComment switches on: 2 and 7 open VideoDetailsScreen (7 with
     * TOFI_CONTENT true), and 6 opens MessageActionsScreen with comments shown.
     */
    public static final int COMMENT_CORP_VIDEO = 6;
    public static final int COMMENT_VIDEO = 2;
    public static final int COMMENT_TOFI_CONTENT = 7;

    /**
     * Requests GET_NOTIFICATION_LIST for the logged user and hands the caller's callback a result
     * already cut down by filterKnownNotifications. The call goes through the NetworkFragment
     * attached to the given FragmentManager, so the manager must belong to a live screen.
     */
    public static void getContent(FragmentManager manager, final JsonOpCallback callback) {

        Hashtable<String, Object> parameters = new Hashtable<>();
        // Needs a logged-in user, because the user id is read from getLoggedUser() before the
        // request starts; it is the only request parameter.
        parameters.put("user_id", Application.getInstance().getLoggedUser().getId());

        NetworkFragment.getInstance(manager).doNetworkOperation(Operation.GET_NOTIFICATION_LIST, parameters,
                new JsonOpCallback<JsonModelList<Notification>>() {

                    @Override
                    public JsonModelList<Notification> getParsingModel() {
                        // Items are read from the "notifications" array of the response, each
                        // parsed into a fresh Notification made by constructModel.
                        return new JsonModelList<Notification>("notifications") {
                            @Override
                            public Notification constructModel() {
                                return new Notification();
                            }
                        };
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult<JsonModelList<Notification>> result) {
                        // The filtered list replaces the parsed one inside the same
                        // OperationResult before it is forwarded, so the caller never sees unknown
                        // types. Only the success path is overridden in this wrapper.
                        result.mResultValue.list = filterKnownNotifications(result.mResultValue.list);
                        callback.processSuccessfulResponse(result);
                    }

                });
    }

    /**
     * Keeps only the notification types that the app knows how to show.
     * 
     * @param notifications notifications to filter
     * @return List of notifications that has known screens in the app for processing.
     */
    public static List<Notification> filterKnownNotifications(List<Notification> notifications) {
        // Builds a new list in input order and leaves the argument unchanged; an empty input gives
        // an empty list. Types 1, 4, 5, 6, 7, 8 and 10 are kept, so types [4, 13, 8] yield [4, 8].
        // Types 1 and 5 pass, but createIntent has no case for them, so clicking one opens
        // HomeScreen.
        List<Notification> result = new ArrayList<>();

        for (Notification n : notifications) {
            switch (n.notificationType) {
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
                result.add(n);
            }
        }
        return result;
    }

    /**
     * Parses a JSON string, such as a push payload, into a Notification through its retrieveData.
     */
    public static Notification createNotification(String json) {
        Notification notification = new Notification();

        try {
            notification.retrieveData(new JSONObject(json));

        } catch (JSONException e) {
            // A malformed string is only logged; the caller still gets a Notification. If the
            // JSONObject constructor throws, retrieveData never runs and the fields keep the
            // defaults of a new Notification.
            Log.e("JSON MODEL", e.getMessage());
        }

        return notification;

    }

    /**
     * Entry point for a click that carries the notification as a JSON string: parse, map to an
     * Intent, start it from the given context.
     */
    public static void handleNotificationClick(String extra, Context context) {

        Notification notification = createNotification(extra);
        Intent i = createIntent(notification, context);

        // createIntent always falls back to HomeScreen, so the Intent here is never null.
        context.startActivity(i);

    }

    /**
     * Same as the String overload, but for an already parsed Notification. The null check cannot
     * trigger through createIntent, which always returns an Intent.
     */
    public static void handleNotificationClick(Notification notification, Context context) {
        Intent i = createIntent(notification, context);

        if (i != null) {
            context.startActivity(i);
        }

    }

    /**
     * Default lands to the home screen
     */
    public static Intent createIntent(Notification notification, Context context) {

        // Picks a target screen by notificationType; some types go on to a contentType switch
        // through openNewElement or openComment. The result is never null: unknown types, and
        // new-element types whose contentType is not 13, 10 or 6, end at HomeScreen. For example,
        // type 8 with contentType 10 gives AnnouncementDetailScreen with ANNOUNCEMENT_ID set to
        // typeDataId, while type 8 with contentType 2 ends at HomeScreen. Only openAnnouncement
        // sets a flag; the others return Intents without flags.
        Intent i = null;

        switch (notification.notificationType) {
        // Types 4 and 31 both open the announcement detail screen.
        case 4: {

            i = openAnnouncement(context, notification);

            break;
        }
        // Type 22 opens ProduceMainScreen with the idea screen requested; type 25 opens it without
        // that request.
        case 22: {

            i = openMyProductionScreen(context);

            break;
        }
        // Type 23 goes to HomeScreen with no bundle, unlike the other home-screen cases, which
        // pass typeDataId.
        case 23: {

            i = new Intent(context, HomeScreen.class);

            break;
        }
        case 24: {

            i = openCorpVideo(context, notification);

            break;
        }
        case 25: {

            i = openMyProductionScreenWithoutIdea(context);

            break;
        }
        // Types 14, 15 and 17 to 21 all open HomeScreen with NEW_COURSE_OR_PROCESS_ID set to
        // typeDataId. Each block ends in a break, so no case falls through.
        case 14: {

            i = openHomeScreenWhitOutFlags(context, notification);

        }
            break;

        case 15: {

            i = openHomeScreenWhitOutFlags(context, notification);

        }
            break;

        // Type 16 also passes quizId, so HomeScreen receives QUIZ_INCOMPLETE_ID as well.
        case 16: {
            i = openHomeScreenAndShowIncompleteQuiz(context, notification);
        }
            break;

        case 17: {
            i = openHomeScreenWhitOutFlags(context, notification);
        }
            break;

        case 18: {
            i = openHomeScreenWhitOutFlags(context, notification);
        }
            break;

        case 19: {
            i = openHomeScreenWhitOutFlags(context, notification);
        }
            break;

        case 20: {
            i = openHomeScreenWhitOutFlags(context, notification);
        }
            break;

        case 21: {
            i = openHomeScreenWhitOutFlags(context, notification);
        }
            break;

        // Types 10 and 24 both open the corporate message screen.
        case 10: {

            i = openCorpVideo(context, notification);

            break;
        }

        // Types 6 and 7 go to openComment, which then picks a screen by contentType.
        case 6: {

            i = openComment(context, notification);

            break;
        }
        // Types 8 and 30 go to openNewElement, which returns null when contentType is not 13, 10
        // or 6; the fallback below handles that case.
        case 8: {

            i = openNewElement(context, notification);

        }
            break;

        case 30: {

            i = openNewElement(context, notification);

        }
            break;

        case 31: {

            i = openAnnouncement(context, notification);

        }
            break;


        case 7: {

            i = openComment(context, notification);

            break;
        }
        default:
            break;

        }

        // Catches both the default case and a null from openNewElement, so callers always get a
        // startable Intent.
        if (i == null) {
            i = new Intent();
            i.setClass(context, HomeScreen.class);
        }

        return i;

    }

    /**
     * Chooses the screen for a newly published element by contentType: 13 goes through openTofi,
     * 10 to the announcement screen and 6 to the corporate message screen. Any other contentType
     * returns null, and each caller supplies its own HomeScreen fallback.
     */
    public static Intent openNewElement(Context context, Notification notification) {
        if (notification.contentType == 13) { // TopicOfInterest
            return openTofi(context, notification);
        }
        if (notification.contentType == 10) { // Announcement
            return openAnnouncement(context, notification);
        }
        if (notification.contentType == 6) { // Corp video

            return openCorpVideo(context, notification);
        }

        return null;
    }

    /**
     * Passes typeDataId as ANNOUNCEMENT_ID. This is the only helper that sets
     * FLAG_ACTIVITY_NEW_TASK; the in-app click handlers replace it through setFlags with NEW_TASK
     * | CLEAR_TASK.
     */
    public static Intent openAnnouncement(Context context, Notification notification) {
        Intent i = new Intent();

        Bundle b = new Bundle();

        b.putLong("ANNOUNCEMENT_ID", notification.typeDataId);
        i.putExtra("bundle", b);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(context, AnnouncementDetailScreen.class);
        return i;

    }

    /**
     * Opens the logged user's own profile with CERTIFICATION_EXPIRED set, for
     * certification-expired alerts. It needs a logged-in user, because the user's public info is
     * put in the bundle. The notification is not used.
     */
    public static Intent openProfileScreen(Context context) {
        Intent i = new Intent();

        Bundle bundle = new Bundle();

        bundle.putBoolean("CERTIFICATION_EXPIRED", true);

        User user = Application.getInstance().getLoggedUser();

        // The Boolean goes in through putSerializable, so the receiving screen must read it as a
        // Serializable or with getBoolean under the same key.
        bundle.putSerializable("IS_OWN_PROFILE", true);
        bundle.putSerializable("USER", user.getPublicInfo());

        i.putExtra("bundle", bundle);
        i.setClass(context, ProfileV2Screen.class);

        return i;
    }

    /**
     * Sets open_idea_screen so ProduceMainScreen is asked to go on to the idea screen.
     */
    public static Intent openMyProductionScreen(Context context) {
        Intent i = new Intent();

        Bundle b = new Bundle();

        b.putBoolean("open_idea_screen", true);
        i.putExtra("bundle", b);
        i.setClass(context, ProduceMainScreen.class);
        return i;
    }

    /**
     * Opens ProduceMainScreen with no bundle at all, so a reader of the "bundle" extra gets null.
     */
    public static Intent openMyProductionScreenWithoutIdea(Context context) {
        Intent i = new Intent();
        i.setClass(context, ProduceMainScreen.class);
        return i;
    }

    /**
     * Builds the same Intent as openHomeScreen: HomeScreen with NEW_COURSE_OR_PROCESS_ID, and
     * neither helper sets flags. createIntent uses this one, and the in-app handlers use
     * openHomeScreen.
     */
    public static Intent openHomeScreenWhitOutFlags(Context context, Notification notification) {
        Intent i = new Intent();

        Bundle b = new Bundle();

        b.putLong("NEW_COURSE_OR_PROCESS_ID", notification.typeDataId);
        i.putExtra("bundle", b);
        i.setClass(context, HomeScreen.class);
        return i;
    }

    public static Intent openHomeScreen(Context context, Notification notification) {
        Intent i = new Intent();

        Bundle b = new Bundle();

        b.putLong("NEW_COURSE_OR_PROCESS_ID", notification.typeDataId);
        i.putExtra("bundle", b);

        i.setClass(context, HomeScreen.class);
        return i;
    }

    /**
     * Like openHomeScreen, but it also passes quizId as QUIZ_INCOMPLETE_ID, for the
     * reassigned-course case (type 16).
     */
    public static Intent openHomeScreenAndShowIncompleteQuiz(Context context, Notification notification) {
        Intent i = new Intent();

        Bundle b = new Bundle();

        b.putLong("NEW_COURSE_OR_PROCESS_ID", notification.typeDataId);
        b.putLong("QUIZ_INCOMPLETE_ID", notification.quizId);
        i.putExtra("bundle", b);

        i.setClass(context, HomeScreen.class);
        return i;
    }

    /**
     * Passes typeDataId as CORP_MESSAGE_ID to DetailsCorporateMessageScreen; it serves types 10
     * and 24 and new elements with contentType 6.
     */
    public static Intent openCorpVideo(Context context, Notification notification) {

        Intent i = new Intent();

        Bundle b = new Bundle();

        b.putLong("CORP_MESSAGE_ID", notification.typeDataId);

        i.putExtra("bundle", b);
        i.setClass(context, DetailsCorporateMessageScreen.class);
        return i;
    }

    /**
     * Builds a minimal TopicOfInterest from the notification and lets TopicOfInterestController
     * build the Intent.
     */
    public static Intent openTofi(Context context, Notification notification) {
        TopicOfInterest tofi = new TopicOfInterest();

        // The title is cut from the description, which must be at least two characters long or
        // substring throws. A description of length 8 keeps its characters at indices 1 through 6.
        tofi.id = notification.typeDataId;
        // drop the first and last character of the description
        tofi.title = notification.description.substring(1, (notification.description.length() - 1));

        return TopicOfInterestController.createOpenTopicOfInterestIntent(context, tofi);
    }

    /**
     * The Intent always has a target class. Unknown contentType values get HomeScreen with no
     * bundle, while the three comment kinds each get a bundle keyed by VIDEO_ID.
     */
    public static Intent openComment(Context context, Notification notification) {
        Intent i = new Intent();

        Bundle b = new Bundle();

        switch (notification.contentType) {
        case COMMENT_VIDEO: { // video comment
            b.putLong("VIDEO_ID", notification.typeDataId);
            b.putBoolean("NOTIFICATION_FLAG", true);
            b.putBoolean("TOFI_CONTENT", false);

            i.putExtra("bundle", b);
            i.setClass(context, VideoDetailsScreen.class);
            break;
        }
        case COMMENT_CORP_VIDEO: {
            b.putLong("VIDEO_ID", notification.typeDataId);
            b.putBoolean("SHOW_COMMENTS", true);

            i.putExtra("bundle", b);
            i.setClass(context, MessageActionsScreen.class);
            break;
        }
        case COMMENT_TOFI_CONTENT: {
            b.putLong("VIDEO_ID", notification.typeDataId);
            b.putBoolean("NOTIFICATION_FLAG", true);
            b.putBoolean("TOFI_CONTENT", true);

            i.putExtra("bundle", b);
            i.setClass(context, VideoDetailsScreen.class);
            break;
        }
        default:
            i.setClass(context, HomeScreen.class);
            break;
        }

        return i;
    }

    /**
     * Shows a notification that arrives while the app is open. Depending on notificationType it
     * builds either a NotificationBannerEvent (one action button) or a NotificationAlertEvent
     * (action plus dismiss button) and posts it on the event bus. Types without a branch, such as
     * 1, 5, 7 and 10's sibling 30, post nothing. Each button builds its Intent only when clicked,
     * from the captured notification, using the same helpers as createIntent.
     */
    public static void sendInAppNotificationFor(Notification notification) {
        final Application app = Application.getInstance();

        if (notification.notificationType == 10) { // Corp message/video

            // Type 10 gets a banner with the new-element icon, and the title and description
            // separated by a blank line.
            NotificationBannerEvent event = new NotificationBannerEvent(TagType.tagForContentType(notification.contentType),
                    R.drawable.ic_new_element, notification.title + "\n\n" + notification.description,
                    new ButtonProperties(app.getString(R.string.alert_action_play_video), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = openCorpVideo(app.getApplicationContext(), notification);

                            // The activity starts from the application context, so Android
                            // requires FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK makes the target the
                            // only activity in its task. setFlags replaces any flags the helper
                            // set.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            app.startActivity(i);

                        }
                    }));

            Application.getEventBus().post(event);

        } else if (notification.notificationType == 4) { // Announcement

            // Type 4 gets an alert tagged Announcement, with title and description kept separate.
            NotificationAlertEvent event = new NotificationAlertEvent(TagType.Announcement, notification.title,
                    notification.description,
                    new ButtonProperties(app.getString(R.string.alert_action_play_video), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = openAnnouncement(app.getApplicationContext(), notification);

                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            app.startActivity(i);

                        }
                    }), ButtonProperties.dismissButton(app));

            Application.getEventBus().post(event);

        } else if (notification.notificationType == 8) { // New element

            // New elements with contentType 13 get a banner; every other contentType gets an
            // alert.
            if (notification.contentType == 13) { // TopicOfInterest

                NotificationBannerEvent event = new NotificationBannerEvent(TagType.tagForContentType(notification.contentType),
                        R.drawable.ic_new_element, notification.title + "\n\n" + notification.description,
                        new ButtonProperties(app.getString(R.string.alert_action_play_video), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = openTofi(app.getApplicationContext(), notification);

                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                app.startActivity(i);

                            }
                        }));
                Application.getEventBus().post(event);
            } else {

                NotificationAlertEvent event = new NotificationAlertEvent(TagType.tagForContentType(notification.contentType),
                        notification.title, notification.description,
                        new ButtonProperties(app.getString(R.string.alert_action_play_video), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = openNewElement(app.getApplicationContext(), notification);
                                // openNewElement returns null for a contentType other than 13, 10
                                // or 6; HomeScreen replaces it so startActivity always gets an
                                // Intent.
                                if (i == null) {
                                    i = new Intent(app, HomeScreen.class);
                                }

                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                app.startActivity(i);

                            }
                        }), ButtonProperties.dismissButton(app));

                Application.getEventBus().post(event);
            }

        } else if (notification.notificationType == 6) { // New comment

            // Type 6 uses the see_more label. openComment picks the screen by contentType and
            // falls back to HomeScreen.
            NotificationAlertEvent event = new NotificationAlertEvent(TagType.tagForContentType(notification.contentType),
                    notification.title, notification.description,
                    new ButtonProperties(app.getString(R.string.see_more), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = openComment(app.getApplicationContext(), notification);

                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            app.startActivity(i);

                        }
                    }), ButtonProperties.dismissButton(app));

            Application.getEventBus().post(event);

        }

        else if (notification.notificationType == 13) { // Certification expired

            // Type 13 opens the user's own profile. createIntent has no case 13, so the same
            // notification clicked from the system tray opens HomeScreen.
            NotificationAlertEvent event = new NotificationAlertEvent(TagType.Certification, notification.title,
                    notification.description,
                    new ButtonProperties(app.getString(R.string.alert_action_play_video), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = openProfileScreen(app.getApplicationContext());

                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            app.startActivity(i);

                        }
                    }), ButtonProperties.dismissButton(app));

            Application.getEventBus().post(event);
        } else if ((notification.notificationType == 14) || (notification.notificationType == 15)) { // New Course or New Process

            // Types 14 and 15 get an alert whose action opens HomeScreen with typeDataId.
            NotificationAlertEvent event = new NotificationAlertEvent(TagType.tagForContentType(notification.contentType),
                    notification.title, notification.description,
                    new ButtonProperties(app.getString(R.string.see_more), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = openHomeScreen(app.getApplicationContext(), notification);

                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            app.startActivity(i);

                        }
                    }), ButtonProperties.dismissButton(app));

            Application.getEventBus().post(event);
        } else if ((notification.notificationType == 17) || (notification.notificationType == 18)) {

            // Types 17 and 18 get a banner with icon 0 instead of the new-element icon; their
            // click behaves like the 14/15 case.
            NotificationBannerEvent event = new NotificationBannerEvent(TagType.tagForContentType(notification.contentType), 0,
                    notification.title + "\n\n" + notification.description,
                    new ButtonProperties(app.getString(R.string.alert_action_play_video),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = openHomeScreen(app.getApplicationContext(), notification);

                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    app.startActivity(i);

                                }
                            }));

            Application.getEventBus().post(event);
        } else if ((notification.notificationType == 19) || (notification.notificationType == 20)) {

            // Types 19 and 20 use the same banner and click handling as 17 and 18.
            NotificationBannerEvent event = new NotificationBannerEvent(TagType.tagForContentType(notification.contentType), 0,
                    notification.title + "\n\n" + notification.description,
                    new ButtonProperties(app.getString(R.string.alert_action_play_video),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = openHomeScreen(app.getApplicationContext(), notification);

                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    app.startActivity(i);
                                }
                            }));

            Application.getEventBus().post(event);
        } else if (notification.notificationType == 16) { // Course Reassigned

            // Type 16 also passes quizId, through openHomeScreenAndShowIncompleteQuiz.
            NotificationAlertEvent event = new NotificationAlertEvent(TagType.tagForContentType(notification.contentType),
                    notification.title, notification.description,
                    new ButtonProperties(app.getString(R.string.see_more), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = openHomeScreenAndShowIncompleteQuiz(app.getApplicationContext(), notification);

                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            app.startActivity(i);

                        }
                    }), ButtonProperties.dismissButton(app));

            Application.getEventBus().post(event);
        } else if (notification.notificationType == 22) {

            // Type 22 is tagged Video and opens ProduceMainScreen with the idea screen requested.
            NotificationAlertEvent event = new NotificationAlertEvent(TagType.Video, notification.title,
                    notification.description,
                    new ButtonProperties(app.getString(R.string.alert_action_play_video), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = openMyProductionScreen(app.getApplicationContext());

                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            app.startActivity(i);

                        }
                    }), ButtonProperties.dismissButton(app));

            Application.getEventBus().post(event);
        } else if (notification.notificationType == 21) {

            // From here on the banners join title and description with a single newline instead of
            // a blank line.
            NotificationBannerEvent event = new NotificationBannerEvent(TagType.tagForContentType(notification.contentType), 0,
                    notification.title + "\n" + notification.description,
                    new ButtonProperties(app.getString(R.string.alert_action_play_video),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = openHomeScreen(app.getApplicationContext(), notification);

                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    app.startActivity(i);

                                }
                            }));

            Application.getEventBus().post(event);
        } else if (notification.notificationType == 31) {

            // Type 31 gets a banner tagged Announcement that opens the announcement screen.
            NotificationBannerEvent event = new NotificationBannerEvent(TagType.Announcement, 0,
                    notification.title + "\n" + notification.description,
                    new ButtonProperties(app.getString(R.string.alert_action_play_video),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = openAnnouncement(app.getApplicationContext(), notification);

                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    app.startActivity(i);

                                }
                            }));

            Application.getEventBus().post(event);

        } else if (notification.notificationType == 24) {

            // Type 24 gets a banner tagged CorpVideo that opens the corporate message screen.
            NotificationBannerEvent event = new NotificationBannerEvent(TagType.CorpVideo, 0,
                    notification.title + "\n" + notification.description,
                    new ButtonProperties(app.getString(R.string.alert_action_play_video),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = openCorpVideo(app.getApplicationContext(), notification);

                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    app.startActivity(i);

                                }
                            }));

            Application.getEventBus().post(event);

        } else if (notification.notificationType == 23) {

            // Type 23 gets a banner tagged Profile. Its click opens HomeScreen with no bundle, as
            // in createIntent.
            NotificationBannerEvent event = new NotificationBannerEvent(TagType.Profile, 0,
                    notification.title + "\n" + notification.description,
                    new ButtonProperties(app.getString(R.string.alert_action_play_video),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(app, HomeScreen.class);

                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    app.startActivity(i);

                                }
                            }));

            Application.getEventBus().post(event);
        }
    }

    /**
     * Posts an alert with no buttons (null ButtonProperties). The title is always the
     * uploadvideo_success string, and the caller's text becomes the description.
     */
    public static void sendInAppAlert(TagType tag, String desc) {

        Application app = Application.getInstance();
        NotificationAlertEvent event = new NotificationAlertEvent(tag, app.getString(R.string.uploadvideo_success), desc,
                null);
        Application.getEventBus().post(event);
    }

    /**
     * Confirms an uploaded announcement, showing its title under the Announcement tag.
     */
    public static void sendInAppForNewUploadedAnnouncement(String title) {
        sendInAppAlert(TagType.Announcement, title);
    }

    /**
     * Confirms an uploaded corporate video, showing its title under the CorpVideo tag.
     */
    public static void sendInAppForNewUploadedCorpVideo(String title) {
        sendInAppAlert(TagType.CorpVideo, title);
    }

}
