package com.ke.utils.keyboardheightprovider;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.ke.retailheroes.R;

/**
 * A zero-width, full-height popup that resizes with the soft keyboard. The gap between the screen
 * bottom and its visible frame gives the keyboard height.
 */
public class KeyboardHeightProvider extends PopupWindow {

    /**
     * constant value for the tag log
     */
    private static final String TAG = "sample_KeyboardHeightProvider";

    /**
     * keyboard height observer
     */
    private KeyboardHeightObserver observer;

    /**
     * cached landscape height of the keyboard, cached height of the keyboard
     * is depending on orientation of device. this value is in pixel
     *
     */
    private int keyboardLandscapeHeight = -1;

    /**
     * cached portrait height of the keyboard, cached height of the keyboard
     * is depending on orientation of device. this value is in pixel
     */
    private int keyboardPortraitHeight = -1;


    /**
     * the popup window root view
     */
    private View popupView;
    /**
     * the parent view
     */
    private View parentView;
    /**
     * this is the top most activity context
     */
    private Activity activity;

    public KeyboardHeightProvider(Activity activity){
        super(activity);
        this.activity = activity;

        // before everything we hide the popup itself
        this.setWidth(0);
        // Zero width keeps the popup invisible. Full height makes its visible frame follow the
        // window as the keyboard opens and closes.
        this.setHeight(LayoutParams.MATCH_PARENT);

        LayoutInflater inflator = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // parent of the top most activity
        this.parentView = activity.findViewById(android.R.id.content);

        // update the flags of the popup window
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The popup must take part in input method layout, or the resize never reaches its visible
        // frame.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // get root view from the popupwindow layout
        this.popupView = inflator.inflate(R.layout.popupwindow,null, false);

        // set the content view of popup
        setContentView(popupView);

        // register a global layout listener to handle layout changes on related activity
        this.popupView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener(){

                @Override
                public void onGlobalLayout() {
                    if (KeyboardHeightProvider.this.popupView != null) {
                        handleOnGlobalLayout();
                    }
                }
            }
        );

    }

    /**
     * Start the KeyboardHeightProvider. The popup is only shown once the parent view is attached to a window.
     */
    public void start() {

        // showAtLocation needs the parent's window token, so this does nothing until the parent is
        // attached; call again later if needed. The isShowing check prevents a second show.
        if (!isShowing() && this.parentView.getWindowToken() != null) {
            // A transparent background, so the popup draws nothing over the activity.
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(this.parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Close the keyboard height provider, this provider will not be used anymore.
     */
    public void close() {
        // Cleared before dismissing, so layout passes triggered by the dismiss notify no one.
        this.observer = null;
        dismiss();
    }

    /**
     * Set the keyboard height observer to this provider. The observer will be notified when the keyboard height has changed.
     * For example when the keyboard is opened or closed.
     *
     * @param observer The observer to be added to this provider.
     */
    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }


    /**
     * Get the screen orientation
     *
     * @return the screen orientation
     */
    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * Popup window itself is as big as the window of the Activity.
     * The keyboard can then be calculated by extracting the popup view bottom
     * from the activity window height.
     */
    private void handleOnGlobalLayout() {

        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        int orientation =  getScreenOrientation();
        // Both values are in pixels. For example, a screen 1920 high with a visible bottom of 1200
        // gives 720. A zero here means the keyboard is closed.
        int keyboardHeight = screenSize.y - rect.bottom;

        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(0, orientation);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            // The first non-zero height seen in each orientation becomes the reference and is
            // reported. Any later different height is reported as measured. For example, with 720
            // cached, 650 gives 650 and 720 gives 720.
            if (keyboardPortraitHeight == -1){
                keyboardPortraitHeight = keyboardHeight;
                notifyKeyboardHeightChanged(keyboardPortraitHeight, orientation);
            }else if (keyboardHeight != keyboardPortraitHeight) {
                notifyKeyboardHeightChanged(keyboardHeight, orientation);
            }else{
                notifyKeyboardHeightChanged(keyboardHeight, orientation);
            }

        } else {
            if (keyboardLandscapeHeight == -1){
                keyboardLandscapeHeight = keyboardHeight;
                notifyKeyboardHeightChanged(keyboardLandscapeHeight, orientation);
            }else if (keyboardHeight != keyboardLandscapeHeight) {
                notifyKeyboardHeightChanged(keyboardHeight, orientation);
            }else{
                notifyKeyboardHeightChanged(keyboardHeight, orientation);
            }

        }
    }

    /**
     * Propagate keyboard height changes to observers. Will not fire if the
     * observer is null.
     *
     * @param keyboardHeight	the height of the keyboard in pixels
     * @param orientation		the screen orientation
     */
    private void notifyKeyboardHeightChanged(int keyboardHeight, int orientation) {

        // The field is read once so the null check and the call use the same observer.
        KeyboardHeightObserver observer = this.observer;
        if (observer != null) {
            observer.onKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }

    public interface KeyboardHeightObserver{
        /**
         * Called when the keyboard height has changed, 0 means keyboard is closed,
         * >= 1 means keyboard is opened.
         *
         * @param height        The height of the keyboard in pixels
         * @param orientation   The orientation either: Configuration.ORIENTATION_PORTRAIT or Configuration.ORIENTATION_LANDSCAPE
         */
        void onKeyboardHeightChanged(int height, int orientation);
    }
}
