package com.ke.retailheroes.model;

import android.util.Log;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.certification.UserCertification;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.model.user.AnnouncementsInfo;
import com.ke.retailheroes.model.user.LearningInfo;
import com.ke.retailheroes.model.user.ProducerInfo;
import com.ke.retailheroes.model.user.QuizzesInfo;
import com.ke.retailheroes.model.user.TutorialState;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.DaoException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged user. It is parsed from the LOGIN reply, stored in table "USER" by UserDao and read
 * back by Application.getLoggedUser, which calls afterDao() to restore what has no column.
 *
 * LOGIN reply keys:
 * <ul>
 * <li>root: accessToken, refreshToken (stored through Application), and the session keys
 * is_confirmed, totalPoints, profile_id, permissions (read by updateSession, as in the
 * SAVE_SESSION reply, which also carries terms_accepted; also accepted inside "user")</li>
 * <li>"user" object (when absent, these keys are read from the root): id (required, not 0),
 * username, first_name, last_name, email, pic_url, about_me, company_id (optional: the client
 * presets it), job_position {id, name} (required), states {tofi:{state}, process:{state}, ...}
 * (tutorial states, optional). firstName, lastName, picUrl, jobPosition and companyId are accepted
 * as fallbacks.</li>
 * </ul>
 */
public class User extends JsonModel {
    private static final long serialVersionUID = -3581764302271956213L;

    private long id;
    private long companyId;
    private String username;
    private String firstName;
    private String lastName;
    private String email;
    private String aboutMe;
    private String userPicture;
    private long jobPositionId;
    private boolean isConfirmed;
    /**
     * 1 account manager, 2 manager, 3 employee, 4 super admin.
     */
    private int profileId = 3;
    /**
     * Bitmask checked by Permissions.
     */
    private int userPermissions;
    /**
     * The tutorial states as the JSON text that TutorialState reads and writes.
     */
    private String tutorialStates;

    /**
     * Points of the user; read directly by Permissions.
     */
    public int currentExp;

    private transient JobPosition jobPosition;

    /**
     * Caches of the session, never stored in the database.
     */
    public transient Map<String, LearningPathItem> learningPathCache = new HashMap<>();
    public transient List<Video> producedVideos;
    public transient List<CorporateVideo> createdCorpVideos;
    public transient List<Announcement> createdAnnouncements;
    public transient List<TopicOfInterest> createdTofis;
    public transient List<Badge> badgeBoard;
    public transient List<Badge> recentBadges = new ArrayList<>();
    public transient List<UserCertification> certifications = new ArrayList<>();
    public transient LearningInfo learningInfo = new LearningInfo();
    public transient ProducerInfo producerInfo = new ProducerInfo();
    public transient QuizzesInfo quizzesInfo = new QuizzesInfo();
    public transient AnnouncementsInfo announcementsInfo = new AnnouncementsInfo();

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserDao myDao;

    public User() {
    }

    public User(long id, long companyId, String username, String firstName, String lastName, String email,
                String aboutMe, String userPicture, long jobPositionId, boolean isConfirmed, int profileId,
                int userPermissions, int currentExp, String tutorialStates) {
        this.id = id;
        this.companyId = companyId;
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.aboutMe = aboutMe;
        this.userPicture = userPicture;
        this.jobPositionId = jobPositionId;
        this.isConfirmed = isConfirmed;
        this.profileId = profileId;
        this.userPermissions = userPermissions;
        this.currentExp = currentExp;
        this.tutorialStates = tutorialStates;
    }

    @Override
    public void retrieveData(JSONObject data) throws JSONException {
        // The tokens are held by Application; nothing else stores them after a login.
        String accessToken = retrieveString(data, "accessToken", null);
        if (accessToken != null) Application.setAccessToken(accessToken);
        String refreshToken = retrieveString(data, "refreshToken", null);
        if (refreshToken != null) Application.setRefreshToken(refreshToken);

        JSONObject user = retrieveJSONObj(data, "user", data);
        id = retrieveLong(user, "id", 0L);
        if (id == 0) {
            throw new JSONException("Error - user id not found");
        }
        companyId = retrieveLong(user, "company_id", retrieveLong(user, "companyId", companyId));
        username = retrieveString(user, "username", "");
        firstName = retrieveString(user, "first_name", retrieveString(user, "firstName", ""));
        lastName = retrieveString(user, "last_name", retrieveString(user, "lastName", ""));
        email = retrieveString(user, "email", null);
        aboutMe = retrieveString(user, "about_me", null);
        userPicture = retrieveString(user, "pic_url", retrieveString(user, "picUrl", null));

        // Session keys (and states) may sit in the user object or at the root; the root wins.
        if (user != data) updateSession(user);
        updateSession(data);

        // Required: Application stores the job position along with the user.
        JSONObject job = retrieveJSONObj(user, "job_position", retrieveJSONObj(user, "jobPosition", null));
        if (job == null) {
            throw new JSONException("Error - job position not found");
        }
        JobPosition position = new JobPosition();
        position.retrieveData(job);
        setJobPosition(position);
    }

