/*
 * Launches the app with no logged-in user and checks that InitialScreen comes first and then hands
 * over to SelectCompanyScreen. The route is printed to standard output.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertTrue;

import com.ke.retailheroes.ui.login.InitialScreen;
import com.ke.retailheroes.ui.login.SelectCompanyScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher, with no user logged in, goes through the version check to company selection. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void launcherLandsOnSelectCompanyWithNoUser() {
        // launch returns the first activity started.
        assertTrue(host.launch() instanceof InitialScreen);
        SelectCompanyScreen screen = host.next(SelectCompanyScreen.class);
        System.out.println("Started: InitialScreen -> " + screen.getClass().getSimpleName());
    }
}
