/*
 * Prepares the help center web view. Before WebViewScreen reads its parameters, the constructor
 * writes the URL, a JavaScript flag and a title into the caller's intent params. The URL is a
 * fixed base plus query parameters describing the platform, device, OS level, app version and
 * logged user.
 */
package com.ke.retailheroes.ui.profile.menu;

import android.net.Uri;
import android.os.Build;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.util.os.AndroidUtils;
import com.ke.retailheroes.util.os.Tools;

public class HelpController extends BaseController<HelpScreen>{
    public HelpController(HelpScreen caller) {
        super(caller);

        // Writes into the screen's own params, so it has to run before HelpScreen calls
        // super.onCreate.
        caller.getIntentParams().putString("URL", generateHelpUrl());
        caller.getIntentParams().putBoolean("PARAM_WEBVIEW_USE_JAVASCRIPT", true);
        caller.getIntentParams().putString("TITLE", caller.getString(R.string.menu_help_center));
    }

    public String generateHelpUrl() {
        // appendQueryParameter percent-encodes each value, so characters such as "@" or "+" in the
        // email reach the page intact.
        Uri.Builder builder = Uri.parse("https://help.example/").buildUpon();
        User loggedUser = Application.getInstance().getLoggedUser();

        builder.appendQueryParameter("platform", "AND");
        builder.appendQueryParameter("isTablet", Boolean.toString(Tools.isTabletDevice()));
        builder.appendQueryParameter("model", Build.MODEL);
        builder.appendQueryParameter("manufacturer", Build.MANUFACTURER);
        builder.appendQueryParameter("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        builder.appendQueryParameter("vcode", String.valueOf(AndroidUtils.getAppVersionCode(Application.getInstance())));
        builder.appendQueryParameter("email", loggedUser.getEmail());
        builder.appendQueryParameter("userId", String.valueOf(loggedUser.getId()));
        builder.appendQueryParameter("companyId", String.valueOf(loggedUser.getCompanyId()));
        return builder.build().toString();
    }
}
