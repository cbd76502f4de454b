/*
 * Tests push handling and what follows from it. NotificationService.onMessageReceived gets built
 * RemoteMessages that post system notifications, show Home alerts and set badge counts. Tray taps
 * relaunch the app with the data as extras and route by type. The suite also covers the bell list
 * and what it marks seen, push token and company topic handling across login and logout, the
 * offline alert, and session registration after time away. Helpers poll for shown dialogs (alert)
 * and started intents (opened). away shifts a static background timestamp, because the wall clock
 * does not move under Robolectric.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.preferences.UserPreferences;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.notifications.NotificationService;
import com.ke.retailheroes.ui.announcement.AnnouncementDetailScreen;
import com.ke.retailheroes.ui.base.ForegroundBackgroundListener;
import com.ke.retailheroes.ui.corporatemessages.MessageActionsScreen;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.login.InitialScreen;
import com.ke.retailheroes.ui.login.LoginScreen;
import com.ke.retailheroes.ui.login.SelectCompanyScreen;
import com.ke.retailheroes.ui.notifications.NotificationsScreen;
import com.ke.retailheroes.ui.paths.topic.PathsScreen;
import com.ke.retailheroes.ui.produce.ProduceMainScreen;
import com.ke.retailheroes.ui.videodetails.VideoDetailsScreen;
import com.ke.retailheroes.ui.videorevision.VideoRevisionFreeVotingScreen;
import com.ke.retailheroes.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import backend.State;

/** Pushes, notification taps, the notification list, push token and topic, offline alert, session refresh. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** FCM hands the app a data message: type names the key that holds the payload. */
    private static void push(String... kv) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("app@fcm.googleapis.com");
        // kv is read as alternating key and value: push("badge_inc", "2", "badge", "9") adds two
        // entries. An odd count throws on the last key.
        for (int k = 0; k < kv.length; k += 2) b.addData(kv[k], kv[k + 1]);
        // A new service instance is built and created for each push.
        Robolectric.buildService(NotificationService.class).create().get().onMessageReceived(b.build());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The in-app alert (ui.dialogs.alertdialog.AlertDialog) with this title, once it shows. */
    private static Dialog alert(String title) {
        Dialog[] found = new Dialog[1];
        AppHost.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(R.id.txt_title) != null && title.equals(text(d, R.id.txt_title))) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** The next screen the app starts, not started here. */
    private static Intent opened() {
        Intent[] found = new Intent[1];
        // getNextStartedActivity consumes what it returns, so callers clear the started screens
        // first to get the screen their action opened.
        AppHost.waitUntil(() -> (found[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** A tap on a notification from the system tray while the app is not running: the launcher gets the data as extras. */
    private Intent tap(String type, String payload) {
        // The launch intent carries "type", naming the key, plus the payload under that key, the
        // same shape as a push's data.
        Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        launch.putExtra("type", type).putExtra(type, payload);
        // Cleared so that opened returns the screen this tap routes to.
        host.started().clear();
        host.start(launch);
        return opened();
    }

    @Test
    public void pushShowsSystemNotificationAndHomeAlert() {
        host.home("employee");
        push("type", "announcement", "announcement",
                "{\"type\":4,\"type_data\":10,\"type_data_id\":7100,\"title\":\"Nuevo reto\",\"description\":\"Graba tu saludo\"}");
        NotificationManager nm = AppHost.app().getSystemService(NotificationManager.class);
        // The push posts exactly the notification read here, index 0 of the shadow's list.
        android.app.Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Nuevo reto", shadowOf(posted).getContentTitle().toString());
        // The PendingIntent's saved intent shows where a tray tap would go, without performing it.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(AnnouncementDetailScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals(7100L, tap.getBundleExtra("bundle").getLong("ANNOUNCEMENT_ID"));
        Dialog alert = alert("Nuevo reto");
        assertEquals("Graba tu saludo", text(alert, R.id.txt_description));
        host.started().clear();
        alert.findViewById(R.id.btn_action).performClick();
        Intent open = opened();
        assertEquals(AnnouncementDetailScreen.class.getName(), open.getComponent().getClassName());
        // The alert's button starts the screen with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        push("type", "n", "n", "{\"type\":8,\"type_data\":2,\"type_data_id\":7101,\"title\":\"Nuevo video\",\"description\":\"d\"}");
        host.started().clear();
        alert("Nuevo video").findViewById(R.id.btn_action).performClick(); // no screen of its own: Home
        assertEquals(HomeScreen.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void unlockedProcessTapOpensTheProcessOnceTheFreshListShowsIt() {
        HomeScreen home = host.home("employee");
        AppHost.waitUntil(() -> ((LinearLayout) home.findViewById(R.id.home_lyt_learningpath)).getChildCount() == 3); // 1010 blocked
        // Completion is seeded after Home has shown 1010 as blocked, so the tap can find the
        // process only in a freshly loaded list.
        HomeFeedTest.finishTheCustomerCourse(host.backend.state);
        push("type", "p", "p", "{\"type\":15,\"type_data_id\":1010,\"title\":\"Proceso desbloqueado\",\"description\":\"Apertura de tienda\"}");
        android.app.Notification posted = shadowOf(AppHost.app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // Starts the notification's saved intent directly, as a tray tap would.
        host.start(shadowOf(posted.contentIntent).getSavedIntent());
        assertEquals(1010, host.await(PathsScreen.class).getContent().getId());
    }

    @Test
    public void badgeSetsTheCountAndBadgeIncStepsItNeverBelowZero() {
        host.home("employee");
        push("badge", "5");
        // badge sets the count; badge_inc adds to it, clamped at zero: 5 + -7 = -2, stored as 0.
        assertEquals(5, UserPreferences.get().getNotification());
        push("badge_inc", "-7");
        assertEquals(0, UserPreferences.get().getNotification());
        // With both keys in one message the result is badge's 9, not 9 + 2.
        push("badge_inc", "2", "badge", "9");
        assertEquals(9, UserPreferences.get().getNotification());
    }

    @Test
    public void tapOpensTheScreenOfItsType() {
        host.home("employee");
        // The same "c" type routes by type_data: 2 opens VideoDetailsScreen with the notification
        // flag, and 6 opens MessageActionsScreen.
        Intent comment = tap("c", "{\"type\":6,\"type_data\":2,\"type_data_id\":7101,\"title\":\"t\",\"description\":\"d\"}");
        assertEquals(VideoDetailsScreen.class.getName(), comment.getComponent().getClassName());
        assertEquals(7101L, comment.getBundleExtra("bundle").getLong("VIDEO_ID"));
        assertTrue(comment.getBundleExtra("bundle").getBoolean("NOTIFICATION_FLAG"));
        Intent corpComment = tap("c", "{\"type\":6,\"type_data\":6,\"type_data_id\":7102,\"title\":\"t\",\"description\":\"d\"}");
        assertEquals(MessageActionsScreen.class.getName(), corpComment.getComponent().getClassName());
        // The description holds a JSON string in quotes, and the topic's title arrives without
        // them as "Ventas".
        Intent tofi = tap("n", "{\"type\":8,\"type_data\":13,\"type_data_id\":7103,\"title\":\"t\",\"description\":\"\\\"Ventas\\\"\"}");
        assertEquals(PathsScreen.class.getName(), tofi.getComponent().getClassName());
        assertEquals("Ventas", ((TopicOfInterest) tofi.getBundleExtra("bundle").getSerializable("Content")).title);
        Intent quiz = tap("q", "{\"type\":16,\"type_data_id\":7104,\"quiz_id\":7105,\"title\":\"t\",\"description\":\"d\"}");
        assertEquals(HomeScreen.class.getName(), quiz.getComponent().getClassName());
        assertEquals(7104L, quiz.getBundleExtra("bundle").getLong("NEW_COURSE_OR_PROCESS_ID"));
        assertEquals(7105L, quiz.getBundleExtra("bundle").getLong("QUIZ_INCOMPLETE_ID"));
        Intent idea = tap("i", "{\"type\":22,\"title\":\"t\",\"description\":\"d\"}");
        assertEquals(ProduceMainScreen.class.getName(), idea.getComponent().getClassName());
        assertTrue(idea.getBundleExtra("bundle").getBoolean("open_idea_screen"));
        // Payloads matching no route, including comments of another type, open Home.
        Intent unknown = tap("x", "{\"type\":8,\"type_data\":2,\"title\":\"t\",\"description\":\"d\"}");
        assertEquals(HomeScreen.class.getName(), unknown.getComponent().getClassName());
        Intent otherComment = tap("c", "{\"type\":7,\"type_data\":10,\"title\":\"t\",\"description\":\"d\"}");
        assertEquals(HomeScreen.class.getName(), otherComment.getComponent().getClassName());
    }

    @Test
    public void bellListsKnownTypesNewestFirstAndTheServerMarksThemSeen() {
        HomeScreen home = host.home("employee");
        home.onClickNotifications(null);
        NotificationsScreen list = host.await(NotificationsScreen.class);
        RecyclerView rv = list.findViewById(R.id.notification_list);
        // The bell lists four rows.
        AppHost.waitUntil(() -> rv.getAdapter().getItemCount() == 4);
        // Idles so the rows are laid out before their children are read by index.
        AppHost.idle();
        assertEquals("Bruno coment\u00f3 tu video", text(rv.getChildAt(0), R.id.notification_item_title));
        assertEquals("Nuevo reto: Mejor saludo", text(rv.getChildAt(1), R.id.notification_item_title));
        assertEquals("Mensaje de la direcci\u00f3n", text(rv.getChildAt(2), R.id.notification_item_title));
        // State.truth reads whatever form the seen flag takes, while 7004 still holds the literal
        // false.
        assertTrue(State.truth(host.backend.state.byId("notifications", 7001).get("seen")));
        assertEquals(false, host.backend.state.byId("notifications", 7004).get("seen"));
        rv.getChildAt(0).performClick();
        Intent open = opened();
        assertEquals(VideoDetailsScreen.class.getName(), open.getComponent().getClassName());
        assertEquals(7101L, open.getBundleExtra("bundle").getLong("VIDEO_ID"));
        // Row 3 may be off screen, so it is scrolled to and laid out before its holder is looked
        // up.
        rv.scrollToPosition(3);
        AppHost.idle();
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent vote = opened();
        assertEquals(VideoRevisionFreeVotingScreen.class.getName(), vote.getComponent().getClassName());
        assertEquals(7100L, vote.getBundleExtra("bundle").getLong("PARENT_ID"));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void newTokenIsSavedAndTheCompanyTopicFollowsTheSession() {
        // Firebase messaging records topic operations in this preferences file under
        // "topic_operation_queue", which the waits below read.
        SharedPreferences topics = AppHost.app().getSharedPreferences("com.google.android.gms.appid", 0);
        host.backend.state.byId("companies", 1).put("domain", "Demo (Norte)"); // no parentheses in a topic
        host.launch();
        SelectCompanyScreen company = host.next(SelectCompanyScreen.class);
        company.mCompanyDomain.setText("Demo (Norte)");
        company.onClickContinue(null);
        LoginScreen login = host.next(LoginScreen.class);
        ((EditText) login.findViewById(R.id.login_txt_username)).setText("employee");
        ((EditText) login.findViewById(R.id.login_txt_password)).setText("employee123");
        login.onClickContinue(null);
        host.next(HomeScreen.class);
        AppHost.waitUntil(() -> topics.getString("topic_operation_queue", "").contains("S!co~Demo_.Norte."));
        Map<String, Object> user = host.backend.state.byId("users", 1);
        AppHost.pushToken("fcm-token-2");
        AppHost.waitUntil(() -> user.get("device") instanceof Map && "fcm-token-2".equals(((Map<?, ?>) user.get("device")).get("token")));
        // The session is ended on the backend, so the relaunch lands on InitialScreen.
        host.backend.state.logout(Application.getAccessToken());
        host.launch();
        host.await(InitialScreen.class);
        AppHost.waitUntil(() -> topics.getString("topic_operation_queue", "").contains("U!co~Demo_.Norte."));
    }

    @Test
    public void goingOfflineOnHomeShowsTheAlertThatOpensNetworkSettings() {
        host.home("employee");
        ConnectivityManager cm = AppHost.app().getSystemService(ConnectivityManager.class);
        // A null active network plus the CONNECTIVITY_ACTION broadcast makes the app see itself as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String title = AppHost.app().getString(R.string.no_internet_title);
        Dialog offline = alert(title);
        // Exactly one showing dialog may carry the offline title, so the broadcast must not stack
        // alerts.
        assertEquals("one alert", 1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.txt_title) != null && title.equals(text(d, R.id.txt_title))).count());
        host.started().clear();
        offline.findViewById(R.id.btn_action).performClick();
        // The alert's button opens the system network settings component.
        assertEquals("com.android.phone.NetworkSetting", opened().getComponent().getClassName());
    }

    /**
     * Time passes while the app is away. The app reads the wall clock (System.currentTimeMillis),
     * which Robolectric does not move, so the time it went to the background is moved back instead.
     */
    private static void away(long seconds) throws Exception {
        // The field is static, so it is read and written with a null receiver. away(59) moves it
        // back 59 * 1000 = 59000 ms.
        Field last = ForegroundBackgroundListener.class.getDeclaredField("lastTimeOnBackground");
        last.setAccessible(true);
        last.setLong(null, last.getLong(null) - seconds * 1000);
    }

    @Test
    public void sessionIsRegisteredAgainOnlyAfterMoreThanAMinuteAway() throws Exception {
        host.home("employee");
        Map<String, Object> user = host.backend.state.byId("users", 1);
        AppHost.waitUntil(() -> user.containsKey("last_session"));
        // Removed so that only a new registration can bring the key back.
        user.remove("last_session");
        host.leave();
        // 59 seconds away is under a minute, so this return must not register a session.
        away(59);
        host.comeBack();
        // Leaving again records a new background time, which away(61) then moves back.
        host.leave();
        away(61);
        // Still absent, which proves the 59-second return registered nothing; only the 61-second
        // return below does.
        assertFalse(user.containsKey("last_session"));
        host.comeBack();
        AppHost.waitUntil(() -> user.containsKey("last_session"));
    }
}
