/*
 * Parses a badge board response into three independent parts: the full badge list, the recently
 * earned badges and the user's XP level. Each part is read inside its own try block, so a missing
 * or malformed section leaves that part at its initial value while the others still load.
 * BadgeItem carries the badge fields plus grouping, ordering and threshold data and is Parcelable;
 * XPLevel holds the level numbers.
 */
package com.ke.retailheroes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups together the different structures coming with a badge board.
 */
public class BadgeBoard extends JsonModel {

    /**
     * These start as empty lists and a fresh XPLevel, so callers see empty data rather than null
     * when a section fails to parse.
     */
    public List<BadgeItem> badges = new ArrayList<>();
    public List<BadgeItem> recentBadges= new ArrayList<>();
    public XPLevel xpLevel = new XPLevel();

    @Override
    public void retrieveData(JSONObject jResponse) throws JSONException {
        try {
            // An anonymous JsonModelList subclass, given the "badges" key, whose constructModel
            // returns a new BadgeItem; the parsed list replaces badges only if no exception is
            // thrown.
            JsonModelList<BadgeItem> list = new JsonModelList<BadgeItem>("badges") {
                @Override
                public BadgeItem constructModel() {
                    return new BadgeItem();
                }
            };
            list.retrieveData(jResponse);
            this.badges = list.list;
        } catch (Exception e) {
            // ignore
        }

        try {
            // Same pattern under "recent_badges"; a failure here leaves recentBadges empty without
            // affecting badges.
            JsonModelList<BadgeItem> list = new JsonModelList<BadgeItem>("recent_badges") {
                @Override
                public BadgeItem constructModel() {
                    return new BadgeItem();
                }
            };
            list.retrieveData(jResponse);
            this.recentBadges = list.list;
        } catch (Exception e) {
            // ignore
        }

        try {
            // A missing "xp_level" object throws inside the try and keeps the zeroed XPLevel.
            this.xpLevel.retrieveData(jResponse.getJSONObject("xp_level"));
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Same fields and parsing as the standalone Badge, plus group alias, position and threshold.
     */
    public static class BadgeItem extends JsonModel implements Parcelable {

        public long id;
        public String alias;
        public String name;
        public int reward;
        public String description;
        public Date timeCompleted;
        public String picUrl;
        public String rules;
        public String groupAlias;
        public Double position;
        public Integer threshold;

        public BadgeItem(String name, String description, int reward, String picUrl) {
            this.name = name;
            this.description = description;
            this.reward = reward;
            this.picUrl = picUrl;
        }

        public BadgeItem() {

        }

        @Override
        public void retrieveData(JSONObject jResponse) throws JSONException {
            // id is the only required key; getLong throws when it is absent, and that exception
            // escapes to the list parser.
            this.id = jResponse.getLong("id");
            this.alias = retrieveString(jResponse, "alias", "");
            this.name = retrieveString(jResponse, "name", this.alias);
            this.reward = retrieveInt(jResponse, "reward", 0);
            this.description = retrieveString(jResponse, "description", "");
            this.picUrl = retrieveString(jResponse, "pic_url", null);
            this.rules = retrieveString(jResponse, "rules", "");
            this.groupAlias = retrieveString(jResponse, "group_alias", null);
            // position and threshold default to 0 when absent, so they are never null after
            // parsing; they can still be null on items built with the four-argument constructor.
            this.position = retrieveDouble(jResponse, "position", 0D);
            this.threshold = retrieveInt(jResponse, "threshold", 0);
            try {
                this.timeCompleted = DateUtils.parse_rfc3339(jResponse.getString("timestamp_completed"));
            } catch (Exception e) {
                // no worries, this just means it was not completed yet
            }
        }

        public long getId() {
            return id;
        }

        public String getAlias() {
            return alias;
        }

        public String getName() {
            return name;
        }

        public int getReward() {
            return reward;
        }

        public String getDescription() {
            return description;
        }

        public Date getTimeCompleted() {
            return timeCompleted;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getRules() {
            return rules;
        }

        public String getGroupAlias() {
            return groupAlias;
        }

        public Double getPosition() {
            return position;
        }

        public Integer getThreshold() {
            return threshold;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.alias);
            dest.writeString(this.name);
            dest.writeInt(this.reward);
            dest.writeString(this.description);
            // A null completion time is encoded as -1 and decoded back to null in the Parcel
            // constructor.
            dest.writeLong(this.timeCompleted != null ? this.timeCompleted.getTime() : -1);
            dest.writeString(this.picUrl);
            dest.writeString(this.rules);
            dest.writeString(this.groupAlias);
            // writeValue tags the value's type, so a null Double or Integer survives the round
            // trip, which writeDouble or writeInt could not carry.
            dest.writeValue(this.position);
            dest.writeValue(this.threshold);
        }

        public static final Parcelable.Creator<BadgeItem> CREATOR = new Parcelable.Creator<BadgeItem>() {
            @Override
            public BadgeItem createFromParcel(Parcel source) {
                return new BadgeItem(source);
            }

            @Override
            public BadgeItem[] newArray(int size) {
                return new BadgeItem[size];
            }
        };

        /**
         * Reads in exactly the writeToParcel order; adding a field means adding it at the same
         * position on both sides.
         */
        protected BadgeItem(Parcel in) {
            this.id = in.readLong();
            this.alias = in.readString();
            this.name = in.readString();
            this.reward = in.readInt();
            this.description = in.readString();
            long tmpTimeCompleted = in.readLong();
            this.timeCompleted = tmpTimeCompleted == -1 ? null : new Date(tmpTimeCompleted);
            this.picUrl = in.readString();
            this.rules = in.readString();
            this.groupAlias = in.readString();
            // The casts match the types written by writeValue; readValue returns null for a null
            // that was written.
            this.position = (Double) in.readValue(Double.class.getClassLoader());
            this.threshold = (Integer) in.readValue(Integer.class.getClassLoader());
        }
    }

    public static class XPLevel extends JsonModel {

        /**
         * All five values default to 0 when their keys are absent; none is computed from the
         * others here.
         */
        public int xp;
        public int currentLevel;
        public int nextLevelAccumXp;
        public int nextLevelXpProgress;
        public int nextLevelXpNeeded;

        @Override
        public void retrieveData(JSONObject jResponse) throws JSONException {
            this.xp = retrieveInt(jResponse, "xp", 0);
            this.currentLevel = retrieveInt(jResponse, "current_level", 0);
            this.nextLevelXpProgress = retrieveInt(jResponse, "next_level_xp_progress", 0);
            this.nextLevelXpNeeded = retrieveInt(jResponse, "next_level_xp_needed", 0);
            this.nextLevelAccumXp = retrieveInt(jResponse, "next_level_accum_xp", 0);
        }
    }

}
