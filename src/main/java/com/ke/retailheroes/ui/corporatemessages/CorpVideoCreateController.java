/*
 * Backs the create-corporate-video screen: it opens the answer-type and scheduling screens for
 * results, reads the logged user's tutorial step, and on publish hands everything to
 * UploadVideoService so the upload runs outside the screen. The screen creates it in onCreate and
 * reads or toggles isCommentsDisabled directly. The static instance points at the latest
 * controller from its construction until onDestroy, after which getInstance returns null.
 */
package com.ke.retailheroes.ui.corporatemessages;

import android.content.Intent;
import android.os.Bundle;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.statemachines.tutorial.CorpVideoCreateSM;
import com.ke.retailheroes.io.events.CorpVideoEvent;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.base.BaseAdminEditionController;
import com.ke.retailheroes.ui.corporatemessages.corporateMessageAnswers.CorporateMessageProgramPublish;
import com.ke.retailheroes.ui.corporatemessages.corporateMessageAnswers.CorporateMessageSelectAnswer;

import java.util.ArrayList;
import java.util.Hashtable;

public class CorpVideoCreateController extends BaseAdminEditionController<CorpVideoCreateScreen> {
    private static CorpVideoCreateController instance;

    /**
     * Toggled by the screen's disable-comments checkbox and sent as the COMMENTS extra on publish.
     * It starts false.
     */
    protected boolean isCommentsDisabled;

    public static CorpVideoCreateController getInstance() {
        return instance;
    }

    public CorpVideoCreateController(CorpVideoCreateScreen activity) {
        super(activity);
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        instance = null;
    }

    public void closeCorpVideo(){
        showDismissDialog(getScreen().getResources().getString(R.string.corporatemessage_discard_title));
    }

    @Override
    public int getTutorialState() {
        // Falls back to step 0 when no user is logged in.
        int value = 0;
        User loggedUser = Application.getInstance().getLoggedUser();
        if (loggedUser != null) {
            value = loggedUser.getTutorialStateObj().getCorpVideoCreate();
        }
        return value;
    }

    @Override
    public int getLastTutorialState() {
        return 4;
    }

    @Override
    public String getTutorialStringResourcePrefix() {
        return "onboarding_tooltip_add_corp_";
    }

    public void onClickAnswerMenuItem() {
        CorpVideoCreateScreen screen = getScreen();

        Intent intent = new Intent(screen, CorporateMessageSelectAnswer.class);

        Bundle b = new Bundle();
        // Extras from the previous multiple-choice result are copied first and this bundle second.
        // The current answer type therefore replaces any answer key those extras carry, and the
        // selection screen gets the earlier question and option extras again.
        b.putInt(CorpVideoCreateScreen.ANSWER_KEY, screen.getAnswerType());

        if (screen.multipleChoiceData != null) {
            intent.putExtras(screen.multipleChoiceData);
        }

        intent.putExtras(b);
        // The result comes back to the screen's onActivityResult under ANSWERS_RESULT.
        screen.startActivityForResult(intent, CorpVideoCreateScreen.ANSWERS_RESULT);

        screen.slideInActivityRightToLeft();
    }

    public void onClickProgramMenuItem() {
        CorpVideoCreateScreen screen = getScreen();

        Intent intent = new Intent(screen, CorporateMessageProgramPublish.class);
        // The chosen date comes back under DATE_RESULT as a Calendar extra.
        screen.startActivityForResult(intent, CorpVideoCreateScreen.DATE_RESULT);
        screen.slideInActivityRightToLeft();
    }

    public void onClickSendCorporateMessage(ArrayList<Hashtable<String, Object>> questionList) {
        CorpVideoCreateScreen screen = getScreen();
        screen.showToast(screen.getString(R.string.corporate_message_sending_message));

        User loggedUser = Application.getInstance().getLoggedUser();

        // A new state machine is built for each publish and receives the publish event before the
        // upload starts.
        CorpVideoCreateSM sm = new CorpVideoCreateSM();
        sm.processEvent(CorpVideoEvent.PublishCorpVideo);

        String videoUrl = screen.videoUrl;

        Intent serviceIntent = new Intent(screen, UploadVideoService.class);
        serviceIntent.putExtra("TYPE_UPLOAD", 3);
        serviceIntent.putExtra("USER_ID", loggedUser.getId());
        serviceIntent.putExtra("COMPANY_ID", loggedUser.getCompanyId());
        serviceIntent.putExtra("TITLE", screen.getElementTitle());
        serviceIntent.putExtra("DESCRIPTION", screen.getDescription());
        serviceIntent.putExtra("START_DATE", screen.startDateToString());
        serviceIntent.putExtra("END_DATE", screen.endDateToString());
        serviceIntent.putExtra("THUMBNAIL_SEC", screen.SecThumbnail);
        serviceIntent.putExtra("VIDEO_URL", videoUrl);
        serviceIntent.putExtra("TARGETS", screen.chipsInput.returnTargetJson());
        serviceIntent.putExtra("CAME_FROM", screen.camefrom);
        serviceIntent.putExtra("CROP_LEFT", screen.left_crop);
        serviceIntent.putExtra("CROP_RIGHT", screen.right_crop);
        serviceIntent.putExtra("RESPONSE_TYPE_ID", screen.getAnswerType());
        // createQuestionsJson returns null for answer types 0 and 1, so in those cases the service
        // gets a null CHOICES extra.
        serviceIntent.putExtra("CHOICES", questionList);
        serviceIntent.putExtra("COMMENTS", isCommentsDisabled);

        // The upload runs in the service, so the screen closes right after starting it. No result
        // from the service comes back here.
        screen.startService(serviceIntent);
        screen.okClose();
    }
}
