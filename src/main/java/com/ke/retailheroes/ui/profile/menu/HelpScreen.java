package com.ke.retailheroes.ui.profile.menu;

import android.os.Bundle;
import android.view.View;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.general.WebViewScreen;

/**
 * WebViewScreen preset for the help center, shown non-fullscreen with its top bar hidden.
 */
public class HelpScreen extends WebViewScreen {
    protected HelpController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the URL and title are in the params when the base class
        // reads them.
        controller = new HelpController(this);

        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.colorAccentDarkStatusBar);
        findViewById(R.id.bar_top).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        controller.onDestroy();
        controller = null;
    }

    @Override
    protected boolean isFullscreen() {
        return false;
    }
}
