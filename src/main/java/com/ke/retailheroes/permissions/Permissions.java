/*
 * Decides from the logged-in user what the UI may show or allow, using two schemes. Role-based
 * checks require a confirmed user and grant everything to profiles 4 and 1, while profiles 2 and 3
 * depend on a per-action experience threshold. Flag-based checks test the user's permission
 * bitmask. displayAnnouncements, displayAnswerAnnouncements and assignAnnouncementAward hide views
 * with INVISIBLE, which keeps their space; the other view methods use GONE. With no logged user,
 * every check fails.
 */
package com.ke.retailheroes.permissions;

import android.view.View;

import com.ke.retailheroes.appdelegate.Application;

/**
 * Class to handle permissions profiles and roles.
 */
public class Permissions {

    /**
     * not available role flag
     */
    private static final int ID_NAN = 0;
    /**
     * account manager profile flag
     */
    private static final int ID_ACCOUNT_MANAGER = 1;
    /**
     * manager profile flag
     */
    private static final int ID_MANAGER = 2;
    /**
     * employee profile flag
     */
    private static final int ID_EMPLOYEE = 3;
    /**
     * Super Admin flag
     */
    private static final int ID_SUPER_ADMIN = 4;

    /**
     * Permission bits are tested against the user's permission mask; each one is a single power of
     * two except VIEW_TOFI_ADM_FLAG.
     */
    public static final int VIEW_VIDEOS_FLAG = 1;
    public static final int VIEW_COMMENT_FLAG = 2;
    public static final int VIEW_EVAL_VIDEOS_FLAG = 4;
    public static final int LEARNING_PATH_ADM = 8;
    public static final int VIEW_QUIZZES_ADM_FLAG = 16;
    public static final int VIEW_ANNOUNCEMENT_ADM_FLAG = 32;
    public static final int VIEW_CORP_VIDEO_ADM_FLAG = 64;
    public static final int VIEW_USER_ADM_FLAG = 128;

    /**
     * 12288 is 4096 + 8192, which combines two bits.
     */
    public static final int VIEW_TOFI_ADM_FLAG = 12288;
    public static final int VIEW_COMPANY_ADM_FLAG = 256;
    public static final int VIEW_ROLE_ADM_FLAG = 512;

    /**
     * Reads the confirmation flag from the logged user; with nobody logged in, the role-based
     * checks deny.
     */
    private static boolean isConfirmed() {
        if (Application.getInstance().getLoggedUser() == null) return false;
        return Application.getInstance().getLoggedUser().getIsConfirmed();
    }

    /**
     * Returns 0 when nobody is logged in, which matches no granting case in the role switches.
     */
    private static int getProfileId() {
        if (Application.getInstance().getLoggedUser() == null) return ID_NAN;
        return Application.getInstance().getLoggedUser().getProfileId();
    }

    private static int getUserPoints() {
        if (Application.getInstance().getLoggedUser() == null) return 0;
        // These experience points are compared against the thresholds below; the value is 0
        // without a logged user.
        return Application.getInstance().getLoggedUser().currentExp;
    }


    public static void displayAnnouncements(View v) {
        if (!isConfirmed()) {
            v.setVisibility(View.INVISIBLE);
            return;
        }

        switch (getProfileId()) {
            case ID_SUPER_ADMIN:
            case ID_ACCOUNT_MANAGER:
                v.setVisibility(View.VISIBLE);
                break;
            case ID_MANAGER:
            case ID_EMPLOYEE:
                // Managers and employees need at least 100 points; for example, 99 hides the view
                // and 100 shows it.
                if (getUserPoints() >= 100) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                v.setVisibility(View.INVISIBLE);
        }
    }

