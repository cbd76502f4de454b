/*
 * Shows and hides a slide-up menu of video creation options inside a given layout, and opens the
 * matching creation screen when an option is tapped. bind() attaches click listeners to four
 * option views and a close view, and a gesture detector on the layout so that a vertical fling
 * toggles the menu through switchCameraMenu(). Toggling slides the inner lyt_menus panel and fades
 * the whole layout at the same time. On opening, permission rules are applied to the options, and
 * an onboarding tooltip is shown once while the tutorial counter is 0. Each option builds a Bundle
 * and passes it to BaseController.showScreen, then closes the menu.
 */
package com.ke.retailheroes.ui.produce;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.ke.retailheroes.R;
import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.model.user.TutorialState;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.announcement.CreateAnnouncementScreen;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.corporatemessages.CorpVideoCreateScreen;
import com.ke.retailheroes.ui.recorder.EnterTitleScreen;
import com.ke.retailheroes.ui.tofi.TofiCreateScreen;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.OnBoardingUtils.ToolTipShowCaseBuilder;

import java.lang.ref.WeakReference;

public class RecordVideoMenuHolder {

    private GestureDetector mGestureDetector;


    /**
     * Held weakly, so the menu does not keep the activity alive. Once the activity has been
     * collected, get() returns null, and that null is what the option handlers pass to
     * BaseController.showScreen.
     */
    private WeakReference<Activity> mActivity;

    // Menu options
    private View mVideoMenuOption_Announcement;
    private View mVideoMenuOption_CorpVideo;
    private View mVideoMenuOption_Idea;
    private View mVideoMenuOption_Tofi;
    private ImageView mVideoMenuOption_Close;
    private View mLayout;


    /**
     * Copy of the tutorial counter read in the constructor. 0 means the recording tooltip has not
     * been shown yet. It is set to 1 right after the tooltip appears, so later openings of this
     * menu skip it.
     */
    private int introTipRecord = 0;

    private ToolTipShowCaseBuilder builder;
    private TutorialState state;

    /**
     * A user must be logged in when the holder is built, because the tutorial state is read from
     * that user here. bind() runs last, so the option views and listeners are ready as soon as the
     * holder exists.
     */
    public RecordVideoMenuHolder(Activity activity, View layout) {
        mActivity = new WeakReference<>(activity);
        mLayout = layout;

        builder = new ToolTipShowCaseBuilder(activity);
        state = Application.getInstance().getLoggedUser().getTutorialStateObj();
        introTipRecord = state.getMyVideosMenuEmployee();

        bind();
    }

