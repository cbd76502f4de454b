/*
 * Reads the force_update intent flag once at construction, defaulting to false, and allows the
 * window to close only when that flag is false.
 */
package com.ke.retailheroes.ui.general;

import com.ke.retailheroes.ui.base.BaseController;

public class UpdateAppScreenController extends BaseController<UpdateAppScreen> {

    private boolean forceUpdate;

    public UpdateAppScreenController(UpdateAppScreen baseScreen) {
        super(baseScreen);
        forceUpdate = baseScreen.getIntentParams().getBoolean("force_update", false);
    }

    public boolean canCloseWindow() {
        return !forceUpdate;
    }

}
