/*
 * Lists every trackable user action, each tied to a Category that becomes the tracker's event
 * category. Analytics reads getCategory and getAction, and joins the constant's name into Firebase
 * event names, so renaming a constant changes the names reported to both services; for example
 * CLIC_QUIZ reports category "Learn" and action "CLIC_QUIZ". Events in the Screen category, OPEN
 * and BACK, are sent to the tracker as screen views rather than as events.
 */
package com.ke.retailheroes.analytics;

public enum AnalyticsEvent {

    OPEN(Category.Screen),
    BACK(Category.Screen),

    OP_CALL(Category.Network),

    CLIC_NEW_VIDEO(Category.Produce),
    CLIC_NEW_VIDEO_GALLERY(Category.Produce),
    CLIC_NEW_VIDEO_CAMERA(Category.Produce),
    BACK_NEW_VIDEO_MENU(Category.Produce),
    CLIC_NO_ACCOUNT(Category.Account),
    CLIC_TERMS_AND_CONDITIONS(Category.Terms),
    CLIC_PRIVACY_POLICY(Category.Terms),
    CLIC_NEW_ANNOUNCEMENT(Category.Call),
    CLIC_ANNOUNCEMENT(Category.Call),
    CLIC_PLAY_ANNOUNCEMENT(Category.Call),
    CLIC_SEE_MORE_ANNOUNCEMENTS(Category.Call),
    DISPLAY_MORE_ANNOUNCEMENTS(Category.Call),
    CLIC_NEWEST_ITEMS(Category.Carousel),
    CLIC_LEARN(Category.Learn),
    CLIC_MY_PROFILE(Category.Account),
    PRINT_NEWEST(Category.Print),
    CLIC_TIPS(Category.Produce),
    CLIC_CLOSE_SESSION(Category.Account),
    CLIC_CHANGE_PASSWORD(Category.Account),
    CLIC_USER_VIDEO(Category.User),
    CLIC_RECORD(Category.Produce),
    CLIC_STOP(Category.Produce),
    CLIC_CHANGE_CAMERA(Category.Produce),
    CLIC_OK(Category.Produce),
    CLIC_PUBLISH(Category.Produce),
    CLIC_PATH(Category.Learn),
    CLIC_PATH_VIDEO(Category.Learn),
    CLIC_LESSON(Category.Learn),
    CLIC_VIEW_ANNOUNCEMENTS(Category.Call),
    CLIC_QUIZ(Category.Learn),
    PRINT_PATH(Category.Print),
    PRINT_LESSON(Category.Print),
    LIKE_LESSON(Category.Socialize),
    DISLIKE_LESSON(Category.Socialize),
    CLIC_SHARE_IDEA(Category.Socialize),
    LIKE_VIDEO(Category.Socialize),
    DISLIKE_VIDEO(Category.Socialize),

    PLAY_VIDEO(Category.Learn),
    PRINT_VIDEO(Category.Print),

    SEE_VIDEO_0(Category.Play),
    SEE_VIDEO_25(Category.Play),
    SEE_VIDEO_50(Category.Play),
    SEE_VIDEO_75(Category.Play),
    SEE_VIDEO_100(Category.Play),

    VIDEO_UPLOAD(Category.Upload),
    VIDEO_COMPRESS(Category.Upload),
;

    AnalyticsEvent(Category category) {
        this.category = category;
    }

    private Category category;

    private String action;

    /**
     * Returns the enum name of the category, such as "Produce" for CLIC_RECORD.
     */
    public String getCategory() {
        return category.name();
    }

    /**
     * The action is always the constant's own name.
     */
    public String getAction() {
        return name();
    }
}
