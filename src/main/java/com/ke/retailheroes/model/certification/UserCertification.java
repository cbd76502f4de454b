/*
 * Holds a certification the user has obtained, read from JSON and passed between Android
 * components as a Parcelable. writeToParcel and createFromParcel must keep the same field order:
 * id, title, description, completion time, expiration time, expired flag. Dates travel as epoch
 * milliseconds, with -1 standing for a missing date.
 */
package com.ke.retailheroes.model.certification;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.retailheroes.io.request.JsonModel;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An obtained certification
 * 
 */
public class UserCertification extends JsonModel implements Parcelable {

	private static final long serialVersionUID = 201001171130L;

	private long id;
	private Date completionDate;
	private Date expirationDate;
	private boolean isExpired;
	private String title, description;


	@Override
	public void retrieveData(JSONObject json) throws JSONException {
		// Missing dates stay null rather than taking a default Date, and writeToParcel then
		// encodes them as -1.
		id = retrieveLong(json, "id", 0L);
		title = retrieveString(json, "title", "");
		description = retrieveString(json, "description", "");
		completionDate = retrieveDate(json, "timestamp_finished", null);
		expirationDate = retrieveDate(json, "expiration_date", null);
		isExpired = retrieveBoolean(json, "is_expired", false);
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}

	public Date getCompletionDate() {
		return completionDate;
	}
	
	public Date getExpirationDate() {
		return expirationDate;
	}

	public boolean isExpired() {
		return isExpired;
	}



	// Parcelable

	public static final Creator<UserCertification> CREATOR = new Creator<UserCertification>() {
		@Override
		public UserCertification createFromParcel(Parcel in) {
			UserCertification cert = new UserCertification();
			cert.id = in.readLong();
			cert.title = in.readString();
			cert.description = in.readString();

			long time = in.readLong();
			// Any value above -1 rebuilds a Date. Epoch 0 survives, but a date before the epoch,
			// whose milliseconds are negative, comes back null.
			if(time > -1) cert.completionDate = new Date(time);
			time = in.readLong();
			if(time > -1) cert.expirationDate = new Date(time);

			// The boolean is sent as one byte, and any nonzero byte reads as true.
			cert.isExpired = in.readByte() != 0;
			return cert;
		}

		@Override
		public UserCertification[] newArray(int i) {
			return new UserCertification[i];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(title);
		out.writeString(description);
		out.writeLong(completionDate != null ? completionDate.getTime() : -1);
		out.writeLong(expirationDate != null ? expirationDate.getTime() : -1);
		out.writeByte((byte)(isExpired ? 1 : 0));
	}
}