    /**
     * Takes the session values of a LOGIN or SAVE_SESSION reply. A key that is absent keeps the
     * current value.
     */
    public void updateSession(JSONObject data) {
        isConfirmed = retrieveBoolean(data, "is_confirmed", isConfirmed);
        currentExp = retrieveInt(data, "totalPoints", currentExp);
        profileId = retrieveInt(data, "profile_id", profileId);
        userPermissions = retrieveInt(data, "permissions", userPermissions);
        JSONObject states = retrieveJSONObj(data, "states", null);
        if (states != null) setStates(states);
    }

    private void setStates(JSONObject states) {
        try {
            JSONObject wrapper = new JSONObject();
            wrapper.put("states", states);
            tutorialStates = wrapper.toString();
        } catch (JSONException e) {
            Log.w(LogUtils.tag(this), "Invalid tutorial states");
        }
    }

    /**
     * Restores what a row of the database does not hold: the job position, from its own table.
     */
    public void afterDao() {
        DaoSession session = getDaoSession();
        jobPosition = session.getJobPositionDao().load(jobPositionId);
        if (learningPathCache == null) learningPathCache = new HashMap<>();
        if (recentBadges == null) recentBadges = new ArrayList<>();
        if (certifications == null) certifications = new ArrayList<>();
        if (learningInfo == null) learningInfo = new LearningInfo();
        if (producerInfo == null) producerInfo = new ProducerInfo();
        if (quizzesInfo == null) quizzesInfo = new QuizzesInfo();
        if (announcementsInfo == null) announcementsInfo = new AnnouncementsInfo();
    }

    /**
     * A new object on every call, parsed from the stored states; its setters save back into this
     * user.
     */
    public TutorialState getTutorialStateObj() {
        TutorialState state = new TutorialState();
        if (tutorialStates != null) {
            try {
                state.retrieveData(new JSONObject(tutorialStates));
            } catch (JSONException e) {
                Log.w(LogUtils.tag(this), "Incomplete tutorial states: " + e.getMessage());
            }
        }
        return state;
    }

    /**
     * What other users may see of this user, e.g. to open the own profile.
     */
    public PublicUserInfo getPublicInfo() {
        PublicUserInfo info = new PublicUserInfo();
        info.setId(id);
        info.setName(getName());
        info.setUsername(username);
        info.setEmail(email);
        info.setPicUrl(userPicture);
        info.setAboutMe(aboutMe);
        info.setPoints(currentExp);
        info.setJobPositionId(jobPositionId);
        if (jobPosition != null) info.setJobPosition(jobPosition.getName());
        return info;
    }

    /**
     * The company stored by SelectCompanyController, loaded by companyId; null when absent.
     */
    public Company getCompany() {
        return getDaoSession().getCompanyDao().load(companyId);
    }

    private DaoSession getDaoSession() {
        // A user not yet attached (just parsed) resolves through the application's session.
        return daoSession != null ? daoSession : Application.getInstance().getDaoSession();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserDao() : null;
    }

    /**
     * Writes this user's columns back to its row. The entity must be attached (stored or loaded).
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public String getName() {
        String first = firstName != null ? firstName : "";
        String last = lastName != null ? lastName : "";
        return (first + " " + last).trim();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getUserPicture() {
        return userPicture;
    }

    public void setUserPicture(String userPicture) {
        this.userPicture = userPicture;
    }

    public long getJobPositionId() {
        return jobPositionId;
    }

    public void setJobPositionId(long jobPositionId) {
        this.jobPositionId = jobPositionId;
    }

    public JobPosition getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(JobPosition jobPosition) {
        this.jobPosition = jobPosition;
        if (jobPosition != null) jobPositionId = jobPosition.getId();
    }

    public boolean getIsConfirmed() {
        return isConfirmed;
    }

    public void setIsConfirmed(boolean isConfirmed) {
        this.isConfirmed = isConfirmed;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public int getUserPermissions() {
        return userPermissions;
    }

    public void setUserPermissions(int userPermissions) {
        this.userPermissions = userPermissions;
    }

    public int getCurrentExp() {
        return currentExp;
    }

    public void setCurrentExp(int currentExp) {
        this.currentExp = currentExp;
    }

    public String getTutorialStates() {
        return tutorialStates;
    }

    public void setTutorialStates(String tutorialStates) {
        this.tutorialStates = tutorialStates;
    }
}
