/*
 * Runs the fuzzy search through ContentController and stores each result category (videos, topics
 * of interest, topics, courses, processes, quizzes, users) in its own field. It then calls the
 * screen's updateContent, which can read those fields. While a request is running, the screen
 * shows and hides its waiting message for the LoadMainContent event.
 */
package com.ke.retailheroes.ui.search;

import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Course;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.model.quizz.Quiz;
import com.ke.retailheroes.model.responses.SearchResultsResponse;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.model.user.SearchUser;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.ArrayList;
import java.util.List;

public class SearchNewController extends BaseController<SearchNewScreen> {

    /**
     * Null until the first accepted reply, while the other lists start empty.
     */
    protected List<VideoContent> videoResults;
    protected List<TopicOfInterest> tofis = new ArrayList<>();
    protected List<Course> topics = new ArrayList<>();
    protected List<Course> courses = new ArrayList<>();
    protected List<com.ke.retailheroes.model.Process> processes = new ArrayList<>();
    protected List<Quiz> quizzes = new ArrayList<>();
    protected List<SearchUser> users = new ArrayList<>();

    public SearchNewController(SearchNewScreen screen) {
        super(screen);
    }

    /** Counts the searches started; a reply is shown only if no search came after its own. */
    private int searchSeq;

    public void fussySearch(String searchTxt) {
        // Searches for "a" and then "ab" get 1 and 2; when the reply for "a" arrives searchSeq is
        // already 2, so that reply is dropped.
        final int seq = ++searchSeq;
        ContentController.fussySearch(screen.get(), searchTxt, new JsonOpCallback<SearchResultsResponse>() {
            @Override
            public void showWaitingMessage() {
                screen.get().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void hideWaitingMessage() {
                screen.get().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void processSuccessfulResponse(OperationResult<SearchResultsResponse> requestResult) {
                // Returns before any field is touched, so the lists never mix categories from two
                // different searches.
                if (seq != searchSeq) return;
                // Every category is replaced together from one reply, including any null list it
                // carries.
                videoResults = requestResult.mResultValue.videos;
                tofis = requestResult.mResultValue.tofis;
                topics = requestResult.mResultValue.topics;
                courses = requestResult.mResultValue.courses;
                processes = requestResult.mResultValue.processes;
                quizzes = requestResult.mResultValue.quizzes;
                users = requestResult.mResultValue.users;
                // Runs only after all fields are set, so the screen reads one consistent result.
                screen.get().updateContent();
            }
        });
    }
}
