/*
 * Parses an announcement's statistics: rating distribution, answer counts, video replies, and four
 * participant lists split by viewed and responded status, followed by the announcement body.
 * Entries that fail to parse are skipped without logging. retrieveResponseStats then fills the
 * participant lists, and sortNoResponded marks and orders the non-responders.
 */
package com.ke.retailheroes.model.responses;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.responsedata.AnnouncementVideoResponse;
import com.ke.retailheroes.model.responsedata.AnswerResponse;
import com.ke.retailheroes.model.responsedata.ParticipantStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementResponse extends JsonModel {

    public List<AnswerResponse> answerResponseList = new ArrayList<AnswerResponse>();

    /**
     * Holds AnnouncementVideoResponse objects under the ParticipantStat type, so they can stand in
     * for withResponseFromList.
     */
    public List<ParticipantStat> announcementVideoResponseList = new ArrayList<ParticipantStat>();
    public List<ParticipantStat> withViewFromList = new ArrayList<ParticipantStat>();
    public List<ParticipantStat> withoutViewFromList = new ArrayList<ParticipantStat>();
    public List<ParticipantStat> withResponseFromList = new ArrayList<ParticipantStat>();
    public List<ParticipantStat> withoutResponseFromList = new ArrayList<ParticipantStat>();
    public Announcement announcementContent;

    public AnnouncementResponse() {
        this.announcementContent = new Announcement();
    }

    @Override
    public void retrieveData(JSONObject obj) throws JSONException {
        //rate distribution
        JSONArray answerResponseListObject = obj.getJSONArray("rateDistribution");
        for (int i = 0; i < answerResponseListObject.length(); i++) {
            try {
                JSONObject lour = answerResponseListObject.getJSONObject(i);
                AnswerResponse lourItem = new AnswerResponse();
                lourItem.retrieveData(lour);
                answerResponseList.add(lourItem);
            } catch (Exception e) {
            }

        }
        //announcementVideoResponses
        JSONArray announcementVideoResponseListObject = obj.getJSONArray("announcementResponses");
        for(int i = 0; i < announcementVideoResponseListObject.length(); i++){
            try{
                JSONObject item =  announcementVideoResponseListObject.getJSONObject(i);
                AnnouncementVideoResponse videoResponse = new AnnouncementVideoResponse();
                videoResponse.retrieveData(item);
                announcementVideoResponseList.add(videoResponse);
            }catch(Exception e){

            }
        }
        // detailed stats
        retrieveResponseStats(obj);

        // announcement content
        try {
            // A missing or malformed "announcement" is ignored, and the default Announcement from
            // the constructor stays in place.
            this.announcementContent.retrieveData(obj.getJSONObject("announcement"));
        } catch (Exception e) {
        }
        // sortNoResponded already ran inside retrieveResponseStats. Running it again re-marks the
        // same entries and stable-sorts an already sorted list, which leaves the order unchanged.
        sortNoResponded();
    }

    private void retrieveResponseStats(JSONObject obj)throws JSONException{
        // answers
        JSONArray answerResponseListObject = retrieveJSONArray(obj, "answers",null);
        if(answerResponseListObject != null) {
            for (int i = 0; i < answerResponseListObject.length(); i++) {
                try {
                    JSONObject lour = answerResponseListObject.getJSONObject(i);
                    AnswerResponse lourItem = new AnswerResponse();
                    lourItem.retrieveData(lour);
                    // Answers are appended to the same list as the rate distribution entries,
                    // after them.
                    answerResponseList.add(lourItem);
                } catch (Exception e) {
                }

            }
        }

        // with view from
        JSONArray viewList = retrieveJSONArray(obj,"withViewFrom",null);
        if(viewList != null) {
            for (int i = 0; i < viewList.length(); i++) {
                try {
                    JSONObject knowledge = viewList.getJSONObject(i);
                    ParticipantStat participantStat = new ParticipantStat();
                    participantStat.retrieveData(knowledge);
                    withViewFromList.add(participantStat);
                } catch (Exception e) {
                }

            }
        }

        // without view from
        JSONArray noViewList = retrieveJSONArray(obj,"withoutViewFrom",null);
        if(noViewList != null) {
            for (int i = 0; i < noViewList.length(); i++) {
                try {
                    JSONObject knowledge = noViewList.getJSONObject(i);
                    ParticipantStat participantStat = new ParticipantStat();
                    participantStat.retrieveData(knowledge);
                    withoutViewFromList.add(participantStat);
                } catch (Exception e) {
                }

            }
        }

        // with response from
        JSONArray replyList = retrieveJSONArray(obj,"withResponseFrom",null);
        if(replyList != null) {
            for (int i = 0; i < replyList.length(); i++) {
                try {
                    JSONObject knowledge = replyList.getJSONObject(i);
                    ParticipantStat participantStat = new ParticipantStat();
                    participantStat.retrieveData(knowledge);
                    withResponseFromList.add(participantStat);
                } catch (Exception e) {
                }

            }
        }

        // without response from
        JSONArray noReplyList = retrieveJSONArray(obj,"withoutResponseFrom",null);
        if(noReplyList != null) {
            for (int i = 0; i < noReplyList.length(); i++) {
                try {
                    JSONObject knowledge = noReplyList.getJSONObject(i);
                    ParticipantStat participantStat = new ParticipantStat();
                    participantStat.retrieveData(knowledge);
                    withoutResponseFromList.add(participantStat);
                } catch (Exception e) {
                }

            }
        }

        // When video replies exist, both fields then refer to the same list object, and the
        // "withResponseFrom" entries parsed above are dropped.
        if(!announcementVideoResponseList.isEmpty()){
            withResponseFromList = announcementVideoResponseList;
        }
        sortNoResponded();
    }

    /**
     * Marks each non-responder whose userId appears in withViewFromList as viewed. This is a
     * nested scan costing the product of the two list sizes.
     */
    private void sortNoResponded(){
        for(ParticipantStat participantStat: withoutResponseFromList){
            for(ParticipantStat checkParticipantStat:withViewFromList){
                if(participantStat.getUserId() == checkParticipantStat.getUserId()){
                    participantStat.setViewed(true);
                    break;
                }
            }
        }
        // Orders not-viewed (0) before viewed (1). Collections.sort is stable, so [A viewed, B, C]
        // becomes [B, C, A].
        Comparator<ParticipantStat> c = new Comparator<ParticipantStat>() {
            @Override
            public int compare(ParticipantStat a, ParticipantStat b) {
                int aViewed = a.isViewed() ? 1 : 0;
                int bViewed = b.isViewed() ? 1 : 0;
                return aViewed - bViewed;
            }
        };
        Collections.sort(withoutResponseFromList, c);
    }
}
