/*
 * Drives the announcement list screen. It first shows the announcements already held in the static
 * Announcement.cache. It then requests the logged-in user's company announcements and, on success,
 * stores them in that cache and rebuilds and refreshes the screen's list. Progress and errors are
 * reported back to the same screen.
 */
package com.ke.retailheroes.ui.announcement;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.ArrayList;

public class ListAnnouncementsController extends BaseController {


    public static void onClickUploadFromGalery( ){
    }

    public static void onCreateScreen(ListAnnouncementsScreen caller) {
        // A missing cache gives an empty list, so the screen has an adapter before the request
        // returns.
        caller.initList(Announcement.cache == null? new ArrayList<Announcement>() : Announcement.cache);
        getContent(caller);

    }

    public static void getContent(final ListAnnouncementsScreen caller) {
        long companyId = Application.getInstance().getLoggedUser().getCompanyId();
        // The callback parses the response into an AnnouncementList and ties the progress
        // indicator to the LoadMainContent event.
        AnnouncementController.getAnnouncements(caller, companyId, new JsonOpCallback(caller) {
            @Override
            public JsonModel getParsingModel() {
                return new Announcement.AnnouncementList();
            }

            @Override
            public void showWaitingMessage() {
                caller.showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }
            @Override
            public void processSuccessfulResponse(OperationResult res) {
                // The cache is written first so later screens start from this result. initList
                // then builds a new adapter, and updateContent feeds it the same list and runs the
                // tooltip check.
                Announcement.cache = ((Announcement.AnnouncementList) res.mResultValue).announcements;
                caller.initList(Announcement.cache);
                caller.updateContent(Announcement.cache);
            }
            @Override
            public void processErredResponse(OperationResult res) {
                caller.showErrorMessage(res.resMessage);
            }
            @Override
            public void hideWaitingMessage() {
                caller.hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }
        });
    }

    public static void closeDetails(ListAnnouncementsScreen caller) {
        caller.finish();
    }



}
