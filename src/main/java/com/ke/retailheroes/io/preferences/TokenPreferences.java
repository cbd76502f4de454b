/*
 * Stores the refresh token in its own SecurePreferences file through a lazily created singleton
 * that is built from the Application instance. putRefreshToken writes the token and
 * getRefreshToken reads it back.
 */
package com.ke.retailheroes.io.preferences;

import android.content.Context;

import com.ke.retailheroes.appdelegate.Application;
import com.securepreferences.SecurePreferences;

public class TokenPreferences extends SecurePreferences {
    // Properties and constructor for TokenPreferences singleton.

    private static TokenPreferences prefs;

    public static TokenPreferences get() {
        if (prefs == null) {
            prefs = new TokenPreferences(Application.getInstance());
        }
        return prefs;
    }

    private TokenPreferences(Context context) {
        super(context, "T0KEN", "token.xml");
    }

    // Methods to update and get the refresh token.

    public void putRefreshToken(String refreshToken) {
        SecurePreferences.Editor edit = edit();
        edit.putString("refresh", refreshToken);
        // apply() saves asynchronously, so a read that follows right after still sees the new
        // token.
        edit.apply();
    }

    public String getRefreshToken() {
        // Returns null when no token has been stored.
        return getString("refresh", null);
    }
}
