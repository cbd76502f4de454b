/*
 * Shared base for screens that extend it. onCreate builds one non-cancelable progress dialog that
 * every show and hide waiting-message method reuses, and setContentView pads the view with id
 * bar_top by the status-bar height. Each resume reports the screen name and a resume count to
 * analytics. A static pending badge set through setIsNotification is shown once by the next screen
 * whose onCreate runs, and is then cleared. The RESULT_CLOSE_ALL result code makes each receiving
 * screen set the same result and finish, so a stack of these screens unwinds one by one.
 */
package com.ke.retailheroes.ui.base;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.R;
import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.analytics.AnalyticsParam;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.Badge;
import com.ke.retailheroes.ui.dialogs.badge.BadgeDialogFragment;
import com.ke.retailheroes.util.os.LogUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseScreen extends AppCompatActivity {

    // integers
    private int screenView = 0;
    /**
     * onActivityResult hands this code back up unchanged while finishing, so the close passes
     * through each calling screen that extends this class.
     */
    public static final int RESULT_CLOSE_ALL = 9736;

    // instances
    private ProgressDialog mProgressDialog;

    // booleans
    private boolean isOnForeground;

    /**
     * Static, so it is shared by all instances: any code can set it, and the next screen created
     * consumes it in showNotification.
     */
    private static Badge newBadge;

    // activity life cycle methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The waiting-message methods use this dialog without a null check, so they may only be
        // called after onCreate has run.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.app_name));
        mProgressDialog.setCancelable(false);

        // Runs at creation, so a badge queued while another screen was active appears on the next
        // screen opened.
        showNotification();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The single-argument form always asks for the fullscreen layout flag.
        setContentView(layoutResID, true);
    }

    public void setContentView(int layoutResID, boolean statusbar) {
        super.setContentView(layoutResID);
        if (statusbar) {
            Window w = getWindow();
            // With this flag the content draws under the status bar, which is why bar_top is
            // pushed down next.
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        View tops = findViewById(R.id.bar_top);
        if (tops != null) {
            // The status-bar height is added to the existing top padding, even when statusbar is
            // false. For example, 8 px of padding and a 24 px status bar give 32 px.
            tops.setPadding(tops.getPaddingLeft(), tops.getPaddingTop() + getStatusBarHeight(),
                    tops.getPaddingRight(), tops.getPaddingBottom());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so view inflation goes through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onStart() {
        super.onStart();
        // This stays true from onStart until onStop, so it also covers the paused but visible
        // state.
        isOnForeground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Counts resumes of this instance only. The first resume logs 1, and coming back from
        // another screen logs 2.
        screenView++;

        Log.i("Analytics", "Setting screen name: " + LogUtils.tag(this));
        Application.getInstance().getDefaultTracker().setScreenName(LogUtils.tag(this));

        Bundle bundle = new Bundle();
        bundle.putInt(AnalyticsParam.SCREEN_VIEW.name(), getScreenViews());
        Analytics.logEvent(this, AnalyticsEvent.OPEN, bundle);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name. An identifier of 0 means it was not found, and
        // the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Change the color of the status bar in devices with Lollipop (android 5) or newer
     *
     * @param color The new color of the status bar
     */
    protected void setStatusBarColor(int color) {
        // The argument is a color resource id, resolved by ContextCompat.getColor. Below API 21
        // nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, color));
        }
    }

    /**
     * Removes the <b>ActionBar</b>.
     */
    protected void hideActionBar() {
        // requestFeature must be called before setContentView, or the platform throws. Any
        // exception from hiding the bar, such as a null support action bar, is swallowed.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        try {
            //noinspection ConstantConditions
            getSupportActionBar().hide();
        } catch (Exception e0) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnForeground = false;
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps a still-showing dialog from outliving its window when the
        // activity is destroyed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * This class never calls it, but each concrete subclass must implement it.
     */
    protected abstract void bindViews();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CLOSE_ALL) {
            this.setResult(RESULT_CLOSE_ALL);
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // custom methods

    public Bundle getIntentParams() {
        Intent intent = getIntent();
        // Extras are expected in a nested Bundle under the key "bundle". An empty Bundle comes
        // back when it is absent, so callers need not check for null.
        Bundle b = intent.getBundleExtra("bundle");
        if (b == null) {
            b = new Bundle();
        }
        return b;
    }

    public int getScreenViews() {
        return this.screenView;
    }

    public void hideKeyboard() {

        // custom solution - add this to the methods which should hide the keyboard
        View view = this.getCurrentFocus();
        // With no focused view, the keyboard is left alone.
        if (view != null) {
            Log.d("BaseScreen", "hide keyboard");
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }

    }

    public void hideWaitingMessage() {
        Log.d("BaseScreen", "Hide Waiting message");
        // Both hide variants dismiss the one shared dialog, so hiding for any event closes it for
        // every event that showed it.
        mProgressDialog.dismiss();
    }

    public void hideWaitingMessageForEvent(UIEvent event) {
        Log.d("BaseScreen", "Hide Waiting message for event : " + event);
        mProgressDialog.dismiss();
    }

    public boolean isOnForeground() {
        return isOnForeground;
    }

    public void showWaitingMessage() {
        Log.d("BaseScreen", "Show Waiting message");
        // The check keeps repeated calls from showing the same dialog twice.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void showWaitingMessageForEvent(final UIEvent event) {
        Log.d("BaseScreen", "Show Waiting message for event : " + event);
        // The event is only logged. The dialog and its behavior match showWaitingMessage.
        if (mProgressDialog.isShowing()) return;
        mProgressDialog.show();
    }

    public void showToast(final String s) {
        // Posting to the UI thread lets callers ask for a toast from background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseScreen.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(final int aIdResource) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseScreen.this, aIdResource, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showErrorMessage(String aMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null or empty message falls back to the connection-error string.
        builder.setMessage(aMessage == null || aMessage.isEmpty() ? this.getString(R.string.alert_message_connectionError) : aMessage);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showErrorMessage(int aIdResource) {
        // An empty string resource also ends up with the connection-error fallback.
        this.showErrorMessage(this.getString(aIdResource));
    }

    public void showMessage(String aMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Unlike showErrorMessage, no fallback is applied here.
        builder.setMessage(aMessage);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    public void showNewMessage(String title, String description, String positiveBtnMessage) {
        // The app's own dialog class, not the androidx AlertDialog imported above. Its single
        // option only dismisses it.
        final com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog dialog =
                new com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog(this);
        dialog.setTitle(title);
        dialog.setDescription(description);
        dialog.setOptionOne(positiveBtnMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public String getLogTag() {
        return LogUtils.tag(this);
    }


    // analytics

    public void analyticsLogOpenActivity() {
    }

    public void analyticsLogOnClick(String aActivity) {
        Analytics.analyticsLogOnClick(this, aActivity);
    }

    public void analyticsLogLogIn() {
        Analytics.analyticsLogLogIn(this);
    }

    public void analyticsLogCloseActivity() {
        Analytics.analyticsLogCloseActivity(this);
    }

    // form fields methods

    public static String getStringValue(EditText editText) {
        // Returns the text exactly as typed, without trimming.
        return editText.getText().toString();
    }


    protected void showNotification() {
        // The badge goes to the fragment under the key "BADGE" with tag "badge". It is then
        // cleared, so it shows only once.
        if (newBadge != null) {
            FragmentManager fm = getSupportFragmentManager();
            DialogFragment badgeFragment = BadgeDialogFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BADGE", newBadge);
            badgeFragment.setArguments(bundle);
            badgeFragment.show(fm, "badge");
            newBadge = null;
        }
    }

    public static void setIsNotification(Badge badge) {
        // Queues the badge for the next screen created. Passing null cancels a pending badge.
        newBadge = badge;
    }


    // animations

    public void slideInActivityRightToLeft() {
        // Overrides the transition of the most recent startActivity or finish, so call it right
        // after one of them.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void slideInActivityLeftToRight() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }


    // actions

    public void onClickClose(View v) {
        // Takes a View so it can serve as an onClick handler in a layout. The keyboard is hidden
        // before the screen finishes.
        hideKeyboard();
        finish();
    }


    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes the list limit. Services are matched by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
