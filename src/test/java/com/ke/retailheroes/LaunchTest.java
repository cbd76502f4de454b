/*
 * Tests the launcher's routes. A logged user goes straight to Home and registers a session and the
 * push device. A raised latest_vcode shows an update prompt that can be skipped, and a raised
 * min_vcode shows one that can't. setUp grants no permissions; only the first test grants them
 * itself.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.ui.general.UpdateAppScreen;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.login.InitialController;
import com.ke.retailheroes.ui.login.SelectCompanyScreen;
import com.ke.retailheroes.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The launcher's routes for a logged user and through the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void loggedUserStartsAtHomeAndRegistersSessionAndDevice() {
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
        // The push token is set before Home opens, so the device registration sends it.
        AppHost.pushToken("fcm-token-1");
        host.home("employee");
        Map<String, Object> user = host.backend.state.byId("users", 1);
        // Waits until the backend holds a device map whose token is "fcm-token-1".
        AppHost.waitUntil(() -> user.get("device") instanceof Map && "fcm-token-1".equals(((Map<?, ?>) user.get("device")).get("token")));
        // Clears the session mark and the started screens so that only the relaunch can restore
        // them.
        user.remove("last_session");
        host.started().clear();
        // A new process: the version is checked again.
        InitialController.didConsultAppVersion = false;
        host.launch();
        host.next(HomeScreen.class);
        AppHost.waitUntil(() -> user.containsKey("last_session"));
        assertEquals("employee", Application.getInstance().getLoggedUser().getUsername());
    }

    @Test
    public void optionalUpdateCanBeSkipped() {
        // Raising latest_vcode makes the launcher open UpdateAppScreen with a skip button.
        host.backend.state.map("app").put("latest_vcode", 2L);
        Activity initial = host.launch();
        UpdateAppScreen update = host.next(UpdateAppScreen.class);
        update.findViewById(R.id.btn_skip).performClick();
        // The assert messages describe the failing case: returnTo must report true, and no further
        // screen may follow SelectCompanyScreen.
        assertTrue("the app closed on skip", host.returnTo(initial, update));
        host.next(SelectCompanyScreen.class);
        assertTrue("a second screen opened", host.started().isEmpty());
    }

    @Test
    public void forcedUpdateCannotBeSkipped() {
        // Raising min_vcode instead hides the skip button, and back does not finish the screen.
        host.backend.state.map("app").put("min_vcode", 2L);
        host.launch();
        UpdateAppScreen update = host.next(UpdateAppScreen.class);
        assertEquals(View.INVISIBLE, update.findViewById(R.id.btn_skip).getVisibility());
        update.onBackPressed();
        assertFalse(update.isFinishing());
    }
}
