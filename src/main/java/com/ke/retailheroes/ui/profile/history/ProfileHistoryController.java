/*
 * Drives the profile history screen. On create it loads the user's academic history, keeps it in
 * the history field that the screen reads back, and hands its jobs to the list. It also serves the
 * adapter as both listeners. A view-more click fetches the full content list for one job, stores
 * it in that JobHistory, and re-sends every job so the list rebuilds. An item click opens a
 * certification screen, or passes the item to PathsController.
 */
package com.ke.retailheroes.ui.profile.history;

import android.os.Bundle;

import com.ke.retailheroes.analytics.AnalyticsParam;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.events.ProfileEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.LearningPathItem;
import com.ke.retailheroes.model.certification.Certification;
import com.ke.retailheroes.model.user.AcademicHistory;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.delegates.LearningPathClickDelegate;
import com.ke.retailheroes.ui.paths.certification.CertificationPathScreen;
import com.ke.retailheroes.ui.paths.topic.PathsController;

import java.util.Hashtable;

public class ProfileHistoryController extends BaseController<ProfileHistoryScreen> implements ProfileHistoryAdapter.ViewMorelistener, LearningPathClickDelegate {

    /**
     * Set only when the main history request succeeds; ProfileHistoryScreen.setGeneralData reads
     * it directly, so it must be assigned before that call.
     */
    protected AcademicHistory history;

    public ProfileHistoryController(ProfileHistoryScreen screen) {
        super(screen);
    }

    public void onCreateScreen() {
        getProfileHistory();
    }

	@Override
	public void onClickViewMore(long jobId) {
    	// Search for which job
		for (AcademicHistory.JobHistory jobPosition : history.jobs) {
			// The first job with a matching id is reloaded; an id with no match does nothing.
			if (jobPosition.jobPosition.id == jobId) {
				getHistoryForJob(jobPosition);
				break;
			}
		}
	}

	@Override
	public void onClick(LearningPathItem item) {
		BaseScreen caller = getScreen();
		// Certifications open CertificationPathScreen directly; every other kind of item goes
		// through the shared path-click handling in PathsController.
		if (item instanceof Certification) {
			Certification cert = (Certification) item;
			Bundle bundle = new Bundle();
			bundle.putLong(AnalyticsParam.CONTENT_ID.name(), cert.getId());
			bundle.putString(AnalyticsParam.CONTENT_TITLE.name(), cert.getTitle());
			bundle.putInt(AnalyticsParam.CONTENT_TYPE.name(), cert.getType());

			Bundle args = new Bundle();
			// The certification is passed as a Serializable extra under the key Content.
			args.putSerializable("Content", cert);
			showScreen(caller, CertificationPathScreen.class, args);
		} else {
			PathsController.onClickPathItem(caller, item);
		}
	}

	/* NETWORK CALL */

    /**
     * Get the history for the user summary info
     */
    public void getProfileHistory() {
        final ProfileHistoryScreen caller = screen.get();

        NetworkFragment.getInstance(caller.getSupportFragmentManager())
                .doNetworkOperation(Operation.GET_PROFILE_ACAEMIC_HISTORY, null, new JsonOpCallback<AcademicHistory>() {
                    @Override
                    public AcademicHistory getParsingModel() {
                        return new AcademicHistory();
                    }

                    @Override
                    public void showWaitingMessage() {
                        // LoadMainContent is the event the screen maps to its inline progress bar.
                        caller.showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                    }

                    @Override
                    public void hideWaitingMessage() {
                        caller.hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult<AcademicHistory> operationResult) {
                        // Stored before setGeneralData because that method reads
                        // controller.history rather than taking a parameter.
                        history = operationResult.mResultValue;

                        caller.setGeneralData();

                        caller.updateJobHistory(history.jobs);
                    }
                });
    }

    /**
     * Gets the complete history for a job position
     */
    public void getHistoryForJob(final AcademicHistory.JobHistory jobPosition) {
        final ProfileHistoryScreen caller = screen.get();
        Hashtable<String, Object> params = new Hashtable<>();
        // The job's id is sent as the jobPositionId request parameter.
        params.put("jobPositionId", jobPosition.jobPosition.id);
        NetworkFragment.getInstance(caller.getSupportFragmentManager())
                .doNetworkOperation(Operation.GET_PROFILE_ACAEMIC_HISTORY_FOR_JOB, params, new JsonOpCallback<AcademicHistory.JobHistory>(caller) {
                    @Override
                    public AcademicHistory.JobHistory getParsingModel() {
                        return new AcademicHistory.JobHistory("jobHistory");
                    }

                    @Override
                    public void showWaitingMessage() {
                        // LoadViewMore is not LoadMainContent, so the screen hands it to the
                        // default BaseScreen waiting message instead of the inline progress bar.
                        caller.showWaitingMessageForEvent(ProfileEvent.LoadViewMore);
                    }

                    @Override
                    public void hideWaitingMessage() {
                        caller.hideWaitingMessageForEvent(ProfileEvent.LoadViewMore);
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult<AcademicHistory.JobHistory> operationResult) {
                        // When called from onClickViewMore, jobPosition is an element of
                        // history.jobs, so its list is updated in place. Re-sending history.jobs
                        // then rebuilds the rows with the longer list.
                        jobPosition.setCompleteList(operationResult.mResultValue.completedContents);

                        caller.updateJobHistory(history.jobs);
                    }
                });
    }

}
