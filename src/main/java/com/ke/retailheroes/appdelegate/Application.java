/*
 * Runs process-wide startup and holds the app's shared state: the greenDAO session over an
 * encrypted database, the logged-in user, the auth tokens and a Guava event bus. onCreate must run
 * before getInstance, getEventBus or getDaoSession are used, since those read fields set there.
 * The logged user is cached in memory, loaded lazily from the user table, written through on set,
 * and deleted on logout together with the content caches, analytics user properties and push tag.
 * The access token lives only in memory, while the refresh token is persisted through
 * TokenPreferences and read back on first use.
 */
package com.ke.retailheroes.appdelegate;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.common.eventbus.EventBus;
import com.ke.retailheroes.R;
import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.UserProperty;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.db.UpgradeHelper;
import com.ke.retailheroes.io.preferences.AppPreferences;
import com.ke.retailheroes.io.preferences.TokenPreferences;
import com.ke.retailheroes.io.preferences.UserPreferences;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.DaoMaster;
import com.ke.retailheroes.model.DaoSession;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.notifications.PushMessaging;
import com.ke.retailheroes.ui.base.ForegroundBackgroundListener;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.login.InitialScreen;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.Hashtable;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class Application extends MultiDexApplication {

    /**
     * Static, so the value lasts for the life of the process rather than for one screen.
     */
    public static boolean didShowSplashScreen = false;

    /**
     * Read in onCreate to choose between the passphrase-protected and the plain writable database.
     */
    public static final boolean ENCRYPTED = true;

    /**
     * One bus per application object; callers reach it through the static getEventBus, which goes
     * via the singleton.
     */
    private EventBus eventBus = new EventBus();
    private DaoSession daoSession;

    private User loggedUser;
    /**
     * Held only in memory and never persisted, so it is null after a process restart until
     * setAccessToken is called again.
     */
    private static String accessToken;
    /**
     * In-memory copy of the value stored by TokenPreferences; null means it has not been loaded
     * yet in this process.
     */
    private static String refreshToken;
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;
    ForegroundBackgroundListener foregroundBackgroundListener;

    /**
     * Null until onCreate runs; getInstance and getEventBus depend on it.
     */
    private static Application mInstance;

    public static Application getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, before the database and preferences are touched, so any later startup
        // step that goes through getInstance sees this object.
        mInstance = this;
        sAnalytics = GoogleAnalytics.getInstance(this);

        // Every DAO call in this class goes through the one session built from this helper's
        // database.
        UpgradeHelper helper = new UpgradeHelper(this, "knevo-db-encrypted", null);
        Database db = ENCRYPTED ? helper.getEncryptedWritableDb("<db-cipher-password>") : helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();

        // Overwritten from preferences on every start, so the stored development host replaces
        // whatever Operation held before.
        Operation.LOCAL_URL = AppPreferences.get().getDevHost();

        setupLifecycleListener();
    }


    /**
     * Observes the process lifecycle, so the listener gets foreground and background events for
     * the whole app rather than for one activity.
     */
    private void setupLifecycleListener() {
        foregroundBackgroundListener = new ForegroundBackgroundListener (this.getClass().getName());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(foregroundBackgroundListener);
    }

    /**
     * True only for an active network that is connected or connecting and of Wi-Fi or mobile type;
     * a connected network of any other type gives false, as does no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null
                && info.isConnectedOrConnecting()
                && (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_MOBILE);
    }


    public static EventBus getEventBus() {
        return getInstance().eventBus;
    }

    /**
     * Caller must pass a user with a non-null company, because setUserAnalyticsProps reads the
     * company's domain. The job position row is written before the user row, and both use
     * insert-or-replace, so calling again with the same user updates rather than duplicates.
     */
    public void setLoggedUser(User loggedUser) {
        this.loggedUser = loggedUser;
        daoSession.getJobPositionDao().insertOrReplace(loggedUser.getJobPosition());
        daoSession.getUserDao().insertOrReplace(loggedUser);

        setUserAnalyticsProps(loggedUser);
    }

    /**
     * Lazy load: on a cache miss the first row of the user table becomes the logged user and
     * afterDao runs on it. An empty table returns null. If the query fails the error is logged and
     * null is returned; if only afterDao fails, the loaded user is still returned.
     */
    public User getLoggedUser() {
        if (loggedUser == null)
            try {
                List<User> list = daoSession.getUserDao().queryBuilder().list();
                if (list.isEmpty())
                    return null;
                loggedUser = list.get(0);
                loggedUser.afterDao();
            } catch (Exception e) {
                Log.e(LogUtils.tag(this), "Something went wrong when retrieving user from db");
                e.printStackTrace();
            }

        return loggedUser;
    }

    /**
     * Tests the field directly rather than calling getLoggedUser, so the caches, analytics
     * properties, push tag and user row are cleared only when a user is already loaded in memory.
     * UserPreferences are cleared in every case.
     */
    public void logout() {
        if (loggedUser != null) {
            ContentController.contentsCache = new Hashtable<>();
            HomeScreen.clearCache();
            Announcement.cache = null;
            Announcement.cacheGroup = null;

            clearUserAnalyticsProps();
            if(loggedUser.getCompany() != null) PushMessaging.unsetCompanyTag(loggedUser.getCompany().getDomain());
            daoSession.getUserDao().delete(loggedUser);
            loggedUser = null;
        }
        UserPreferences.logoutClear();
    }

    /**
     * The application context has no task of its own, so NEW_TASK is needed to start an activity,
     * and CLEAR_TASK drops every screen left from the closed session. The toast tells the user, in
     * Spanish, that the session was closed for security.
     */
    public void logoutAndQuit() {
        Log.w(LogUtils.tag(this), "User forced to logout");
        logout();

        Intent intent = new Intent(this, InitialScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        Toast.makeText(this, "Tu sesi\u00f3n ha sido cerrada por seguridad.", Toast.LENGTH_SHORT).show();
    }

    /*ACCESS TOKEN*/
    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        LogUtils.d("Application", "Placing new Access token");
        Application.accessToken = accessToken;
    }

    /*REFRESH TOKEN*/
    public static String getRefreshToken() {
        // Only the first call reads from preferences; later calls return the cached value,
        // including a value set through setRefreshToken.
        if(refreshToken == null)
            refreshToken = TokenPreferences.get().getRefreshToken();
        return refreshToken;
    }

    /**
     * The in-memory value changes only after the preference write succeeds; if the write throws,
     * the error is printed and the previous token stays in use.
     */
    public static void setRefreshToken(String refreshToken) {
        LogUtils.d("Application", "Placing new Refresh token");
        try {
            TokenPreferences.get().putRefreshToken(refreshToken);
            Application.refreshToken = refreshToken;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*DB*/
    public DaoSession getDaoSession() {
        return daoSession;
    }

    /*ANALYTICS*/
    public void setUserAnalyticsProps(User user) {
        // Name is sent as last name, comma, first name, with no space between them.
        Analytics.setUserProperty(this, UserProperty.Name, user.getLastName() + "," + user.getFirstName());
        Analytics.setUserProperty(this, UserProperty.Company, user.getCompany().getDomain());

        // Job properties are set only when a job position exists, so a user without one leaves any
        // earlier Job and JobId values untouched.
        if (user.getJobPosition() != null) {
            Analytics.setUserProperty(this, UserProperty.Job, user.getJobPosition().getName());
            Analytics.setUserProperty(this, UserProperty.JobId, String.valueOf(user.getJobPosition().getId()));
        }
    }

    /**
     * All four properties set by setUserAnalyticsProps are nulled, so nothing from the previous
     * user carries over.
     */
    public void clearUserAnalyticsProps() {
        Analytics.setUserProperty(this, UserProperty.Name, null);
        Analytics.setUserProperty(this, UserProperty.Company, null);
        Analytics.setUserProperty(this, UserProperty.Job, null);
        Analytics.setUserProperty(this, UserProperty.JobId, null);
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // Created once per process; synchronized so that concurrent first calls cannot build two
        // trackers. Only at creation are the current user's properties pushed, if a user can be
        // loaded.
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
            User user = getLoggedUser();
            if (user != null) {
                setUserAnalyticsProps(user);
            }
        }
        return sTracker;
    }

}
