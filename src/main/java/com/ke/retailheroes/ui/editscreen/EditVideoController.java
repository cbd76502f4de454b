/*
 * Static helpers that route the edit-video screen to the next step of the flow. startPreview
 * builds the launch bundle and opens either the details preview screen or EditVideoScreen. When
 * the user presses next, OnClickSendVideoButton reads VIDEO_PURPOSE from the screen's params. It
 * then passes the screen's crop bounds to the next screen, or returns them to the caller as a
 * result. The crop bounds are the fields left and right, fractions of the video duration.
 */
package com.ke.retailheroes.ui.editscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ke.retailheroes.ui.announcement.CreateAnnouncementScreen;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.corporatemessages.CorpVideoCreateScreen;
import com.ke.retailheroes.ui.profile.ProfileController;
import com.ke.retailheroes.ui.recorder.EnterTitleScreen;
import com.ke.retailheroes.ui.videodetails.preview.PreviewVideoDetailsScreen;
import com.ke.retailheroes.util.Constants;

public class EditVideoController extends BaseController {

	public static int REQUEST_CODE_PROFILE_VIDEO = 1;

	public static void onCreateScreen(final EditVideoScreen screen) {

	}

	/**
	 * Each branch ends by finishing the screen. A purpose with no matching case does nothing, and
	 * the screen stays open.
	 */
	public static void OnClickSendVideoButton(EditVideoScreen screen) {
		switch (screen.getIntentParams().getInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL)){
			case Constants.VIDEO_PURPOSE_NEW_ANNOUNCEMENT:
				Intent intent = new Intent(screen, CreateAnnouncementScreen.class);
				// Copying every incoming extra lets the next screen see the same VIDEO_URL and
				// nested bundle this screen received.
				intent.putExtras(screen.getIntent().getExtras());
				intent.putExtra("CROP_LEFT", screen.left);
				intent.putExtra("CROP_RIGHT", screen.right);
				screen.startActivity(intent);
				screen.finish();
				break;
			case Constants.VIDEO_PURPOSE_REPLY_ANNOUNCEMENT:
			case Constants.VIDEO_PURPOSE_NEW_GENERAL_VIDEO:
				intent = new Intent(screen, EnterTitleScreen.class);
				// With FLAG_ACTIVITY_FORWARD_RESULT, the result EnterTitleScreen sets goes to
				// whoever started this screen for a result, because this screen finishes right
				// away.
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				intent.putExtras(screen.getIntent().getExtras());
				intent.putExtra("CROP_LEFT", screen.left);
				intent.putExtra("CROP_RIGHT", screen.right);
				screen.startActivity(intent);
				screen.finish();
				break;
			// This is the same hand-off as above but without the forwarding flag, so no result
			// from EnterTitleScreen reaches this screen's caller.
			case Constants.RECORD_AGAIN_ANNOUNCEMENT_ANSWER:
				intent = new Intent(screen, EnterTitleScreen.class);
				intent.putExtras(screen.getIntent().getExtras());
				intent.putExtra("CROP_LEFT", screen.left);
				intent.putExtra("CROP_RIGHT", screen.right);
				screen.startActivity(intent);
				screen.finish();
				break;
			case Constants.VIDEO_UPLOAD_PROFILE_VIDEO:
				// A profile video is published straight from the nested "bundle" extra and no crop
				// bounds are passed. RESULT_OK then tells the caller it is done.
				ProfileController.publishProfileVideo(screen, screen.getIntent().getExtras().getBundle("bundle"));
				screen.setResult(Activity.RESULT_OK);
				screen.finish();
				break;
			case Constants.VIDEO_PURPOSE_NEW_CORPORATE_MESSAGE:
				intent = new Intent(screen, CorpVideoCreateScreen.class);
				intent.putExtras(screen.getIntent().getExtras());
				intent.putExtra("CROP_LEFT", screen.left);
				intent.putExtra("CROP_RIGHT", screen.right);
				screen.startActivity(intent);
				screen.finish();
				break;
			case Constants.VIDEO_PURPOSE_RECORD_AGAIN:
				// No screen is started here. The URL, CAME_FROM and crop bounds go back to the
				// caller in the result intent.
				intent = new Intent();
				intent.putExtra("VIDEO_URL", screen.getIntentParams().getString("VIDEO_URL"));
				intent.putExtra("CAME_FROM", screen.getIntentParams().getInt("CAME_FROM"));
				intent.putExtra("CROP_LEFT", screen.left);
				intent.putExtra("CROP_RIGHT", screen.right);
				screen.setResult(Activity.RESULT_OK, intent);
				screen.finish();
				break;
		}
	}

	public static void onVideoPlayFinished(final EditVideoScreen screen) {

	}

	public static void onCloseVideo(final EditVideoScreen screen, long videoTime, long playedVideoSeconds, boolean isClosedByUser) {

	}

	/**
	 * The context is cast to AppCompatActivity, so any other context throws ClassCastException.
	 * The caller's own nested "bundle" extra is reused so its keys carry over, and the values from
	 * the given bundle overwrite the video keys.
	 */
	public static void startPreview(Context context, Bundle bundle, int requestCode) {
		AppCompatActivity activity = (AppCompatActivity) context;
		Bundle initialBundle = (activity.getIntent().getExtras() == null) ? null : activity.getIntent().getExtras().getBundle("bundle");
		if (initialBundle == null) {
			initialBundle = new Bundle();
		}

		int videoPurpose = bundle.getInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);
		initialBundle.putString("VIDEO_URL", bundle.getString("VIDEO_URL"));
		initialBundle.putLong("VIDEO_ID", bundle.getLong("VIDEO_ID", 0));
		initialBundle.putInt("VIDEO_PURPOSE", videoPurpose);
		initialBundle.putLong("PARENT_ID", bundle.getLong("PARENT_ID", 0));
		initialBundle.putString("VIDEO_TITLE", bundle.getString("VIDEO_TITLE", null));
		initialBundle.putBundle("BUNDLE", bundle.getBundle("BUNDLE"));
		// A reply is tagged as an announcement reference. A new general video is tagged "corp"
		// with course and process ids only when the caller's bundle has no REFERENCE_TYPE yet, so
		// an existing reference is kept.
		if (videoPurpose == Constants.VIDEO_PURPOSE_REPLY_ANNOUNCEMENT) {
			initialBundle.putString("REFERENCE_TYPE", "announcement");
			initialBundle.putString("TITLE", bundle.getString("TITLE", ""));
		} else if (videoPurpose == Constants.VIDEO_PURPOSE_NEW_GENERAL_VIDEO) {
			if(initialBundle.getString("REFERENCE_TYPE") == null) {
				initialBundle.putString("REFERENCE_TYPE", "corp");
				initialBundle.putLong("COURSE_ID", bundle.getLong("COURSE_ID", 0));
				initialBundle.putLong("PROCESS_ID", bundle.getLong("PROCESS_ID", 0));
			}
		}

		Class targetActivityClass;
		if(videoPurpose == Constants.VIDEO_PURPOSE_VIEW_DETAIL)
			targetActivityClass = PreviewVideoDetailsScreen.class;
		else
			targetActivityClass = EditVideoScreen.class;
		// A positive request code is passed on as given, and code 3 also sets CAME_FROM to 0.
		// Otherwise request code 0 is used with FLAG_ACTIVITY_FORWARD_RESULT, so a result would
		// reach the caller's own caller.
		if (requestCode > 0) {
			if (requestCode == 3) {
				initialBundle.putInt("CAME_FROM", 0);
			}
			showScreen(activity, targetActivityClass, initialBundle, 0, requestCode);
		} else {
			showScreen(activity, targetActivityClass, initialBundle, Intent.FLAG_ACTIVITY_FORWARD_RESULT, 0);
		}
	}
}
