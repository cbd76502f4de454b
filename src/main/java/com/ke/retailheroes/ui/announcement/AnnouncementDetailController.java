/*
 * Loads one announcement for AnnouncementDetailScreen and picks which onboarding tooltip, if any,
 * it shows. onCreateScreen reads the "ANNOUNCEMENT_ID" param and either closes the screen when it
 * is absent or fetches the announcement through getContent, which the screen also calls again to
 * reload. On success the screen is updated first and then at most one tooltip is chosen from the
 * logged user's tutorial state.
 */
package com.ke.retailheroes.ui.announcement;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.user.TutorialState;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.util.os.LogUtils;

public class AnnouncementDetailController extends BaseController<AnnouncementDetailScreen> {

    private Announcement announcement;
    private long announcementId;

    public AnnouncementDetailController(AnnouncementDetailScreen screen) {
        super(screen);
    }

    public void onCreateScreen() {
        // 0 is the default, so a missing id and an explicit 0 both log a warning and close the
        // screen.
        announcementId = screen.get().getIntentParams().getLong("ANNOUNCEMENT_ID", 0L);
        if (announcementId == 0L) {
            LogUtils.w(screen.get(), "No announcement id param retrieved");
            screen.get().finish();
            return;
        }
        // getContent relies on announcementId having been set here first.
        getContent();
    }

    public void getContent() {
        AnnouncementController.getAnnouncement(screen.get(), announcementId, new JsonOpCallback<Announcement>() {
            @Override
            public void processSuccessfulResponse(OperationResult<Announcement> response) {
                announcement = response.mResultValue;
                // The screen is updated before any tooltip is chosen, since the tooltip methods
                // look up views inside the holder that update creates.
                screen.get().update(announcement);
                TutorialState tutorialState = Application.getInstance().getLoggedUser().getTutorialStateObj();

                // Show the onboarding tooltip matching the current tutorial step
                if (tutorialState.getAnnouncementAnswer() == 0) {
                    screen.get().showTooltipForClickOnVideo();
                } else if (tutorialState.getAnnouncementAnswer() == 2) {
                    screen.get().showTooltipForClickOnRecordButton();
                } else if (announcement.isMultiStep() && tutorialState.getAnnouncementAnswer() == 3) {
                    screen.get().showTooltipForCompleteAllSteps();
                }
            }
        });
    }
}
