package com.ke.retailheroes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.FirebaseApp;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.preferences.AppPreferences;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedAnnouncementPreferences;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedCorporateMessagePreferences;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedVideoPreferences;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.notifications.NotificationService;
import com.ke.retailheroes.ui.base.ForegroundBackgroundListener;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.login.InitialController;
import com.ke.retailheroes.ui.login.LoginScreen;
import com.ke.retailheroes.ui.login.SelectCompanyScreen;
import com.ke.retailheroes.ui.paths.certification.CertificationIntroController;
import com.ke.retailheroes.ui.paths.certification.CertificationPathController;
import com.ke.retailheroes.ui.paths.topic.PathsController;
import com.ke.retailheroes.ui.profile.ProfileV2Controller;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part of running the app under Robolectric, done as a device would: a new process
 * (the app's per-process flags cleared), the providers that the manifest declares, and the app's
 * own dev-host setting pointed at the backend stand-in. Screens are started from the intents the
 * app sends, as the system would start them.
 */
public final class AppHost {

    /** How long a wait lasts before it fails: long enough for a loaded machine. */
    private static final long PATIENCE = 60000;

    public final BackendServer backend;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private final List<Intent> opened = new ArrayList<>();

    public AppHost() throws Exception {
        InitialController.didConsultAppVersion = false;
        Application.didShowSplashScreen = false;
        Application.setAccessToken(null);
        Application.setRefreshToken(null);
        ProfileV2Controller.clearCaches();
        for (Class<?> prefs : List.of(NoUploadedVideoPreferences.class, NoUploadedAnnouncementPreferences.class,
                NoUploadedCorporateMessagePreferences.class)) {
            Field instance = prefs.getDeclaredField("prefs"); // read again from this process's storage
            instance.setAccessible(true);
            instance.set(null, null);
        }
        PathsController.sMapIntroPopupShown = null; // intro popups not shown yet in this process
        CertificationPathController.sMapIntroPopupShown = null;
        Field certifications = CertificationIntroController.class.getDeclaredField("openedCertifications");
        certifications.setAccessible(true);
        ((java.util.Set<?>) certifications.get(null)).clear();
        ContentController.contentsCache = new java.util.Hashtable<>(); // no cached contents yet
        HomeScreen.clearCache();
        Announcement.cache = null;
        Announcement.cacheGroup = null;
        dropEarlierListeners();
        Application app = (Application) RuntimeEnvironment.getApplication();
        for (ProviderInfo p : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> cls = (Class<? extends ContentProvider>) Class.forName(p.name);
            Robolectric.setupContentProvider(cls, p.authority);
        }
        backend = new BackendServer(0).start();
        AppPreferences.get().putDevHost(backend.getBaseUrl());
        Operation.LOCAL_URL = AppPreferences.get().getDevHost();
    }

    public void stop() {
        for (ActivityController<? extends Activity> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        backend.stop();
        Operation.LOCAL_URL = null;
        FirebaseApp.clearInstancesForTest();
    }

    public static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher entry, as the home screen does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent);
    }

    public <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(app(), screen);
        return screen.cast(start(intent));
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            started.add(c);
            c.setup();
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the app has started this screen, and starts it. Screens that the app started in
     * the same step stay for a later call; an unexpected screen fails once the wait times out.
     */
    public <T extends Activity> T next(Class<T> expected) {
        Intent found = waitFor(expected);
        opened.remove(found);
        return expected.cast(start(found));
    }

    /** The screens that the app started and no call took yet, oldest first. */
    public List<Intent> started() {
        List<Intent> newest = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) newest.add(0, i);
        opened.addAll(newest); // Robolectric hands back the most recent first
        return opened;
    }

    private Intent waitFor(Class<? extends Activity> screen) {
        long end = System.currentTimeMillis() + PATIENCE;
        while (true) {
            for (Intent i : started())
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
            if (System.currentTimeMillis() > end) fail("expected " + screen.getName() + " but the app opened " + opened);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + PATIENCE;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in from the launcher through the real screens (company domain demo, then LoginScreen); Home is the next screen. */
    public User loginAs(String user, String password) {
        launch();
        SelectCompanyScreen company = next(SelectCompanyScreen.class);
        company.mCompanyDomain.setText("demo");
        company.onClickContinue(null);
        LoginScreen login = next(LoginScreen.class);
        ((EditText) login.findViewById(R.id.login_txt_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_txt_password)).setText(password);
        login.onClickContinue(null);
        waitUntil(() -> app().getLoggedUser() != null);
        return app().getLoggedUser();
    }

    /** Logs in as a seed user (password: the name and 123) as {@link #loginAs} does, and starts Home, which the app opens next. */
    public HomeScreen home(String user) {
        loginAs(user, user + "123");
        return next(HomeScreen.class);
    }

    /** Hands the app a new push token, as FCM does through the manifest's messaging service. */
    public static void pushToken(String token) {
        Robolectric.buildService(NotificationService.class).create().get().onNewToken(token);
    }

    /**
     * Brings caller back to the front after the screen it opened finished, as the system does:
     * onRestart and onStart, the finished screen's result (Robolectric hands it on with the request
     * code of the start, -1 for a plain one), onResume. A caller that finished itself is gone, and
     * the result with it: returns false.
     */
    public boolean returnTo(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        if (caller.isFinishing()) return false;
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() != caller) continue;
            c.pause().stop().restart();
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            c.resume();
            idle();
        }
        return true;
    }

    /** Waits for the app to start this screen and starts it; other screens the app starts before it are passed over. */
    public <T extends Activity> T await(Class<T> screen) {
        Intent found = waitFor(screen);
        opened.subList(0, opened.indexOf(found) + 1).clear();
        return screen.cast(start(found));
    }

    /** The text of the next alert dialog the app shows (BaseScreen.showErrorMessage), once it shows. */
    public static String alertText() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private final List<ActivityController<? extends Activity>> leftOpen = new ArrayList<>();

    /**
     * The user leaves the app (home button): every screen still started stops. Finished screens and
     * those that a screen started with CLEAR_TASK ended are destroyed, as the system does.
     */
    public void leave() {
        leftOpen.clear();
        for (ActivityController<? extends Activity> c : started) {
            if ((c.get().getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) leftOpen.clear();
            if (!c.get().isFinishing()) leftOpen.add(c);
        }
        for (ActivityController<? extends Activity> c : started) {
            androidx.lifecycle.Lifecycle.State st = ((androidx.lifecycle.LifecycleOwner) c.get()).getLifecycle().getCurrentState();
            if (st.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) c.pause();
            if (st.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) c.stop();
            if (!leftOpen.contains(c) && st.isAtLeast(androidx.lifecycle.Lifecycle.State.CREATED)) c.destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The user comes back to the app left with {@link #leave}: its screens start again. */
    public void comeBack() {
        for (ActivityController<? extends Activity> c : leftOpen) c.restart().resume();
        idle();
    }

    /** Waits until the app's calls to the stand-in have settled: none being answered, none for 300 ms. */
    public void settle() {
        waitUntil(() -> backend.inFlight.get() == 0 && System.currentTimeMillis() - backend.lastCall > 300);
    }

    /** Closes a screen the app started, as the system does once it is left or finished: onPause, onStop, onDestroy. */
    public void close(Activity screen) {
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == screen) c.pause().stop().destroy();
        }
        idle();
    }

    /** Recreates a started screen as the system does on a configuration change, such as turning the device. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T screen) {
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == screen) {
                c.recreate();
                idle();
                return (T) c.get();
            }
        }
        throw new AssertionError("not started: " + screen);
    }

    /** A view of the dialog the app showed last, once it shows (the app's own alert dialogs, banners in dialogs). */
    public static android.view.View dialogView(int id) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * A new process holds one ForegroundBackgroundListener, its Application's. ProcessLifecycleOwner
     * outlives the tests, so the earlier tests' listeners are dropped: still "in background" from
     * their own test, they would register sessions here, late ones reaching the next test's server
     * with an unknown token (403, a forced logout to InitialScreen).
     */
    private static void dropEarlierListeners() throws Exception {
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Field observers = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        observers.setAccessible(true);
        Field own = Application.class.getDeclaredField("foregroundBackgroundListener");
        own.setAccessible(true);
        List<LifecycleObserver> earlier = new ArrayList<>();
        for (Map.Entry<?, ?> e : (Iterable<Map.Entry<?, ?>>) observers.get(registry))
            if (e.getKey() instanceof ForegroundBackgroundListener && e.getKey() != own.get(AppHost.app())) earlier.add((LifecycleObserver) e.getKey());
        for (LifecycleObserver o : earlier) registry.removeObserver(o);
    }
}