    /**
     * Looks up the option views inside the given layout, so each of these ids must exist there or
     * the setOnClickListener calls below fail on a null view. Calling this again replaces the
     * listeners and the gesture detector rather than adding more.
     */
    public void bind() {

        // Video type options
        mVideoMenuOption_Announcement = mLayout.findViewById(R.id.record_options_menu_announcement);
        mVideoMenuOption_CorpVideo = mLayout.findViewById(R.id.record_options_menu_corpvideo);
        mVideoMenuOption_Idea = mLayout.findViewById(R.id.record_options_menu_idea);
        mVideoMenuOption_Tofi = mLayout.findViewById(R.id.record_options_menu_tofi);
        mVideoMenuOption_Close = (ImageView) mLayout.findViewById(R.id.record_options_menu_close);

        // Each option opens its screen first and then closes the menu. hideMenu only animates
        // while the layout is still visible.
        mVideoMenuOption_Announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUploadAnnouncement(v);
                hideMenu();
            }
        });

        mVideoMenuOption_CorpVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUploadCorporateMessage(v);
                hideMenu();
            }
        });

        mVideoMenuOption_Idea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUploadYouIdea(v);
                hideMenu();
            }
        });

        mVideoMenuOption_Tofi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNewTofi(v);
                hideMenu();
            }
        });

        mVideoMenuOption_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the popup
                Analytics.logEvent(mLayout.getContext(), AnalyticsEvent.BACK_NEW_VIDEO_MENU, null);
                hideMenu();
            }
        });

        // customGestureDetector is already set when this runs from the constructor, because field
        // initialisers execute before the constructor body.
        mGestureDetector = new GestureDetector(mLayout.getContext(), customGestureDetector);

        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning true consumes every touch on the menu layout. Taps on it never reach
                // views underneath, and the detector sees the whole down, move and up sequence it
                // needs to report a fling.
                return true;
            }
        });
    }

    GestureDetector.OnGestureListener customGestureDetector = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX,
                               float velocityY) {
            // Only mostly vertical flings act; a horizontal right-to-left fling just prints. For
            // example, a fling starting at y=200 and ending at y=600 starts higher on screen than
            // it ends, so it toggles the menu, while the reverse does nothing.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (motionEvent1.getX() > motionEvent2.getX()) {
                    System.out.println("right to left");
                }


            } else if (motionEvent1.getY() < motionEvent2.getY()) {
                System.out.println("down to up");
                switchCameraMenu();
            }
            return true;
        }


    };


    /**
     * Toggles rather than opens: a GONE layout is shown, and any other visibility is treated as
     * shown and gets hidden. Nothing happens when there is no layout or when
     * Permissions.canCreateNewVideo() is false, and in that second case a visible menu is not
     * closed here either.
     */
    public void switchCameraMenu() {
        if (mLayout == null) {
            return;
        }

        if (!Permissions.canCreateNewVideo() ) {
            return;
        }

        // The inner panel slides while the whole layout fades, so both animations are started
        // together in each branch.
        final View imgChangeCam = mLayout.findViewById(R.id.lyt_menus);

        if (mLayout.getVisibility() == View.GONE) {
            // Permission rules are reapplied to the four options on every opening, so a change in
            // the user's rights shows up the next time the menu appears.
            Permissions.createAnnouncement(mVideoMenuOption_Announcement);
            Permissions.createCorpVideo(mVideoMenuOption_CorpVideo);
            Permissions.createNewVideo(mVideoMenuOption_Idea);
            Permissions.createTofi(mVideoMenuOption_Tofi);

            // Brings the panel back to its resting position, undoing the translationY set when the
            // menu was last hidden.
            ViewCompat.animate(imgChangeCam).translationY(0)
                    .setDuration(300).setStartDelay(50).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(View view) {
                    super.onAnimationStart(view);
                }
            });
            ViewCompat.animate(mLayout).alpha(1).setDuration(200)
                    .setStartDelay(50).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(View view) {
                    // Visibility changes only when the fade actually starts, after the 50 ms
                    // delay. The alpha is also set to 0 at that point.
                    mLayout.setVisibility(View.VISIBLE);
                    mLayout.setAlpha(0f);
                }

                @Override
                public void onAnimationEnd(View view) {
                    // The tooltip waits until the menu has finished fading in, and appears only
                    // while the counter is still 0.
                    if (introTipRecord == 0) {
                        String text = mLayout.getResources().getString(R.string.onboarding_introtip_record);
                        builder
                                .description(text)
                                .backgroundColor(ContextCompat.getColor(view.getContext(), R.color.colorGrayNotificattion))
                                .image(ContextCompat.getDrawable(view.getContext(),
                                        R.drawable.into_app_icon))
                                .descriptionTextSize(16)
                                .setBlurView(true)
                                .setBeatAnimation(false)
                                .closeAction(true);

                        builder.show();

                        introTipRecord = 1;
                        // Also records the shown tooltip in the logged user's tutorial state, next
                        // to the local flag.
                        state.setMyVideosMenuEmployee(1);
                    }
                }
            });

        } else {
            // Slides the panel down by the full layout height. For an 800 px tall menu it moves by
            // 800 px, which takes it off the bottom of the layout.
            ViewCompat.animate(imgChangeCam).translationY(mLayout.getHeight())
                    .setDuration(300).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    super.onAnimationEnd(view);
                }
            });
            ViewCompat.animate(mLayout).alpha(0).setDuration(200)
                    .setStartDelay(50).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    // The layout stays visible and touchable until the fade ends. Only then is it
                    // set to GONE, which is the state the next toggle checks before deciding to
                    // open.
                    mLayout.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Close-only wrapper: unlike switchCameraMenu, it never opens a hidden menu.
     */
    public void hideMenu() {
        if (mLayout != null && mLayout.getVisibility() == View.VISIBLE) {
            switchCameraMenu();
        }
    }

    /**
     * Counts only VISIBLE as open, and a missing layout is reported as closed.
     */
    public boolean isOpen() {
        return mLayout != null && mLayout.getVisibility() == View.VISIBLE;
    }


    /**
     * Opens the screen for creating an announcement
     */
    private void onClickUploadAnnouncement(View v) {

        Bundle bundle = new Bundle();
        // CAME_FROM is 1 for every option launched from this menu. The last int passed to
        // showScreen is different for each option.
        bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_NEW_ANNOUNCEMENT);
        bundle.putInt("CAME_FROM", 1);
        BaseController.showScreen(mActivity.get(), CreateAnnouncementScreen.class, bundle, 0, 20);

    }

    /**
     * Opens the screen for creating a corporate video
     */
    private void onClickUploadCorporateMessage(View v) {

        Bundle bundle = new Bundle();
        bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_NEW_CORPORATE_MESSAGE);
        bundle.putInt("CAME_FROM", 1);
        BaseController.showScreen(mActivity.get(), CorpVideoCreateScreen.class, bundle, 0, 30);

    }

    /**
     * Opens the title screen for uploading an idea
     */
    private void onClickUploadYouIdea(View v) {

        Bundle bundle = new Bundle();
        bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_NEW_GENERAL_VIDEO);
        bundle.putInt("CAME_FROM", 1);
        // The idea flow goes through the title screen, so it also receives the title text, the bar
        // background drawable id and the reference type "idea".
        bundle.putString("SCREEN_TITLE", mLayout.getResources().getString(R.string.welcome_ideas));
        bundle.putInt("BAR_COLOR", R.drawable.bkg_title_idea);
        bundle.putString("REFERENCE_TYPE", "idea");
        BaseController.showScreen(mActivity.get(), EnterTitleScreen.class, bundle, 0, 10);
    }

    /**
     * Opens the screen for creating a new Tofi
     */
    private void onClickNewTofi(View v) {

        // Unlike the other options, no purpose or origin is passed: the Tofi screen gets an empty
        // bundle.
        Bundle bundle = new Bundle();

        BaseController.showScreen(mActivity.get(), TofiCreateScreen.class, bundle, 0, 40);
    }

}
