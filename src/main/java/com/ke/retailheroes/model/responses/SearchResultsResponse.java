/*
 * Parses a search response into seven typed result lists: videos, topics of interest, topics,
 * courses, processes, quizzes and users. For each key, retrieveData builds an anonymous
 * JsonModelList whose constructModel supplies the element type. It lets that list read the key
 * from the same JSON object, then replaces the field with the parsed list. The reads are
 * independent, so their order matters only if one throws, which stops the remaining lists from
 * being read.
 */
package com.ke.retailheroes.model.responses;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.model.Course;
import com.ke.retailheroes.model.Process;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.model.quizz.Quiz;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.model.user.SearchUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsResponse extends JsonModel {
    private static final long serialVersionUID = -5976187590280199228L;

    /**
     * These start empty, so code that reads them before retrieveData sees no results rather than
     * null.
     */
    public List<VideoContent> videos = new ArrayList<>();
    public List<TopicOfInterest> tofis = new ArrayList<>();
    public List<Course> topics = new ArrayList<>();
    public List<Course> courses = new ArrayList<>();
    public List<Process> processes = new ArrayList<>();
    public List<Quiz> quizzes = new ArrayList<>();
    public List<SearchUser> users = new ArrayList<>();

    @Override
    public void retrieveData(JSONObject data) throws JSONException {

        // The raw JsonModelList type makes list untyped, so the assignment below is unchecked. The
        // element type depends on constructModel returning VideoContent.
        JsonModelList retrievedListVideos = new JsonModelList<VideoContent>("videos") {
            @Override
            public VideoContent constructModel() {
                return new VideoContent();
            }
        };

        retrievedListVideos.retrieveData(data);
        videos = retrievedListVideos.list;

        JsonModelList retrievedListTofis = new JsonModelList<TopicOfInterest>("tofis") {
            @Override
            public TopicOfInterest constructModel() {
                return new TopicOfInterest();
            }
        };

        retrievedListTofis.retrieveData(data);
        tofis = retrievedListTofis.list;

        // Topics and courses are both parsed as Course objects but from separate keys, so the same
        // model fills two distinct lists.
        JsonModelList retrievedListTopics = new JsonModelList<Course>("topics") {
            @Override
            public Course constructModel() {
                return new Course();
            }
        };

        retrievedListTopics.retrieveData(data);
        topics = retrievedListTopics.list;

        JsonModelList retrievedListCourses = new JsonModelList<Course>("courses") {
            @Override
            public Course constructModel() {
                return new Course();
            }
        };

        retrievedListCourses.retrieveData(data);
        courses = retrievedListCourses.list;

        JsonModelList retrievedListProcesses = new JsonModelList<Process>("processes") {
            @Override
            public Process constructModel() {
                return new Process();
            }
        };

        retrievedListProcesses.retrieveData(data);
        processes = retrievedListProcesses.list;

        JsonModelList retrievedListQuizzes = new JsonModelList<Quiz>("quizzes") {
            @Override
            public Quiz constructModel() {
                return new Quiz();
            }
        };

        retrievedListQuizzes.retrieveData(data);
        quizzes = retrievedListQuizzes.list;

        JsonModelList retrievedListUsers = new JsonModelList<SearchUser>("users") {
            @Override
            public SearchUser constructModel() {
                return new SearchUser();
            }
        };

        retrievedListUsers.retrieveData(data);
        users = retrievedListUsers.list;
    }
}
