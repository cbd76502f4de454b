/*
 * Parses the profile summary JSON into public fields: the user's own info, badges, the learning
 * and producing rankings, the next badge, quiz, announcement, certification, course, process and
 * activity figures, and popular videos. retrieveData walks the top-level object section by
 * section. It hands nested objects to Badge, Video and the nested model classes, or to
 * JsonModelList subclasses built inline. The user, badges, currJob, learned and produced sections
 * are read with throwing getters, so a missing one aborts the parse with a JSONException after
 * earlier fields are already set. Later sections sit in try blocks and keep their initial values
 * when they are absent or malformed.
 */
package com.ke.retailheroes.model.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.model.Badge;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.model.certification.UserCertification;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileGeneralInfoResponse extends JsonModel {
    private static final long serialVersionUID = -3376284214816157382L;

    /**
     * retrieveData fills this object in place, so it must be non-null before parsing. The same
     * holds for recentBadges, the two ranking lists and popularVideos, which are only appended to.
     */
    public PublicUserInfo userInfo = new PublicUserInfo();
    public Date memberSince;
    public List<Badge> recentBadges = new ArrayList<>();
    public int totalBadges;
    public int currentProgress;
    public List<PublicUserInfo> learningRanking = new ArrayList<>();
    public List<PublicUserInfo> producerRanking = new ArrayList<>();
    public NextBadge nextBadge;
    public String strength;
    public int totalQuizzes;
    public int passedQuizzes;
    public int totalQuizzesCompleted;
    public int averageQuizGrade;
    public List<Quiz> completedQuizzes;
    public int totalAnnouncements;
    public int answeredAnnouncements;
    public int wonAnnouncements;
    public ArrayList<UserCertification> userCertifications = new ArrayList<>();
    public int totalCourses;
    public int totalProcesses;
    public WeeklyActivity weeklyActivity;
    public int producedVideos;
    public int watchedVideos;
    public List<DailyActivity> dailyActivity;
    public int totalActiveCertifications;
	public List<Video> popularVideos = new ArrayList<>();
	public int topQuizGrade;
	public Date topQuizGradeDate;
	public String topQuizTitle;

    /**
     * Creates the lists and the weekly activity object that retrieveData either replaces or fills.
     * A section that fails to parse therefore leaves an empty list or zero counts instead of null.
     */
    public ProfileGeneralInfoResponse() {
        super();

        completedQuizzes = new ArrayList<>();
        weeklyActivity = new WeeklyActivity();
        dailyActivity = new ArrayList<>();
    }

    @Override
    public void retrieveData(JSONObject data) throws JSONException {
        // getJSONObject throws when "user" is absent or is not an object, which ends the whole
        // parse before anything is read.
        JSONObject user = data.getJSONObject("user");

        userInfo.setId(retrieveLong(user, "id", 0L));
        userInfo.setUsername(retrieveString(user, "username", ""));
        userInfo.setName(retrieveString(user, "name", ""));
        userInfo.setEmail(retrieveString(user, "email", ""));
        userInfo.setPicUrl(retrieveString(user, "picUrl", null));
        userInfo.setJobPosition(retrieveString(user, "jobPosition", ""));
        userInfo.setPoints(retrieveInt(user, "points", 0));
		userInfo.setVideoUrl(retrieveString(user, "videoUrl", ""));
		// The thumbnail fallback is derived from the video URL set on the line above, so the two
		// lines must stay in this order; for example "clips/intro.mp4" gives the fallback
		// "clips/intro.jpg".
		userInfo.setVideoThumbnailUrl(retrieveString(user, "videoThumbnailUrl", userInfo.getVideoUrl().replace(".mp4", ".jpg")));
        userInfo.setJobPositionId(retrieveLong(user, "jobPositionId", 0L));
        userInfo.setAboutMe(retrieveString(user, "about_me", ""));

        try {
            // An unparsable "since" value is swallowed, leaving memberSince null.
            memberSince = DateUtils.parse_rfc3339(user.getString("since"));
        } catch (Exception e) {
            // keep default
        }

        JSONArray badges = data.getJSONArray("badges");
        int sz = badges.length();
        // Each badge is parsed in its own try, so a malformed entry is skipped rather than ending
        // the loop; the "badges" array itself is still required.
        for (int i = 0; i < sz; i++) {
            try {
                JSONObject element = badges.getJSONObject(i);
                Badge newBadge = new Badge();
                newBadge.retrieveData(element);
                recentBadges.add(newBadge);
            } catch (Exception e) { }
        }
        totalBadges = retrieveInt(data, "total_badges", 0);

        JSONObject currentJob = data.getJSONObject("currJob");
        // Overwrites the job position read from the user object earlier, so the current job's name
        // takes precedence over the user's own field.
        userInfo.setJobPosition(retrieveString(currentJob, "name", ""));
        currentProgress = retrieveInt(currentJob, "progress", 0);

        JSONObject learned = data.getJSONObject("learned");
        watchedVideos = retrieveInt(learned, "watchedVideos", 0);
        JSONArray learnedRanking = learned.getJSONArray("ranking");
        sz = learnedRanking.length();
        for (int i = 0; i < sz; i++) {
            try {
                JSONObject element = learnedRanking.getJSONObject(i);
                PublicUserInfo learnedUserInfo = new PublicUserInfo();
                // getLong has no fallback, so an entry without a usable id throws and is dropped
                // by the catch. The "learned" object and its "ranking" array are themselves
                // required.
                learnedUserInfo.setId(element.getLong("id"));
                learnedUserInfo.setName(retrieveString(element, "name", ""));
                learnedUserInfo.setPicUrl(retrieveString(element, "picUrl", null));
                // The rank is stored in learningRank, while the producing loop below stores it in
                // producingRank, so the two lists set different rank fields.
                learnedUserInfo.learningRank = retrieveInt(element, "rank", 0);
                learnedUserInfo.setPoints(retrieveInt(element, "points", 0));
                learnedUserInfo.setUsername(retrieveString(element, "username", null));

                learningRanking.add(learnedUserInfo);
            } catch (Exception e) { }
        }
        JSONObject produced = data.getJSONObject("produced");
        producedVideos = retrieveInt(produced, "videos", 0);
        JSONArray producingRanking = produced.getJSONArray("ranking");
        sz = producingRanking.length();
        for (int i = 0; i < sz; i++) {
            try {
                JSONObject element = producingRanking.getJSONObject(i);
                PublicUserInfo producingUserInfo = new PublicUserInfo();
                producingUserInfo.setId(element.getLong("id"));
                producingUserInfo.setName(retrieveString(element, "name", ""));
                producingUserInfo.setPicUrl(retrieveString(element, "picUrl", null));
                producingUserInfo.producingRank = retrieveInt(element, "rank", 0);
                producingUserInfo.setPoints(retrieveInt(element, "points", 0));
                producingUserInfo.setUsername(retrieveString(element, "username", null));

                producerRanking.add(producingUserInfo);
            } catch (Exception e) { }
        }

		// The next-badge list is read from the "produced" object under "forNextBadge", not from
		// the top level. Only its first element is kept, and nextBadge stays null when the list is
		// empty.
		JsonModelList<NextBadge> retrieveListNextBadges = new JsonModelList<NextBadge>("forNextBadge") {
			@Override
			public NextBadge constructModel() {
				return new NextBadge();
			}
		};

		retrieveListNextBadges.retrieveData(produced);

		if(!retrieveListNextBadges.list.isEmpty())
			nextBadge = retrieveListNextBadges.list.get(0);

        // With a null fallback, strength is only read when the "strengths" object was obtained;
        // otherwise it stays null.
        JSONObject strengths = retrieveJSONObj(data, "strengths", null);
        if (strengths != null) {
            strength = retrieveString(strengths, "strength", null);
        }

        // Quizzes and announcements share this try block. An exception while reading the quiz
        // section therefore also skips the announcement counts, leaving them at zero.
        try {
            JSONObject quizzes = data.getJSONObject("quizzes");
            totalQuizzes = retrieveInt(quizzes, "total", 0);
            passedQuizzes = retrieveInt(quizzes, "passed", 0);
            averageQuizGrade = retrieveInt(quizzes, "average", 0);
			topQuizGrade = retrieveInt(quizzes, "top", 0);
			topQuizGradeDate = retrieveDate(quizzes, "top_date", null);
			topQuizTitle = retrieveString(quizzes, "title","");
            totalQuizzesCompleted = retrieveInt(quizzes, "total_completed",0);

			JsonModelList<Quiz> retrieveListQuiz = new JsonModelList<Quiz>("completed") {
				@Override
				public Quiz constructModel() {
					return new Quiz();
				}
			};

			retrieveListQuiz.retrieveData(quizzes);
			// Replaces the list made in the constructor; if parsing throws before this point, that
			// empty list stays.
			completedQuizzes = retrieveListQuiz.list;

            JSONObject announcements = data.getJSONObject("announcements");
            totalAnnouncements = retrieveInt(announcements, "total", 0);
            answeredAnnouncements = retrieveInt(announcements, "responded", 0);
            wonAnnouncements = retrieveInt(announcements, "won", 0);
        } catch (Exception e) { }

        try {
			JsonModelList<UserCertification> retrieveListStore = new JsonModelList<UserCertification>("certifications") {
				@Override
				public UserCertification constructModel() {
					return new UserCertification();
				}
			};

			retrieveListStore.retrieveData(data);
			// Any exception here, including one from the cast to ArrayList, is logged and leaves
			// userCertifications as its initial empty list.
			userCertifications = (ArrayList<UserCertification>) retrieveListStore.list;

        } catch (Exception e) {
            LogUtils.e(this, "Error while parsing user certifications");
            e.printStackTrace();
        }
        // This is read outside the try, so the count is kept even when the certification list
        // fails.
        totalActiveCertifications = retrieveInt(data, "total_active_certs", 0);

        try {
            JSONObject courses = data.getJSONObject("courses");
            totalCourses = retrieveInt(courses, "total", 0);
        } catch (Exception e) { }

        try {
            JSONObject processes = data.getJSONObject("processes");
            totalProcesses = retrieveInt(processes, "total", 0);
        } catch (Exception e) { }

        try {
            // Fills the instance created in the constructor; a missing "weeklyActivity" object
            // leaves its three counts at zero.
            JSONObject weeklyActivityObj = data.getJSONObject("weeklyActivity");
            weeklyActivity.retrieveData(weeklyActivityObj);
        } catch (Exception e) { }

        try {

            // Each DailyActivity needs "dayOfWeek" and "dateWeek", which are read with throwing
            // getters. Any exception that reaches this catch leaves dailyActivity as the empty
            // list from the constructor.
            JsonModelList<DailyActivity> retrieveListDailyActivity = new JsonModelList<DailyActivity>("dailyActivity") {
                @Override
                public DailyActivity constructModel() {
                    return new DailyActivity();
                }
            };

            retrieveListDailyActivity.retrieveData(data);
            dailyActivity = retrieveListDailyActivity.list;



        } catch (Exception e) { }

		try {
			// The outer try covers a missing "popularVideos" array. The inner try skips single
			// videos that fail to parse, so the list holds only the videos that parsed.
			JSONArray popularVideosObj = data.getJSONArray("popularVideos");

			int sz1 = popularVideosObj.length();

			for (int i = 0; i < sz1; i++) {

				try {

					Video video = new Video();

					video.retrieveData(popularVideosObj.getJSONObject(i));

					popularVideos.add(video);

				} catch (Exception e) {

				}

			}
		} catch (Exception e){}
    }

    /**
     * An entry for a completed quiz, filled from JSON and also passed through an Android Parcel.
     */
    public static class Quiz extends JsonModel implements Parcelable {
        public int statusId;
        public int correctAnswers;
        public int numberOfQuestions;
        public String parentName;
        public String title;
        public int grade;

        public Quiz() {
            super();
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Changing one order
         * without the other would garble the values.
         */
        protected Quiz(Parcel in) {
            statusId = in.readInt();
            correctAnswers = in.readInt();
            numberOfQuestions = in.readInt();
            parentName = in.readString();
            title = in.readString();
            grade = in.readInt();
        }

        @Override
        public void retrieveData(JSONObject data) throws JSONException {
            statusId = retrieveInt(data, "status_id", 0);
            correctAnswers = retrieveInt(data, "correct_answers", 0);
            numberOfQuestions = retrieveInt(data, "number_of_questions",0);
            parentName = retrieveString(data, "parent_name", null);
			title = retrieveString(data, "title", null);
			grade = retrieveInt(data, "grade", 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(statusId);
            dest.writeInt(correctAnswers);
            dest.writeInt(numberOfQuestions);
            dest.writeString(parentName);
            dest.writeString(title);
            dest.writeInt(grade);
        }

        /**
         * Lets Android rebuild Quiz objects and arrays from a Parcel through the protected
         * constructor.
         */
        public static final Creator<Quiz> CREATOR = new Creator<Quiz>() {
            @Override
            public Quiz createFromParcel(Parcel in) {
                return new Quiz(in);
            }

            @Override
            public Quiz[] newArray(int size) {
                return new Quiz[size];
            }
        };
    }

    /**
     * The badge the user is working toward, with its points figures.
     */
    public static class NextBadge extends JsonModel {
        public int badgeId;
        public String name;
        public String picUrl;
        public String description;
        public int remainingPoints;
        public int neededPointsToReach;

        public NextBadge() {
            super();
        }

        @Override
        public void retrieveData(JSONObject data) throws JSONException {
            badgeId = retrieveInt(data, "badge_id", 0);
            // The "alias" value is the fallback for "name", and "alias" itself falls back to an
            // empty string.
            name = retrieveString(data, "name", retrieveString(data, "alias", ""));
            description = retrieveString(data, "description", "");
            picUrl = retrieveString(data, "pic_url", "").trim();
            // remainingPoints comes from "totalForNextBadge" and neededPointsToReach from
            // "threshold".
            remainingPoints = retrieveInt(data, "totalForNextBadge", 0);
            neededPointsToReach = retrieveInt(data, "threshold", 0);
        }
    }

    public static class WeeklyActivity extends JsonModel {
        public int totalVideosCreated;
        public int totalVideosViewed;
        public int totalQuizzesAnswered;

        public WeeklyActivity() {
            super();
        }

        @Override
        public void retrieveData(JSONObject data) throws JSONException {
            totalVideosCreated = retrieveInt(data, "totalVideosCreated", 0);
            totalVideosViewed = retrieveInt(data, "totalVideosViewed", 0);
            totalQuizzesAnswered = retrieveInt(data, "totalQuizzesAnswered", 0);
        }
    }

    public static class DailyActivity extends JsonModel {
        public int totalVideosCreated;
        public int totalVideosViewed;
        public int totalQuizzesAnswered;
        public int totalActivity;
        public String dateOfWeek;
        public int dayOfWeek;

        public DailyActivity() {
            super();
        }

        @Override
        public void retrieveData(JSONObject data) throws JSONException {
            // getInt and getString throw when these keys are absent, which fails the whole entry.
            dayOfWeek = data.getInt("dayOfWeek");
            dateOfWeek = data.getString("dateWeek");
            totalVideosCreated = retrieveInt(data, "totalVideosCreated", 0);
            totalVideosViewed = retrieveInt(data, "totalVideosViewed", 0);
            totalQuizzesAnswered = retrieveInt(data, "totalQuizzesAnswered", 0);
            // The fallback is the sum of the three counts, for example 2 created + 5 viewed + 1
            // quiz answered gives 8.
            totalActivity = retrieveInt(data, "totalActivity",
                    totalVideosCreated + totalVideosViewed + totalQuizzesAnswered);
        }
    }
}
