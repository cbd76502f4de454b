/*
 * Checks how Operation builds endpoint URLs from three static switches: LOCAL_URL, USE_DEV and
 * USE_LOCAL_DEV. Because the switches are static and shared, resetFlags restores them after each
 * test.
 */
package com.ke.retailheroes.io;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application keeps the app's own application class from starting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OperationTest {

    @After
    public void resetFlags() {
        Operation.LOCAL_URL = null;
        Operation.USE_DEV = false;
        Operation.USE_LOCAL_DEV = false;
    }

    @Test
    public void localUrlWinsOverDevFlagsAndKeepsTheDevPath() {
        Operation.USE_DEV = true;
        Operation.USE_LOCAL_DEV = true;
        // LOCAL_URL takes precedence over both dev flags while the endpoint path is kept
        // unchanged.
        Operation.LOCAL_URL = "http://127.0.0.1:8080";
        assertEquals("http://127.0.0.1:8080/company/api/get/", Operation.GET_COMPANY_INFO.getUrl());
    }

    @Test
    public void localDevNeedsDevAndOtherwiseProductionIsUsed() {
        // USE_LOCAL_DEV without USE_DEV still gives the production host.
        Operation.USE_LOCAL_DEV = true;
        assertEquals("https://api.backend.example/user/api/login", Operation.LOGIN.getUrl());
        Operation.USE_DEV = true;
        assertEquals(Operation.DEV_LOCAL_HOST + "/user/api/login", Operation.LOGIN.getUrl());
        // USE_DEV alone selects the dev host.
        Operation.USE_LOCAL_DEV = false;
        assertEquals("https://dev.api.backend.example/user/api/login", Operation.LOGIN.getUrl());
    }
}
