/*
 * Creates a group from AddGroupScreen. When the screen is created, the controller caches the
 * parent, course and process ids from the intent extras and locks the type to 1. On publish it
 * checks the type and the title, and reads the ids again, falling back to the cached ones. It then
 * sends an ADD_GROUP request built from the logged user and those values through a
 * NetworkFragment. On success it logs analytics, sets RESULT_OK and finishes the screen.
 */
package com.ke.retailheroes.ui.paths.topic;

import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.Hashtable;

public class AddGroupController extends BaseController {

    /**
     * Shared by every AddGroupScreen; each onCreateScreen call overwrites them. A publish reads the
     * ids from its own screen and falls back to these only when that screen has no intent extras.
     */
    private static long mCachedContentId, mCourseId, mProcessId;

    /**
     * Must run after the screen has bound its views, because setFixedType writes to the type
     * button. If reading the extras throws NullPointerException, the ids keep whatever an earlier
     * screen left in them.
     */
    public static void onCreateScreen(AddGroupScreen screen) {
        try {
            mCachedContentId = screen.getIntentParams().getLong("PARENT_ID");
            mCourseId = screen.getIntentParams().getLong("COURSE_ID");
            mProcessId = screen.getIntentParams().getLong("PROCESS_ID");
            // 1 = topic group
            screen.setFixedType(1);

        } catch (NullPointerException e) {
            screen.setFixedType(1);
        }

    }

    /**
     * Returns at the first failed check, so at most one error is shown per tap.
     */
    protected static void onClickPublish(AddGroupScreen screen) {
        int type = screen.getContentType();
        // getVideoTitle already trims, so a title made only of whitespace arrives here empty and
        // fails the next check.
        String title = screen.getVideoTitle().replace("\n", " ");
        String description = screen.getVideoDescription();

        if (!validateNonZero(screen, type, "Coloca un tipo de grupo.")) {
            return;
        }

        if (!validateNonEmpty(screen, title, "setTitleFieldError", "Elige un título para tu video.")) {
            return;
        }

        // The cached ids are the starting values, so a screen with no extras still sends the ids
        // from the last onCreateScreen call.
        long parentId = mCachedContentId, courseId = mCourseId, processId = mProcessId;
        try {
            parentId = screen.getIntentParams().getLong("PARENT_ID");
            courseId = screen.getIntentParams().getLong("COURSE_ID");
            processId = screen.getIntentParams().getLong("PROCESS_ID");
        } catch (NullPointerException e) {
            // No intent extras: keep the cached ids.
        }
        // Newlines in the description are flattened to spaces here, the same way the title was
        // flattened above.
        createNewGroup(screen, type, title.replace("\n", " "), description.replace("\n", " "), parentId, courseId, processId);
    }

    /**
     * type is final because the success callback reads it for analytics after this method has
     * returned.
     */
    private static void createNewGroup(AddGroupScreen caller, final int type, String title, String description, long parentId, long courseId, long processId) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("userId", Application.getInstance().getLoggedUser().getId());
        params.put("companyId", Application.getInstance().getLoggedUser().getCompanyId());
        params.put("courseId", courseId);
        params.put("processId", processId);
        params.put("title", title);
        params.put("description", description);
        params.put("parentId", parentId);

        NetworkFragment networkFragment = NetworkFragment.getInstance(caller.getSupportFragmentManager());
        networkFragment.doNetworkOperation(Operation.ADD_GROUP, params, new JsonOpCallback(caller) {
            @Override public void processSuccessfulResponse(OperationResult result) {
                Analytics.analyticsLogAddGroup(caller, type);
                // The screen that launched this one receives RESULT_OK only on success; on any
                // other outcome the screen stays open.
                caller.setResult(AddGroupScreen.RESULT_OK);
                caller.finish();

            }
        });
    }
}
