/*
 * Fills the about screen with the OS level, the version name and code and the saved dev host. It
 * counts taps on the version code to reveal a developer section. On stop it saves the edited dev
 * URL to preferences and to Operation.LOCAL_URL. The screen is held weakly, and onDestroy clears
 * that reference.
 */
package com.ke.retailheroes.ui.profile.menu;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.preferences.AppPreferences;
import com.ke.retailheroes.ui.base.BaseController;

import java.lang.ref.WeakReference;

public class AboutController extends BaseController{
    WeakReference<AboutScreen> screen;
    /**
     * Taps left before developer mode is shown.
     */
    private int stepsToDeveloper = 20;

    public AboutController(AboutScreen screen){
        this.screen = new WeakReference<>(screen);
        String androidBuild = "Android."+Build.VERSION.SDK_INT;
        this.screen.get().setAndroidVersion(androidBuild);

        // When the package lookup fails, the version fields keep their layout text.
        try {
            PackageInfo pInfo = this.screen.get().getPackageManager().getPackageInfo(this.screen.get().getPackageName(), 0);
            this.screen.get().setVersionName(pInfo.versionName);
            // The suffix is "-LOCAL" when both flags are set, "-DEV" when only USE_DEV is set and
            // empty otherwise; for example, version code 42 with only USE_DEV shows as "42-DEV".
            this.screen.get().setVersionCode(pInfo.versionCode + (Operation.USE_DEV ? (Operation.USE_LOCAL_DEV ? "-LOCAL" : "-DEV") : ""));
        } catch (PackageManager.NameNotFoundException e) {
            // Nothing
        }

        String loadedDev = AppPreferences.get().getDevHost();
        this.screen.get().setDevUrl(loadedDev);
    }

    protected void onStop(){
        String currDevUrl = screen.get().getDevUrl();
        AppPreferences pref = AppPreferences.get();

        if (!currDevUrl.isEmpty()){
            if (!currDevUrl.contains("https://") && !currDevUrl.contains("http://")){
                pref.putDevHost("http://"+currDevUrl);
            }else{
                pref.putDevHost(currDevUrl);
            }
        }
        else {
            pref.putDevHost(null);
        }
        Operation.LOCAL_URL = pref.getDevHost();
    }

    @Override
    public void onDestroy() {
        // Clean all pointers
        screen.clear();
    }

    /**
     * The counter stops at 0, and every tap after that calls setDeveloperMode again. Starting from
     * 20, the 15th tap leaves 5 and shows the first remaining-steps toast, and the 20th tap leaves
     * 0 and reveals developer mode.
     */
    protected void onClickDeveloperHint(){
        if (stepsToDeveloper > 0)
            stepsToDeveloper--;
        if (stepsToDeveloper == 0)
            screen.get().setDeveloperMode();
        else if (stepsToDeveloper < 6)
            screen.get().setDeveloperAlertSteps(stepsToDeveloper);
    }

}
