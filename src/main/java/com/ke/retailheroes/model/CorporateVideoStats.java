/*
 * Parses the statistics for one corporate video: the nested video, totals for views and responses,
 * and participant lists for answers, video responses, viewed, not viewed, responded and not
 * responded. retrieveData parses the video first because totalTargets is taken from it.
 * retrieveResponseStats then fills the lists and finishes by calling sortNoResponded, which marks
 * non-responders who have viewed and orders them.
 */
package com.ke.retailheroes.model;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.responsedata.AnswerResponse;
import com.ke.retailheroes.model.responsedata.ParticipantStat;
import com.ke.retailheroes.model.responsedata.VideoResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorporateVideoStats extends JsonModel {
    private static final long serialVersionUID = 1061399850786833983L;

    public int totalViews;
    public int totalPendingViews;
    public int totalResponses;
    public int totalPendingResponse;
    public int totalTargets;
    public String pollQuestionTitle;

    public CorporateVideo corpVideo;

    /**
     * The lists start empty, so callers can iterate them even when an array is absent. Parsing
     * appends to them rather than replacing their contents.
     */
    public List<AnswerResponse> answerResponseList = new ArrayList<>();
    public List<ParticipantStat> videoResponseList = new ArrayList<>();
    public List<ParticipantStat> withViewFromList = new ArrayList<>();
    public List<ParticipantStat> withoutViewFromList = new ArrayList<>();
    public List<ParticipantStat> withResponseFromList = new ArrayList<>();
    public List<ParticipantStat> withoutResponseFromList = new ArrayList<>();


    public CorporateVideoStats() {

    }

    public CorporateVideoStats(String jsonBody) {
        super(jsonBody);
    }

    @Override
    public void retrieveData(JSONObject jo) throws JSONException {
        corpVideo = new CorporateVideo();
        // getJSONObject throws when corpVideo is missing, so the whole parse fails.
        corpVideo.retrieveData(jo.getJSONObject("corpVideo"));
        retrieveResponseStats(jo);
        totalTargets = corpVideo.totalTargets;
        totalViews = retrieveInt(jo, "totalViews", 0);
        // Pending views are targets minus views: 10 targets and 4 views give 6. With no target
        // count, pending is 0, and totalTargets is then set to the view count: 0 targets and 7
        // views give 7 targets.
        totalPendingViews = totalTargets > 0 ? totalTargets - totalViews : 0;
        totalResponses = retrieveInt(jo, "totalResponses", 0);
        // Unlike pending views, pending responses are taken from the server rather than computed.
        totalPendingResponse = retrieveInt(jo, "totalWithoutResponse", 0);
        if (totalTargets == 0) {
           totalTargets = totalViews + totalPendingViews;
        }
        pollQuestionTitle = retrieveString(jo, "poll", null);
    }

    private void retrieveResponseStats(JSONObject jo) throws JSONException {
        // Answers
        JSONArray ja = retrieveJSONArray(jo, "answers", null);
        if (ja != null) {
            for (int i=0; i<ja.length(); i++) {
                try {
                    JSONObject jsonObject = ja.getJSONObject(i);
                    AnswerResponse participantstats = new AnswerResponse();
                    participantstats.retrieveData(jsonObject);
                    answerResponseList.add(participantstats);
                } catch (Exception e) {

                }
            }
        }

        // video Responses
        ja = retrieveJSONArray(jo, "videoResponses", null);
        if (ja != null) {
            for (int i=0; i<ja.length(); i++) {
                try {
                    JSONObject jsonObject = ja.getJSONObject(i);
                    // VideoResponse objects go into a list of ParticipantStat.
                    VideoResponse vr = new VideoResponse();
                    vr.retrieveData(jsonObject);
                    videoResponseList.add(vr);
                } catch (Exception e) {

                }
            }
        }

        // withViewFromList
        ja = retrieveJSONArray(jo, "withViewFrom", null);
        if (ja != null) {
            for (int i=0; i<ja.length(); i++) {
                try {
                    JSONObject jsonObject = ja.getJSONObject(i);
                    ParticipantStat participantstats = new ParticipantStat();
                    participantstats.retrieveData(jsonObject);
                    withViewFromList.add(participantstats);
                } catch (Exception e) {

                }
            }
        }

        // withoutViewFromList
        ja = retrieveJSONArray(jo, "withoutViewFrom", null);
        if (ja != null) {
            for (int i=0; i<ja.length(); i++) {
                try {
                    JSONObject jsonObject = ja.getJSONObject(i);
                    ParticipantStat participantstats = new ParticipantStat();
                    participantstats.retrieveData(jsonObject);
                    withoutViewFromList.add(participantstats);
                } catch (Exception e) {

                }
            }
        }

        // withResponseFromList
        ja = retrieveJSONArray(jo, "withResponseFrom", null);
        if (ja != null) {
            for (int i=0; i<ja.length(); i++) {
                try {
                    JSONObject jsonObject = ja.getJSONObject(i);
                    ParticipantStat participantstats = new ParticipantStat();
                    participantstats.retrieveData(jsonObject);
                    withResponseFromList.add(participantstats);
                } catch (Exception e) {

                }
            }
        }

        // withoutResponseFromList
        ja = retrieveJSONArray(jo, "withoutResponseFrom", null);
        if (ja != null) {
            for (int i=0; i<ja.length(); i++) {
                try {
                    JSONObject jsonObject = ja.getJSONObject(i);
                    ParticipantStat participantstats = new ParticipantStat();
                    participantstats.retrieveData(jsonObject);
                    withoutResponseFromList.add(participantstats);
                } catch (Exception e) {

                }
            }
        }
        // When any video responses exist, the responded list becomes the same list object as
        // videoResponseList, and the entries parsed from withResponseFrom are discarded. Sorting
        // runs after all lists are filled because it reads withViewFromList.
        if (! videoResponseList.isEmpty()) {
            withResponseFromList = videoResponseList;
        }

        // Put participants who have not viewed yet first.
        sortNoResponded();

    }

    /**
     * Each non-responder whose userId appears in withViewFromList is marked viewed; no entry is
     * ever reset to false. Collections.sort is stable, so unviewed entries move ahead while each
     * group keeps its order: [A viewed, B not, C viewed] becomes [B, A, C].
     */
    private void sortNoResponded() {
        for (ParticipantStat ps : withoutResponseFromList) {
            for (ParticipantStat ps2 : withViewFromList) {
                if (ps.getUserId() == ps2.getUserId()) {
                    ps.setViewed(true);
                    break;
                }
            }
        }
        Comparator<ParticipantStat> comparator = new Comparator<ParticipantStat>() {
            @Override
            public int compare(ParticipantStat ps1, ParticipantStat ps2) {
                // The result is -1, 0 or 1, placing unviewed (0) before viewed (1).
                return (ps1.isViewed() ? 1 : 0) - (ps2.isViewed() ? 1 : 0);
            }
        };
        Collections.sort(withoutResponseFromList, comparator);
    }


}
