package com.ke.retailheroes.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.util.os.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Holds its screen weakly so the controller does not keep a destroyed activity alive. getScreen()
 * returns null once the screen is collected or onDestroy() has run.
 */
public abstract class BaseController<T extends BaseScreen> {

    public static final String BUNDLE_PARAM = "bundle";

    public WeakReference<T> screen;

    public T getScreen() {
        return screen.get();
    }

    /**
     * Registers on the event bus, and onDestroy() unregisters it.
     */
    public BaseController(T screen) {
        this.screen = new WeakReference<T>(screen);
        Application.getEventBus().register(this);
    }

    /**
     * With this constructor, screen stays null and getScreen() throws.
     */
    public BaseController() {
    }

    public void onDestroy() {
        Application.getEventBus().unregister(this);

        if (screen != null) {
            screen.clear();
        }
    }

    /**
     * Validates a string to ensure it is not empty and in case it is it tries to
     * call the specified method with the passed stringErrorMsg or showsToast it
     * otherwise.
     * You should obviously be sure the method to invoke exists.
     * The target method must accept a String that it will be passed stringErrorMsg.
     *
     * @param baseScreen     the base screen where to invoke the method or show toast
     * @param stringToTest   the string to test for empty
     * @param displayMethod  the name of the method where to pass the error
     * @param stringErrorMsg the set error message
     * @return true if it is not empty otherwise false
     */
    public static boolean validateNonEmpty(BaseScreen baseScreen, String stringToTest, String displayMethod, String stringErrorMsg) {
        // Any reflection failure falls back to a toast: no public one-String method of that name,
        // or an exception inside it. The result is false either way.
        if (stringToTest == null || stringToTest.isEmpty()) {
            try {
                Class[] parameterTypes = {String.class};
                Method method = baseScreen.getClass().getMethod(displayMethod, parameterTypes);
                method.invoke(baseScreen, stringErrorMsg);
            } catch (Exception e) {
                Log.w(LogUtils.tag(baseScreen), "Trying to call inexistent method: " + displayMethod);
                baseScreen.showToast(stringErrorMsg);
            }
            return false;
        }
        return true;
    }

    public static boolean validateNonZero(BaseScreen baseScreen, long value, String stringError) {
        if (value == 0) {
            baseScreen.showToast(stringError);
            return false;
        }
        return true;
    }

    public static void showScreen(AppCompatActivity sourceActivity, Class<?> screenToStart, Bundle bundle) {
        // Uses no flags and 9736 as request code.
        showScreen(sourceActivity, screenToStart, bundle, 0, 9736);
    }

    public static void showScreen(AppCompatActivity sourceActivity, Class<?> screenToStart, Bundle bundle, int flags) {
        // An activity passes the activity check, so this starts for a result with code 9736.
        showScreen(sourceActivity, screenToStart, bundle, flags, 9736);
    }

    public static void showScreen(Fragment sourcefrag, Context sourceActivity, Class<?> screenToStart, Bundle bundle, int flags, int requestcode) {
        if (screenToStart == null) {
            return;
        }
        Intent intent = new Intent(sourceActivity, screenToStart);
        intent.putExtra(BUNDLE_PARAM, bundle);
        // Marks the caller with an extra of value 0. For package "p" and fragment class "Foo", the
        // extra name is "p.Foo".
        String nameExtra = sourceActivity.getPackageName() + "." + sourcefrag.getClass().getSimpleName();
        intent.putExtra(nameExtra, 0);
        intent.setFlags(flags);
        // Always starts for a result, even when requestcode is 0.
        sourcefrag.startActivityForResult(intent, requestcode);

    }

    public static void showScreen(Fragment sourcefrag, Class<?> screenToStart, Bundle bundle, int flags, int requestcode) {
        if (screenToStart == null) {
            return;
        }
        // The fragment must be attached, since getActivity() supplies the context.
        Intent intent = new Intent(sourcefrag.getActivity(), screenToStart);
        intent.putExtra(BUNDLE_PARAM, bundle);
        intent.setFlags(flags);

        String nameExtra = sourcefrag.getActivity().getPackageName() + "." + sourcefrag.getClass().getSimpleName();
        intent.putExtra(nameExtra, 0);
        if (requestcode == 0) {
            sourcefrag.startActivity(intent);
        } else {
            sourcefrag.startActivityForResult(intent, requestcode);
        }
    }

    public static void showScreen(Context context, Class<?> screenToStart, Bundle bundle, int flags, int resultcode) {
        if (screenToStart == null) {
            return;
        }
        Intent intent = new Intent(context, screenToStart);
        intent.putExtra(BUNDLE_PARAM, bundle);
        intent.setFlags(flags);
        String nameExtra = context.getPackageName() + "." + context.getClass().getSimpleName();
        intent.putExtra(nameExtra, 0);

        // A code of 0 starts without a result. A nonzero code needs an AppCompatActivity,
        // otherwise only an error is logged and nothing starts.
        if (resultcode == 0) {
            context.startActivity(intent);
        } else {
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).startActivityForResult(intent, resultcode);
            } else {
                Log.e(context.getClass().getName(), "Trying to start activity for result from context that is no activity");
            }
        }
    }

    public static void showScreen(Context context, Class<?> screenToStart, Bundle bundle, int flags) {
        if (screenToStart == null) {
            return;
        }
        Intent intent = new Intent(context, screenToStart);
        intent.putExtra(BUNDLE_PARAM, bundle);
        intent.setFlags(flags);
        String nameExtra = context.getPackageName() + "." + context.getClass().getSimpleName();
        intent.putExtra(nameExtra, 0);
        context.startActivity(intent);
    }

    public static void showScreen(Context context, Class<?> screenToStart) {
        showScreen(context, screenToStart, null);
    }

    public static void showScreen(Context context, Class<?> screenToStart, Bundle bundle) {
        showScreen(context, screenToStart, bundle, 0);
    }

}
