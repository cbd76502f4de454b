/*
 * Holds the TopicOfInterest being managed, read from the "object" intent extra, and carries out
 * the screen's actions on it through TopicOfInterestController calls. The contents list is
 * reloaded on each resume and whenever a TofiEvent.AssignedContent event is delivered. The results
 * land in data, and then the screen redraws from it. Edit, upload and search open other screens
 * with their own request codes. Delete and publish change data in place once the server succeeds,
 * then ask the screen to update only the affected views. TofiManageContentsScreen reads data
 * directly, so this field is the state both share.
 */
package com.ke.retailheroes.ui.tofi;

import android.content.Intent;
import android.os.Bundle;

import com.google.common.eventbus.Subscribe;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.TopicOfInterestController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.events.ProductionEvent;
import com.ke.retailheroes.io.events.TofiEvent;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.tofi.TofiContent;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.recorder.EnterTitleScreen;
import com.ke.retailheroes.ui.search.searchlibrary.SearchLibraryScreen;
import com.ke.retailheroes.util.Constants;

public class TofiManageContentsController extends BaseController<TofiManageContentsScreen> {

    /**
     * Request codes passed to showScreen; TofiManageContentsScreen.onActivityResult reacts only to
     * REQUEST_CODE_EDIT_SCREEN.
     */
    public static final int REQUEST_CODE_EDIT_SCREEN = 1;
    public static final int REQUEST_CODE_UPLOAD_VIDEO = 2;
    public static final int REQUEST_CODE_SEARCH_VIDEO = 3;

    /**
     * The screen reads this for its title, state and grid. onClickEditTofi may swap it for a
     * freshly fetched copy.
     */
    protected TopicOfInterest data;

    public TofiManageContentsController(TofiManageContentsScreen screen) {
        super(screen);
        // The constructor reads the extra from the screen, so the screen must create this
        // controller once its intent is available, as onCreate does.
        data = (TopicOfInterest)screen.getIntentParams().getSerializable("object");
    }


    public void onResume() {
        updateContents();
    }

    /*
    * -----------------------------------------------
    * Event Bus
    * -----------------------------------------------
     */

    @Subscribe
    public void onTofiAssignedEvent(TofiEvent infoEvent) {
        // Other TofiEvent values are ignored.
        if (infoEvent == TofiEvent.AssignedContent) {
            updateContents();
        }
    }

    /*-----------------------------------------------
    * Operations
    *-----------------------------------------------
    */
    /**
     * Load the list of videos assigned to this tofi
     */
    public void updateContents() {
        TopicOfInterestController.getTopicVideos(getScreen(), data, new JsonOpCallback(getScreen()) {
            @Override
            public void showWaitingMessage() {
                // LoadMainContent makes the screen show its main progress bar, not the publish
                // one.
                getScreen().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void hideWaitingMessage() {
                getScreen().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void processSuccessfulResponse(OperationResult op) {
                // The screen rebuilds its grid from data.children; the contents that arrived are
                // set on data, which onClickEditTofi may have replaced while they were loading.
                data.setChildren(((JsonModelList<TofiContent>) op.mResultValue).list);
                getScreen().refreshContent();
            }
        });
    }

    /*
    * ----------------------------------------------- *
    * User Interface events *-----------------------------------------------
     */
    /**
     * Starts the edit screen for this objects.
     */
    public void onClickEditTofi() {

        // Fetches the latest copy of the topic by id before editing, instead of passing on the
        // local copy.
        TopicOfInterestController.getTofiDetail(getScreen(), data.id, new JsonOpCallback<TopicOfInterest>(getScreen()) {
            @Override
            public void processSuccessfulResponse(OperationResult<TopicOfInterest> operation) {

                Bundle params = new Bundle();
                // The fetched topic replaces data here, so later actions on this screen work with
                // it too.
                data = operation.mResultValue;
                params.putSerializable("object", data);
                params.putInt("VIDEO_PURPOSE", Constants.PURPOSE_EDIT_TOFI);

                showScreen(getScreen(), TofiCreateScreen.class, params, 0, REQUEST_CODE_EDIT_SCREEN);
            }

            @Override
            public void processErredResponse(OperationResult operation) {
                // On failure the server's message is shown as a toast and no screen opens.
                getScreen().showToast(operation.resMessage);
            }
        });
    }

    /*
     * ----------------------------------------------- *
     * 							 Record Video button *
     * -----------------------------------------------
     */
    public void onClickAddFromDevice() {
        Bundle params = new Bundle();
        params.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_NEW_GENERAL_VIDEO);
        // These extras are read by EnterTitleScreen; ORIGIN_ID carries this topic's id and
        // SCREEN_TITLE its title.
        params.putInt("ORIGIN", 13);
        params.putLong("ORIGIN_ID", data.id);
        params.putBoolean("CONTINUES_FLOW", true);
        params.putInt("BAR_COLOR", R.color.colorTofi);
        params.putInt("BAR_COLOR_DARK", R.color.colorTofiDark);
        params.putString("SCREEN_TITLE", data.title);
        params.putInt("CAME_FROM", 1);
        params.putString("REFERENCE_TYPE", "corp");

        showScreen(getScreen(), EnterTitleScreen.class, params, 0, REQUEST_CODE_UPLOAD_VIDEO);
    }

    /**
     * Call the search screen
     */
    public void onClickSearch() {
        Bundle params = new Bundle();
        params.putBoolean("CONTINUES_FLOW", true);
        params.putInt("BAR_COLOR", R.color.colorTofi);
        params.putInt("BAR_COLOR_DARK", R.color.colorTofiDark);
        params.putString("SCREEN_TITLE", data.title);
        // The search screen receives the topic object itself.
        params.putSerializable("object",data);

        showScreen(getScreen(), SearchLibraryScreen.class, params, 0, REQUEST_CODE_SEARCH_VIDEO);
    }

    public void onClickDelete(final TofiContent content) {
        TopicOfInterestController.unassignContent(getScreen(), content, new JsonOpCallback(getScreen()) {
            @Override
            public void processSuccessfulResponse(OperationResult op) {
                // children is keyed by content id and changes only after the server confirms. Only
                // that one grid cell is removed; the grid is not rebuilt.
                data.children.remove(content.id);
                getScreen().removeViewForContent(content);
            }
        });

    }

    /**
     * Opens the preview screen for this topic's videos.
     */
    public void onClickPreview() {
        Bundle params = new Bundle();
        params.putSerializable("Content", data);
        // Started without a request code, so no result comes back. The no-animation flag and the
        // zero transition below both suppress the opening animation.
        showScreen(getScreen(), TofiDetailScreen.class, params, Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getScreen().overridePendingTransition(0, 0);
    }

    /*
     * ----------------------------------------------- * 							 Publish
     * button * -----------------------------------------------
     */
    public void onClickPublish() {
        TopicOfInterestController.publishTopic(getScreen(), data, new JsonOpCallback(getScreen()) {
            @Override
            public void showWaitingMessage() {
                getScreen().showWaitingMessageForEvent(ProductionEvent.Publish);
            }

            @Override
            public void hideWaitingMessage() {
                getScreen().hideWaitingMessageForEvent(ProductionEvent.Publish);
            }

            @Override
            public void processSuccessfulResponse(OperationResult op) {
                // The flag is set locally only after the server succeeds, so a failed publish
                // leaves the draft state shown.
                data.isPublished = true;
                getScreen().setPublishedState();
            }
        });
    }

}
