/*
 * Tests what runs behind a logged user's Home: the permission screen that stays until camera
 * access is granted, an access token refreshed after the backend expires it, a refused refresh
 * that logs the user out, and the stored company refreshed when Home resumes. setUp keeps a live
 * map of user 1 from the backend. The tests watch its last_session key appear as the sign that a
 * session was registered, removing the key first when they need to see a second registration.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.preferences.AppPreferences;
import com.ke.retailheroes.ui.general.SplashScreen;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.login.InitialScreen;
import com.ke.retailheroes.ui.permissions.PermissionScreen;
import com.ke.retailheroes.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** What runs under a logged user's Home: the permission gate, token refresh, company refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeSessionTest {

    private AppHost host;
    /**
     * The backend's live record of user 1, read directly by the waits below.
     */
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
        user = host.backend.state.byId("users", 1);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void permissionGateClosesOnlyOnceGranted() {
        // Camera is denied before Home opens, so Home starts PermissionScreen.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.CAMERA);
        HomeScreen home = host.home("employee");
        PermissionScreen gate = host.next(PermissionScreen.class);
        gate.onClickContinue(null);
        // A denial keeps the screen open and shows the toast checked next.
        answer(gate, PackageManager.PERMISSION_DENIED);
        assertEquals("Necesitas habilitar los permisios para continuar", ShadowToast.getTextOfLatestToast());
        assertFalse(gate.isFinishing());
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA); // in the system settings
        gate.onClickContinue(null); // nothing left to ask, so no request to answer
        assertTrue(gate.isFinishing());
        assertFalse(home.isFinishing());
    }

    /** The system's answer to the screen's last permission request. */
    private static void answer(PermissionScreen gate, int grant) {
        // Answers the request that onClickContinue made. For two requested permissions and
        // PERMISSION_DENIED, results becomes {DENIED, DENIED}.
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant);
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheCallRetried() {
        host.home("employee");
        // Waits for the first registration, then removes its mark so that only the relaunch can
        // set it again.
        AppHost.waitUntil(() -> user.containsKey("last_session"));
        String token = Application.getAccessToken();
        user.remove("last_session");
        // After this the old token is rejected. The relaunch must refresh it and retry, so
        // last_session comes back, the token differs and the user stays logged in.
        host.backend.state.expireAccessTokens();
        host.launch();
        host.next(HomeScreen.class);
        AppHost.waitUntil(() -> user.containsKey("last_session"));
        assertNotEquals(token, Application.getAccessToken());
        assertEquals("employee", Application.getInstance().getLoggedUser().getUsername());
    }

    @Test
    public void refusedRefreshLogsOut() {
        host.home("employee");
        AppHost.waitUntil(() -> user.containsKey("last_session"));
        // Lets the first launch's pending calls finish, so the refusal comes from the relaunch and
        // not from an earlier call.
        host.settle();
        // Ends the current token's session on the backend, so the refresh is refused and the app
        // returns to InitialScreen with the security toast.
        host.backend.state.logout(Application.getAccessToken());
        host.started().clear();
        host.launch();
        host.next(HomeScreen.class);
        host.next(InitialScreen.class);
        assertEquals("Tu sesi\u00f3n ha sido cerrada por seguridad.", ShadowToast.getTextOfLatestToast());
        assertNull(Application.getInstance().getLoggedUser());
    }

    @Test
    public void homeResumeRefreshesTheStoredCompany() {
        HomeScreen home = host.home("employee");
        SplashScreen splash = host.next(SplashScreen.class);
        // Splash must be finished before the company is renamed, so only the resume can bring the
        // new name.
        AppHost.waitUntil(splash::isFinishing);
        host.backend.state.byId("companies", 1).put("name", "Demo Retail Norte");
        // Returning to Home from the splash resumes Home, which reloads the company into
        // AppPreferences.
        host.returnTo(home, splash);
        AppHost.waitUntil(() -> "Demo Retail Norte".equals(AppPreferences.get().getCompany().getName()));
    }
}
