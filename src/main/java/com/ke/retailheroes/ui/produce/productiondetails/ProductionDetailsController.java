/*
 * Loads the statistics behind the production details screen, either for a corporate video or for
 * an announcement, and hands them to that screen. Each constructor starts one asynchronous
 * request. Its success callback stores the response, sets the screen's current type and asks the
 * screen to build its fragments. The list getters then read from the corporate-video result or the
 * announcement result depending on that type, so they give data only after a load has finished.
 * Announcement data is kept in static fields, so it is shared by every instance and can be read by
 * the static edit action.
 */
package com.ke.retailheroes.ui.produce.productiondetails;

import android.os.Bundle;

import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.controller.CommentController;
import com.ke.retailheroes.controller.CorporateVideoController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.model.CorporateVideoStats;
import com.ke.retailheroes.model.responsedata.AnswerResponse;
import com.ke.retailheroes.model.responsedata.ParticipantStat;
import com.ke.retailheroes.model.responses.AnnouncementMulti;
import com.ke.retailheroes.model.responses.AnnouncementResponse;
import com.ke.retailheroes.ui.announcement.CreateAnnouncementScreen;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.util.Constants;

import java.util.List;

public class ProductionDetailsController extends BaseController<ProductionDetailsScreen> {

    /**
     * Step index chosen on the screen; it starts at 0 and is only stored and returned here.
     */
    private int actualStep = 0;

    /**
     * Values passed to the screen's setCurrentType; the list getters below treat any type other
     * than TYPE_ANNOUNCEMENT as a corporate video.
     */
    public static final int TYPE_CORP_VIDEO = 0;
    public static final int TYPE_ANNOUNCEMENT = 1;
    /**
     * Set by the corporate video success callback and null until that callback runs.
     */
    public CorporateVideoStats corpVideoDetails;

    /**
     * Detail of a single announcement step; the announcement branches of the getters read this
     * field.
     */
    private static AnnouncementResponse announcementResponse;
    /**
     * Whole multi-step announcement, held statically so onClickEdit can read it without an
     * instance.
     */
    public static AnnouncementMulti announcement;

    /**
     * Starts loading the corporate video with the given id straight away.
     */
    public ProductionDetailsController(ProductionDetailsScreen screen, long corpVideoId) {
        super(screen);

        getCorpVideoById(corpVideoId);
    }

    /**
     * Chooses the request by isAnnouncement; both branches take the id from the screen's
     * getVideoId.
     */
    public ProductionDetailsController(ProductionDetailsScreen screen, boolean isAnnouncement, boolean isMultiStepAnnouncement) {
        super(screen);

        if (isAnnouncement) {
            getAnnouncementMultiStepsDetails();
        } else {
            getCorpVideoById(getScreen().getVideoId());
        }
    }

    private void getAnnouncementDetails() {
        AnnouncementController.getAnnouncementStatus(screen.get(), screen.get().getVideoId(), new JsonOpCallback<AnnouncementResponse>() {
            @Override
            public AnnouncementResponse getParsingModel() {
                return new AnnouncementResponse();
            }

            @Override
            public void processSuccessfulResponse(OperationResult<AnnouncementResponse> result) {

                announcementResponse = result.mResultValue;
                getScreen().setEditVisible();
                getScreen().setCurrentType(TYPE_ANNOUNCEMENT);
                getScreen().setFragmentsData();
                if (announcementResponse.announcementContent.steps.size() == 1) {
                    getAnnouncementDetailsById(announcementResponse.announcementContent.steps.get(0).getId(), true);
                } else {
                    getScreen().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                    getScreen().buildFragmentStructure();
                }
            }

            @Override
            public void processErredResponse(OperationResult<AnnouncementResponse> result) {
                System.out.println("error");
            }
        });

    }

    /**
     * Fetches the detail of one announcement step and replaces announcementResponse, so afterwards
     * the list getters describe that step. isOnlyOne tells the screen whether this is the sole
     * step of the announcement.
     */
    public void getAnnouncementDetailsById(long stepId,boolean isOnlyOne) {
        AnnouncementController.getAnnouncementStatus(screen.get(), stepId, new JsonOpCallback<AnnouncementResponse>() {
            @Override
            public AnnouncementResponse getParsingModel() {
                return new AnnouncementResponse();
            }

            @Override
            public void processSuccessfulResponse(OperationResult<AnnouncementResponse> result) {
                announcementResponse = result.mResultValue;
                getScreen().setFragmentsData();
                getScreen().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                getScreen().buildFragmentStructureForAnnouncementStep(isOnlyOne);
            }
        });
    }