    public static void displayAnswerAnnouncements(View v) {
        if (!isConfirmed()) {
            v.setVisibility(View.INVISIBLE);
            return;
        }

        switch (getProfileId()) {
            case ID_SUPER_ADMIN:
            case ID_ACCOUNT_MANAGER:
                v.setVisibility(View.VISIBLE);
                break;
            case ID_MANAGER:
            case ID_EMPLOYEE:
                // A threshold of 0 means any confirmed manager or employee with non-negative
                // points sees the view.
                if (getUserPoints() >= 0) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Follows the same role rules as displayAnswerAnnouncements but returns a boolean. Unknown
     * profiles fall through the switch and stay false.
     */
    public static boolean canCreateNewVideo() {
        boolean canCreate = false;
        if (!isConfirmed()) {
            return canCreate;
        }

        switch (getProfileId()) {
            case ID_SUPER_ADMIN:
            case ID_ACCOUNT_MANAGER:
                canCreate = true;
                break;
            case ID_MANAGER:
            case ID_EMPLOYEE:
                if (getUserPoints() >= 0) {
                    canCreate = true;
                }
                break;
        }
        return canCreate;
    }

    public static boolean canEditVideoDetails() {
        return hasUpdateContentPermissions();
    }

    public static void createNewVideo(View v) {
        if (Permissions.canCreateNewVideo()) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    public static void createNewVideoGroup(View v) {
        try {
            // Shows the view only when the user holds LEARNING_PATH_ADM and the company does not
            // require video validation. Any exception, such as a null company, hides the view.
            if (Permissions.hasAddGroupPermissions() && !Application.getInstance().getLoggedUser().getCompany().getNeedsVideoValidation()) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            v.setVisibility(View.GONE);
        }

    }

    /**
     * Skips the confirmation check. Profiles 4 and 1 always pass, and any other profile, including
     * 0 when no user is logged in, passes at 20 points or more.
     */
    public static boolean votePositive() {
        switch (getProfileId()) {
            case ID_SUPER_ADMIN:
            case ID_ACCOUNT_MANAGER:
                return true;
            default:
                return getUserPoints() >= 20;
        }
    }

    public static boolean voteNegative() {
        if (!isConfirmed()) {
            return false;
        }

        switch (getProfileId()) {
            case ID_SUPER_ADMIN:
            case ID_ACCOUNT_MANAGER:
                return true;
            case ID_MANAGER:
            case ID_EMPLOYEE:
                // Negative votes need 250 points, so a confirmed manager or employee with 20 to
                // 249 points can vote up but not down.
                return getUserPoints() >= 250;
            default:
                return false;
        }
    }

    public static boolean commentVideo() {
        return hasPostCommentPermissions();
    }

    public static void createAnnouncement(View v) {
        if (hasAnnouncementAdminPermission()) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    public static void createCorpVideo(View v) {
        if (hasCorpVideoAdminPermission()) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    public static void createTofi(View v) {
        if (hasTofiAdminPermission()) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    public static void adminTabs(View v) {
        if (hasUploadVideoPermissions()) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    public static void assignAnnouncementAward(View v) {
        if (!isConfirmed()) {
            v.setVisibility(View.INVISIBLE);
            return;
        }

        switch (getProfileId()) {
            case ID_SUPER_ADMIN:
            case ID_ACCOUNT_MANAGER:
                v.setVisibility(View.VISIBLE);
                break;
            case ID_MANAGER:
            case ID_EMPLOYEE:
                // Assigning an award has the highest threshold, 1500 points.
                if (getUserPoints() >= 1500) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                v.setVisibility(View.INVISIBLE);
        }
    }

    public static boolean hasGetTipsPermissions() {
        return hasPermission(VIEW_VIDEOS_FLAG);
    }

    public static boolean hasAddGroupPermissions() {
        return hasPermission(LEARNING_PATH_ADM);
    }

    public static boolean hasGetContentsPermissions() {
        return hasPermission(VIEW_VIDEOS_FLAG);
    }

    public static boolean hasUploadVideoPermissions() {
        // The combined mask passes when either the announcement bit or the corporate video bit is
        // set, because hasPermission tests for any overlap.
        return hasPermission(VIEW_ANNOUNCEMENT_ADM_FLAG | VIEW_CORP_VIDEO_ADM_FLAG);
    }

    public static boolean hasAnnouncementAdminPermission() {
        return hasPermission(VIEW_ANNOUNCEMENT_ADM_FLAG);
    }

    public static boolean hasCorpVideoAdminPermission() {
        return hasPermission(VIEW_CORP_VIDEO_ADM_FLAG);
    }

    /**
     * @return true if the logged user holds any of the TOFI admin flags
     */
    public static boolean hasTofiAdminPermission() {
        return hasPermission(VIEW_TOFI_ADM_FLAG);
    }

    public static boolean hasUpdateContentPermissions() {
        return hasPermission(LEARNING_PATH_ADM);
    }

    public static boolean hasPostCommentPermissions() {
        return hasPermission(VIEW_COMMENT_FLAG);
    }

    public static boolean hasWatchPrivateProfilePermissions() {
        return hasPermission(ID_NAN);
    }

    private static boolean hasPermission(int flag) {
        try {
            // Any overlap between the mask and the flag gives a positive result; for example, mask
            // 40 (32 + 8) with flag 96 (32 + 64) gives 32, so true. A missing user or any other
            // exception prints the trace and returns false.
            return (Application.getInstance().getLoggedUser().getUserPermissions() & flag) > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
