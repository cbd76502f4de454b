/*
 * Loads one page at a time of search results for a single content type and hands each page to the
 * screen that owns it. Each public method sends a paged request through ContentController using
 * the shared page counter and a fixed page size. Its callback stores the returned list in the
 * field for that type. It then either tells the screen to redraw or marks the search as finished.
 * The screen reads the loading and finished flags to decide when a scroll should request the next
 * page, and reads the result fields in updateContent.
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

public class SearchNewDetailController extends BaseController<SearchNewDetailScreen> {

    /**
     * Number of results asked for in every request, whatever the content type.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Stays null until the first video or per-user response arrives. getVideos and
     * getContentByUser both write it, so the screen reads it for either of those types.
     */
    protected List<VideoContent> videoResults;

    /**
     * Each list starts empty and is replaced as a whole by the latest page, not appended to.
     * topics is typed as Course, not as a topic model.
     */
    protected List<TopicOfInterest> tofis = new ArrayList<>();
    protected List<Course> topics = new ArrayList<>();
    protected List<Course> courses = new ArrayList<>();
    protected List<com.ke.retailheroes.model.Process> processes = new ArrayList<>();
    protected List<Quiz> quizzes = new ArrayList<>();
    protected List<SearchUser> users = new ArrayList<>();

    /**
     * One-based page number sent with the next request, shared by every search method. It advances
     * only after a non-empty page: the first successful page 1 moves it to 2, and an empty page
     * leaves it where it was.
     */
    private int actualPage = 1;
    /**
     * True while the request's waiting message is shown. The screen's scroll listener skips new
     * requests while it is set, so two pages are not requested at once.
     */
    protected boolean loading = false;
    /**
     * Set by the first empty page. Nothing in this class clears it, so after that the screen stops
     * asking for more pages for as long as this controller lives.
     */
    protected boolean isFinished = false;

    public SearchNewDetailController(SearchNewDetailScreen screen) {
        super(screen);
    }

    /**
     * Requests the next page of videos matching the query. The other search methods below follow
     * the same pattern and differ only in the ContentController call and the field they fill.
     */
    public void getVideos(String query) {
        ContentController.SearchVideoInSet(screen.get(), query, PAGE_SIZE, actualPage, new JsonOpCallback<SearchResultsResponse>() {
            @Override
            public void processSuccessfulResponse(OperationResult<SearchResultsResponse> result) {
                // Assumes the response holds a non-null video list; a null list would fail on the
                // isEmpty check below.
                videoResults = result.mResultValue.videos;
                // An empty page means no more results. The screen is not redrawn and the page
                // number stays put, so the content already shown remains.
                if (videoResults.isEmpty()) {
                    isFinished = true;
                } else {
                    // The screen is redrawn before the page counter moves on, so the counter only
                    // advances for pages that were actually shown.
                    screen.get().updateContent();
                    actualPage++;
                }
            }

            @Override
            public void showWaitingMessage() {
                // The waiting message and the loading flag change together. The screen's scroll
                // guard depends on this flag, not on the waiting row.
                screen.get().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = true;
            }

            @Override
            public void hideWaitingMessage() {
                screen.get().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = false;
            }
        });
    }

    /**
     * Same paging flow as getVideos, but fills courses from the courses search.
     */
    public void getCourses(String query) {
        ContentController.SearchCourseInSet(screen.get(), query, PAGE_SIZE, actualPage, new JsonOpCallback<SearchResultsResponse>() {
            @Override
            public void processSuccessfulResponse(OperationResult<SearchResultsResponse> result) {
                courses = result.mResultValue.courses;
                if (courses.isEmpty()) {
                    isFinished = true;
                } else {
                    screen.get().updateContent();
                    actualPage++;
                }
            }

            @Override
            public void showWaitingMessage() {
                screen.get().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = true;
            }

            @Override
            public void hideWaitingMessage() {
                screen.get().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = false;
            }
        });
    }

    /**
     * Same paging flow, but fills processes from the process search.
     */
    public void getProcess(String query) {
        ContentController.SearchProcessInSet(screen.get(), query, PAGE_SIZE, actualPage, new JsonOpCallback<SearchResultsResponse>() {
            @Override
            public void processSuccessfulResponse(OperationResult<SearchResultsResponse> result) {
                processes = result.mResultValue.processes;
                if (processes.isEmpty()) {
                    isFinished = true;
                } else {
                    screen.get().updateContent();
                    actualPage++;
                }
            }

            @Override
            public void showWaitingMessage() {
                screen.get().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = true;
            }

            @Override
            public void hideWaitingMessage() {
                screen.get().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = false;
            }
        });
    }

    /**
     * Same paging flow, but fills tofis.
     */
    public void getTofis(String query) {
        ContentController.SearchTofisInSet(screen.get(), query, PAGE_SIZE, actualPage, new JsonOpCallback<SearchResultsResponse>() {
            @Override
            public void processSuccessfulResponse(OperationResult<SearchResultsResponse> result) {
                tofis = result.mResultValue.tofis;
                if (tofis.isEmpty()) {
                    isFinished = true;
                } else {
                    screen.get().updateContent();
                    actualPage++;
                }
            }

            @Override
            public void showWaitingMessage() {
                screen.get().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = true;
            }

            @Override
            public void hideWaitingMessage() {
                screen.get().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = false;
            }
        });
    }

    /**
     * Same paging flow, but fills topics, whose elements are Course objects.
     */
    public void getTopics(String query) {
        ContentController.SearchTopicsInSet(screen.get(), query, PAGE_SIZE, actualPage, new JsonOpCallback<SearchResultsResponse>() {
            @Override
            public void processSuccessfulResponse(OperationResult<SearchResultsResponse> result) {
                topics = result.mResultValue.topics;
                if (topics.isEmpty()) {
                    isFinished = true;
                } else {
                    screen.get().updateContent();
                    actualPage++;
                }
            }

            @Override
            public void showWaitingMessage() {
                screen.get().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = true;
            }

            @Override
            public void hideWaitingMessage() {
                screen.get().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = false;
            }
        });
    }

    /**
     * Same paging flow, but fills quizzes from the quiz search.
     */
    public void getQuizzes(String query) {
        ContentController.SearchQuizzInSet(screen.get(), query, PAGE_SIZE, actualPage, new JsonOpCallback<SearchResultsResponse>() {
            @Override
            public void processSuccessfulResponse(OperationResult<SearchResultsResponse> result) {
                quizzes = result.mResultValue.quizzes;
                if (quizzes.isEmpty()) {
                    isFinished = true;
                } else {
                    screen.get().updateContent();
                    actualPage++;
                }
            }

            @Override
            public void showWaitingMessage() {
                screen.get().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = true;
            }

            @Override
            public void hideWaitingMessage() {
                screen.get().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = false;
            }
        });
    }

    /**
     * Pages through content tied to a user id rather than a text query. It writes videoResults,
     * which the screen shows for the unique-user type.
     */
    public void getContentByUser(long userId) {
        ContentController.SearchContentByUser(screen.get(), userId, PAGE_SIZE, actualPage, new JsonOpCallback<SearchResultsResponse>() {
            @Override
            public void processSuccessfulResponse(OperationResult<SearchResultsResponse> result) {
                videoResults = result.mResultValue.videos;
                if (videoResults.isEmpty()) {
                    isFinished = true;
                } else {
                    screen.get().updateContent();
                    actualPage++;
                }
            }

            @Override
            public void showWaitingMessage() {
                screen.get().showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = true;
            }

            @Override
            public void hideWaitingMessage() {
                screen.get().hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                loading = false;
            }
        });
    }

}