    /**
     * Loads a corporate video's statistics; the callback's hideWaitingMessage hook also hides the
     * loading message, and a failed request shows the network error alert.
     */
    public void getCorpVideoById(long videoId) {
        CorporateVideoController.getCorpVideoStatus(screen.get(), videoId, new JsonOpCallback<CorporateVideoStats>() {
            @Override
            public void hideWaitingMessage() {
                getScreen().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void processSuccessfulResponse(OperationResult<CorporateVideoStats> result) {
                corpVideoDetails = result.mResultValue;
                getScreen().setCorporateVideoData(result.mResultValue);
                // The type is set before setFragmentsData because the getters choose their source
                // by the screen's current type.
                getScreen().setCurrentType(TYPE_CORP_VIDEO);
                getScreen().setFragmentsData();
                getScreen().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                getScreen().buildFragmentStructure();
            }

            @Override
            public void processErredResponse(OperationResult<CorporateVideoStats> result) {
                getScreen().showNetworkErrorAlert();
            }
        });
    }

    /**
     * Loads the announcement together with its steps, using the screen's video id.
     */
    private void getAnnouncementMultiStepsDetails() {
        AnnouncementController.getAnnouncementStatusMulti(screen.get(), screen.get().getVideoId(), new JsonOpCallback<AnnouncementMulti>() {
            @Override
            public AnnouncementMulti getParsingModel() {
                return new AnnouncementMulti();
            }

            @Override
            public void processSuccessfulResponse(OperationResult<AnnouncementMulti> result) {

                announcement = result.mResultValue;
                getScreen().setEditVisible();
                getScreen().setCurrentType(TYPE_ANNOUNCEMENT);
                // With exactly one step, the detail request below finishes the load and hides the
                // waiting message in its own callback. With two or more steps, the screen builds a
                // step list from this response instead.
                if (announcement.announcementContent.steps.size() == 1) {
                    getAnnouncementDetailsById(announcement.announcementContent.steps.get(0).getId(), true);
                } else {
                    getScreen().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                    getScreen().buildFragmentStructureForMultiAnnouncement();
                }
            }
        });
    }

    /**
     * Each of these four getters returns the announcement step's list when the screen's type is
     * TYPE_ANNOUNCEMENT and the corporate video's list otherwise; the chosen source must already
     * be loaded.
     */
    public List<ParticipantStat> getWithViewFromList() {
        if (getScreen().getCurrentType() == TYPE_ANNOUNCEMENT)
            return announcementResponse.withViewFromList;
        return corpVideoDetails.withViewFromList;
    }

    public List<ParticipantStat> getWithoutViewFromList() {
        if (getScreen().getCurrentType() == TYPE_ANNOUNCEMENT)
            return announcementResponse.withoutViewFromList;
        return corpVideoDetails.withoutViewFromList;
    }

    public List<ParticipantStat> getWithResponseFromList() {
        if (getScreen().getCurrentType() == TYPE_ANNOUNCEMENT)
            return announcementResponse.withResponseFromList;
        return corpVideoDetails.withResponseFromList;
    }

    public List<ParticipantStat> getWithoutResponseFromList() {
        if (getScreen().getCurrentType() == TYPE_ANNOUNCEMENT)
            return announcementResponse.withoutResponseFromList;
        return corpVideoDetails.withoutResponseFromList;

    }

    /**
     * For a corporate video, answers exist only for response types 2 and 3; type 1 or any other
     * type gives null. For an announcement, the step's answers are returned as they are.
     */
    public List<AnswerResponse> getPollAnswerList() {
        if (getScreen().getCurrentType() == TYPE_CORP_VIDEO) {
            if (corpVideoDetails.corpVideo.responseType == 2 || corpVideoDetails.corpVideo.responseType == 3) {
                return corpVideoDetails.answerResponseList;
            }
        } else if (getScreen().getCurrentType() == TYPE_ANNOUNCEMENT)
            return announcementResponse.answerResponseList;
        return null;
    }

    /**
     * Opens the announcement editor with the loaded announcement content under the key object and
     * the edit purpose; announcement must be loaded first.
     */
    public static void onClickEdit(ProductionDetailsScreen screen) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", announcement.announcementContent);
        bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_EDIT_ANNOUNCEMENT);
        showScreen(screen, CreateAnnouncementScreen.class, bundle);
    }

    /**
     * Counterpart of getPollAnswerList for video replies. A corporate video gives its list only
     * for response type 1, an announcement gives its step's video responses, and every other case
     * gives null.
     */
    public List getVideoResponseList() {

        if (getScreen().getCurrentType() == TYPE_CORP_VIDEO) {
            if (corpVideoDetails.corpVideo.responseType == 1) {
                return corpVideoDetails.videoResponseList;
            }
        } else if (getScreen().getCurrentType() == TYPE_ANNOUNCEMENT)
            return announcementResponse.announcementVideoResponseList;

        return null;
    }

    public AnnouncementMulti getAnnouncementMulti() {
        return announcement;
    }

    public void setActualStep(int actualStep) {
        this.actualStep = actualStep;
    }

    public int getActualStep() {
        return actualStep;
    }

    /**
     * Posts the comment for the given video and, on success, asks the screen to reload its
     * comments.
     */
    public void sendComment(String comment, CorporateVideo corpVideo) {
        CommentController.sendComment(getScreen(), comment, corpVideo, new JsonOpCallback() {
            @Override
            public void processSuccessfulResponse(OperationResult operationResult) {
                getScreen().refreshComments();
            }
        });
    }
}
