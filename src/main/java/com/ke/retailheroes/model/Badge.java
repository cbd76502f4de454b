/*
 * Holds one badge parsed from a JSON object, which can be passed through an Android Parcel.
 * retrieveData fills the fields from the response. writeToParcel writes them out, and the Parcel
 * constructor reads them back in the same order; CREATOR uses that constructor to rebuild badges.
 */
package com.ke.retailheroes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.util.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Badge extends JsonModel implements Parcelable {
    private static final long serialVersionUID = 449314262108824140L;

    public long id;
    public String alias;
    public String name;
    public int reward;
    public String description;
    public Date timeCompleted;
    public String picUrl;
    public String rules;

    /**
     * Builds a badge without an id, alias, rules or completion time; those stay at their defaults.
     */
    public Badge(String name, String description, int reward, String picUrl) {
        this.name = name;
        this.description = description;
        this.reward = reward;
        this.picUrl = picUrl;
    }

    public Badge() {

    }

    @Override
    public void retrieveData(JSONObject jResponse) throws JSONException {
        // id is required; getLong throws JSONException when it is missing.
        this.id = jResponse.getLong("id");
        this.alias = retrieveString(jResponse, "alias", "");
        // The display name falls back to the alias, which itself defaults to an empty string.
        this.name = retrieveString(jResponse, "name", this.alias);
        this.reward = retrieveInt(jResponse, "reward", 0);
        this.description = retrieveString(jResponse, "description", "");
        this.picUrl = retrieveString(jResponse, "pic_url", null);
        this.rules = retrieveString(jResponse, "rules", "");
        // A missing or unparsable timestamp leaves timeCompleted null, which marks the badge as
        // not yet completed.
        try {
            this.timeCompleted = DateUtils.parse_rfc3339(jResponse.getString("timestamp_completed"));
        } catch (Exception e) {
            // no worries, this just means it was not completed yet
        }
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

    public String getPicUrl() {
        return picUrl;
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
        // A null completion time is written as -1 and read back as null, so a real time of exactly
        // -1 ms would also come back as null.
        dest.writeLong(this.timeCompleted != null ? this.timeCompleted.getTime() : -1);
        dest.writeString(this.picUrl);
        dest.writeString(this.rules);
    }

    public static final Parcelable.Creator<Badge> CREATOR = new Parcelable.Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel source) {
            return new Badge(source);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };

    /**
     * Must read fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every value that follows.
     */
    protected Badge(Parcel in) {
        this.id = in.readLong();
        this.alias = in.readString();
        this.name = in.readString();
        this.reward = in.readInt();
        this.description = in.readString();
        long tmpTimeCompleted = in.readLong();
        this.timeCompleted = tmpTimeCompleted == -1 ? null : new Date(tmpTimeCompleted);
        this.picUrl = in.readString();
        this.rules = in.readString();
    }
}
