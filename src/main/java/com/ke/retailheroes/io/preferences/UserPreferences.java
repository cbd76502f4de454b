/*
 * Holds per-user settings in a SecurePreferences file whose name includes the logged-in user's id.
 * The singleton is built on the first get() for the current user, and logoutClear drops it so the
 * next get() opens the next user's file. The stored items are the terms flag, the notification
 * count and date, the screen size, the camera flag, the last tip video and a learning-path stats
 * snapshot, each read back with a neutral default. Tip and stats getters return null when their
 * stored id or type is 0.
 */
package com.ke.retailheroes.io.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.model.Course;
import com.ke.retailheroes.model.LearningPathItem;
import com.ke.retailheroes.model.content.VideoContent;
import com.securepreferences.SecurePreferences;

import org.json.JSONArray;

public class UserPreferences extends SecurePreferences {

	// Properties and constructor for UserPreferences singleton.

	private static UserPreferences prefs;

	public static UserPreferences get() {
		if (prefs == null) {
			prefs = new UserPreferences(Application.getInstance());
		}

		return prefs;
	}

	/**
	 * Calls four getters and discards the results, so any exception they throw reaches the caller.
	 * The caller can then reset the store with clearCorruptedPrefs.
	 */
	public void validateKeysCorruption() {
		getCameraPref();
		getLastTipToSee();
		getNotification();
		getStatsPref();
	}

	public void setTutorialStates(JSONArray tutorialStates, Object object) {
	}

	/**
	 * Only the cached reference is dropped; the stored data remains in that user's file.
	 */
	public static void logoutClear() {
		prefs = null;
	}

	private UserPreferences(Context context) {
		// A user must be logged in when get() first runs, because the user's id goes into the file
		// name.
		super(context, "USER", "USER_" + Application.getInstance().getLoggedUser().getId());
	}

	public void clearCorruptedPrefs() {
		// Clears every key in this user's file. commit() writes synchronously before returning.
		prefs.edit().clear().commit();
	}

	// Methods to store and get last Notification Date.

	public void putLastNotificationDate() {
		SharedPreferences.Editor edit = edit();
		// Stores seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000. The key also
		// carries the user id.
		edit.putLong("last_notification_date_" + Application.getInstance().getLoggedUser().getId(), System.currentTimeMillis() / 1000L);
		edit.apply();
	}

	public long getLastNotificationDate() {
		long result = 0;

		try {
			// Any failure while reading, such as no logged-in user, is printed and results in 0.
			result = getLong("last_notification_date_" + Application.getInstance().getLoggedUser().getId(), 0L);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// Methods to update Terms Accepted flag.

	public void setTermsAccepted() {
		SharedPreferences.Editor edit = edit();
		edit.putBoolean("terms_accepted", true);
		edit.apply();
	}

	public boolean getTermsAccepted() {
		return getBoolean("terms_accepted", false);
	}

	// Methods to update Notification Number.

	public void setNotification(int number) {
		SharedPreferences.Editor edit = edit();
		edit.putInt("notification_number", number);
		// commit() blocks until the value is written, unlike apply() used elsewhere.
		edit.commit();
	}

	public int getNotification() {
		return getInt("notification_number", 0);
	}

	// Methods to update Screen Size.

	public void setScreenSize(int screenSize) {
		SharedPreferences.Editor edit = edit();
		edit.putInt("ScreenType", screenSize);
		edit.commit();
	}

	public int getScreenSize() {
		return getInt("ScreenType", 0);
	}

	// Methods to update Last Tip seen.

	public void setLastTipToSee(VideoContent videoContent) {
		SharedPreferences.Editor edit = edit();
		edit.putString("tip_title", videoContent.getTitle());
		edit.putString("tip_playurl", videoContent.playUrl);
		edit.putLong("tip_id", videoContent.getId());
		edit.putInt("tip_duration", videoContent.duration);
		edit.commit();
	}

	public VideoContent getLastTipToSee() {
		VideoContent content = new VideoContent();
		content.playUrl = getString("tip_playurl", null);
		content.setTitle(getString("tip_title", null));
		content.setId(getLong("tip_id", 0L));
		content.duration = getInt("tip_duration", 0);

		// An id of 0 means no tip has been stored, so null is returned instead of an empty
		// VideoContent.
		if (content.getId() == 0L) {
			return null;
		}

		return content;
	}

	// Methods to update Camera Preference.

	public void setCameraPref(boolean hasCamera) {
		SharedPreferences.Editor edit = edit();
		edit.putBoolean("camera_pref", hasCamera);
		edit.commit();
	}

	public boolean getCameraPref() {
		return getBoolean("camera_pref", false);
	}

	// region Methods to update Stats and Overall Progression.

	public void setStatsPref(LearningPathItem item) {
		SharedPreferences.Editor edit = edit();
		edit.putInt("stats_lpi_type", item.getType());
		edit.putString("stats_title", item.getTitle());
		edit.putLong("stats_id", item.getId());
		edit.putInt("stats_total_content", item.totalContents);
		edit.putInt("stats_complete_content", item.completeContents);
		// Progress is narrowed from double to float to fit the preferences store and widened back
		// when read.
		edit.putFloat("stats_progress_content", (float) (double) item.getProgress());
		edit.commit();
	}

	public LearningPathItem getStatsPref() {
		LearningPathItem item;

		// Type 0 means no snapshot was saved or it was erased.
		int type = getInt("stats_lpi_type", 0);

		if (type == 0) {
			return null;
		}

		// Only courses (8) and processes (9) are stored.
		switch (type) {
			case 8:
				item = new Course();
				break;
			case 9:
				item = new com.ke.retailheroes.model.Process();
				break;
			default:
				return null;
		}

		item.id = getLong("stats_id", 0L);

		// A stored id of 0 counts as no snapshot, even when the type is valid.
		if (item.getId() == 0) {
			return null;
		}

		item.title = getString("stats_title", null);
		item.completeContents = getInt("stats_complete_content", 0);
		item.totalContents = getInt("stats_total_content", 0);
		item.progress = (double) getFloat("stats_progress_content", 0);
		return item;
	}

	/**
	 * Setting the type to 0 is enough to make getStatsPref return null. The stored progress value
	 * is not reset, but it is never read while the type is 0.
	 */
	public void eraseStatsPref() {
		SharedPreferences.Editor edit = edit();
		edit.putInt("stats_lpi_type", 0);
		edit.putString("stats_title", null);
		edit.putLong("stats_id", 0L);
		edit.putInt("stats_total_content", 0);
		edit.putInt("stats_complete_content", 0);
		edit.commit();
	}

// endregion
}
