/*
 * Parses a user's learning record: totals of courses, processes and certifications, the
 * member-since date, and a list of job positions each with its completed items. The outer
 * retrieveData builds the JobHistory list, and each JobHistory builds its HistoryElement list from
 * its own JSON array through JsonModelList. The first job in the list is marked current, which
 * also marks all of its items current.
 */
package com.ke.retailheroes.model.user;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.model.Course;
import com.ke.retailheroes.model.JobPosition;
import com.ke.retailheroes.model.LearningPathItem;
import com.ke.retailheroes.model.certification.Certification;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AcademicHistory extends JsonModel {

    public static class HistoryElement extends JsonModel {

        public long id;
        public String title;
        public int typeId;
        public Date completionDate;
        public boolean isCurrent;

        public HistoryElement() {
            isCurrent = false;
        }

        @Override
        public void retrieveData(JSONObject data) throws JSONException {
            id = retrieveLong(data, "id", 0);
            title = retrieveString(data, "title", "");
            typeId = retrieveInt(data, "type_id", 0);
            completionDate = retrieveDate(data, "completed_on", null);
        }

        /**
         * Maps typeId to a model: 9 gives a Process, 8 a Course, 14 a Certification, and any other
         * value null; only id and title are copied onto the new item.
         */
        public LearningPathItem getItem() {
            LearningPathItem item = null;
            if (typeId == 9)
                item = new com.ke.retailheroes.model.Process();
            if (typeId == 8)
                item = new Course();
            if (typeId == 14)
                item = new Certification();
            if (item != null) {
                item.id = id;
                item.title = title;
            }
            return item;
        }
    }

    public static class JobHistory extends JsonModel {

        public JobPosition jobPosition = new JobPosition();
        public Date since;
        public boolean isCurrent = false;
        public boolean hasCompleteList = false;
        public List<HistoryElement> completedContents;

        public JobHistory() {
        }

        public JobHistory(String tag) {
            super(tag);
        }

        @Override
        public void retrieveData(JSONObject data) throws JSONException {
            // The job position is parsed from the same object as the rest of the entry, not from a
            // nested key.
            jobPosition.retrieveData(data);
            since = retrieveDate(data, "since", null);

            JsonModelList<HistoryElement> completedContentsList = new JsonModelList<HistoryElement>("completed_content") {
                @Override
                public HistoryElement constructModel() {
                    return new HistoryElement();
                }
            };
            completedContentsList.retrieveData(data);
            completedContents = completedContentsList.list;

            // Fewer than three parsed items mark the list complete; with three or more,
            // hasCompleteList stays false until setCompleteList supplies a list.
            if (completedContents.size() < 3)
                hasCompleteList = true;
        }

        /**
         * Replacing the list also marks this job and every element in it as current.
         */
        public void setCompleteList(List<HistoryElement> list) {
            completedContents = list;
            hasCompleteList = true;
            setIsCurrent();
        }

        /**
         * Iterates completedContents, so that list must already be set.
         */
        public void setIsCurrent() {
            isCurrent = true;
            for (HistoryElement element : completedContents)
                element.isCurrent = true;
        }
    }

    public int totalCourses;
    public int totalProcesses;
    public int totalCertifications;
    public Date memberSince;
    public List<JobHistory> jobs;

    @Override
    public void retrieveData(JSONObject data) throws JSONException {
        totalCourses = retrieveInt(data, "totalCourses", 0);
        totalProcesses = retrieveInt(data, "totalProcesses", 0);
        totalCertifications = retrieveInt(data, "totalCertifications", 0);
        // memberSince arrives as a nested object whose "date" key holds the value; without that
        // object memberSince stays null.
        JSONObject memberSinceData = retrieveJSONObj(data, "memberSince", null);
        if (memberSinceData != null)
            memberSince = retrieveDate(memberSinceData, "date", null);

        JsonModelList<JobHistory> jobsList = new JsonModelList<JobHistory>("jobHistory") {
            @Override
            public JobHistory constructModel() {
                return new JobHistory();
            }
        };
        jobsList.retrieveData(data);
        jobs = jobsList.list;
        if (!jobs.isEmpty())
            jobs.get(0).setIsCurrent();
    }
}
