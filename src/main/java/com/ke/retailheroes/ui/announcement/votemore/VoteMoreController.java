/*
 * Loads the announcements the user can still vote on and pushes them to the screen. A progress
 * indicator shows while the request runs, and the empty view appears when none come back. The
 * screen creates this controller, which starts the load at once, and the screen reloads through
 * getContent on restart. A tapped row comes back here to open free voting for that announcement.
 */
package com.ke.retailheroes.ui.announcement.votemore;

import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.announcement.AvailableAnnouncementsToVote;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.List;

public class VoteMoreController extends BaseController<VoteMoreScreen> {

	public static List<AvailableAnnouncementsToVote> sAvailableAnnouncementsToVote;

	public VoteMoreController(VoteMoreScreen screen) {
		super(screen);
	}

	public void onCreateScreen() {
		getContent();
	}

	public void getContent() {
		FragmentManager fm = getScreen().getSupportFragmentManager();
		JsonOpCallback<JsonModelList<AvailableAnnouncementsToVote>> cb = new JsonOpCallback<JsonModelList<AvailableAnnouncementsToVote>>() {

			@Override
			public void showWaitingMessage() {
				getScreen().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
			}

			@Override
			public void hideWaitingMessage() {
				// The response can arrive after the screen is gone, so a null screen is skipped
				// here and on success.
				if (getScreen() == null) return;
				getScreen().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
			}

			@Override
			public void processErredResponse(OperationResult<JsonModelList<AvailableAnnouncementsToVote>> result) {
			}

			@Override
			public void processSuccessfulResponse(OperationResult<JsonModelList<AvailableAnnouncementsToVote>> result) {
				if (getScreen() == null) return;
				// The list is handed over before the emptiness check because updateContent only
				// hides the empty view; showing it is left to the next step.
				getScreen().updateContent(result.mResultValue.list);
				if (result.mResultValue.list.isEmpty()) {
					getScreen().showNoContentView();
				}
			}

		};
		AnnouncementController.getAvailableVideosToVote(fm, cb);
	}

	public void onClickAnnouncement(AvailableAnnouncementsToVote availableAnnouncement) {
		AnnouncementController.openAnnouncementFreeVoting(getScreen(), availableAnnouncement.getAnnouncement().id, availableAnnouncement.getAnnouncement().title);
	}
}
