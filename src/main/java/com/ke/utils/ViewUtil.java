/*
 * Installs a toolbar as the activity's action bar, hides the bar's own title and shows the given
 * title in a separate text view.
 */
package com.ke.utils;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ViewUtil
{
    public static void setSupportToolbar(AppCompatActivity activity, Toolbar toolbar, TextView textView, String title, boolean homeAsUpEnabled)
    {
        activity.setSupportActionBar(toolbar);
        // The action bar is read only after setSupportActionBar, so both calls act on the toolbar
        // just installed.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        textView.setText(title);

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUpEnabled);
    }
}
