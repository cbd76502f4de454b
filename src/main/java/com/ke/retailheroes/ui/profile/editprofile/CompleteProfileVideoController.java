/*
 * Controller for the profile video step, where skipping simply closes the screen without opening
 * any further screen.
 */
package com.ke.retailheroes.ui.profile.editprofile;

import com.ke.retailheroes.ui.base.BaseController;

public class CompleteProfileVideoController extends BaseController<CompleteProfileVideoScreen> {

    public String imageUrl;

    public CompleteProfileVideoController(CompleteProfileVideoScreen screen) {
        super(screen);
    }

    public void skipToNext() {
        getScreen().finish();
    }
}
