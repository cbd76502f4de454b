/*
 * Shared controller logic for admin screens that edit an announcement. It keeps the validity
 * window as two Calendar values and, for the screen, opens the date picker, thumbnail selector,
 * description editor, recorder and discard dialog. Each action reads the screen from the held
 * reference and starts another activity for a result. The request codes come from
 * BaseAdminEditionScreen so the screen can tell the answers apart. Subclasses supply the tutorial
 * state and string prefix.
 */
package com.ke.retailheroes.ui.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.announcement.AnnouncementAddDescription;
import com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog;
import com.ke.retailheroes.ui.dialogs.datePicker.DatePickerFragment;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.ui.thumbnailselector.ThumbnailScreen;
import com.ke.retailheroes.util.Constants;

import java.util.Calendar;

public abstract class BaseAdminEditionController<T extends BaseAdminEditionScreen> extends BaseController<T> {

	public Calendar startDate;
	public Calendar endDate;

	public abstract int getLastTutorialState();

	public abstract int getTutorialState();

	public abstract String getTutorialStringResourcePrefix();

	public BaseAdminEditionController(T screen) {
		super(screen);

		// vigencia del mensaje
		startDate = Calendar.getInstance();
		// The start date is set back to midnight of today so the window begins at the start of the
		// day, while the end date keeps the current time.
		startDate.set(Calendar.HOUR_OF_DAY, 0);
		startDate.set(Calendar.MINUTE, 0);
		startDate.set(Calendar.SECOND, 0);
		startDate.set(Calendar.MILLISECOND, 0);
		endDate = Calendar.getInstance();
	}

	/**
	 * Abre el selector de fecha: 0 para la fecha de inicio, 1 para la fecha de fin.
	 */
	public void onClickDate(int typeStartDateEndDate) {
		FragmentManager fm = screen.get().getSupportFragmentManager();
		DialogFragment newFragment = DatePickerFragment.newInstance();
		Bundle args = new Bundle();
		// The picker is seeded with the chosen date's year, month and day; Calendar months are
		// zero-based, so January goes out as 0. Any type other than 0 or 1 sends only TYPE, with
		// no date.
		if (typeStartDateEndDate == 0) {
			args.putInt("YEAR", startDate.get(Calendar.YEAR));
			args.putInt("MONTH", startDate.get(Calendar.MONTH));
			args.putInt("DAY", startDate.get(Calendar.DAY_OF_MONTH));
		} else if (typeStartDateEndDate == 1) {
			args.putInt("YEAR", endDate.get(Calendar.YEAR));
			args.putInt("MONTH", endDate.get(Calendar.MONTH));
			args.putInt("DAY", endDate.get(Calendar.DAY_OF_MONTH));
		}
		args.putInt("TYPE", typeStartDateEndDate);
		newFragment.setArguments(args);
		newFragment.show(fm, "date_picker");
	}

	public void onclickChangeThumbnail() {
		T screen = this.screen.get();
		Intent intent = new Intent(screen, ThumbnailScreen.class);
		// The selector receives the screen's current video URL; its result comes back under
		// THUMBNAIL_SELECTOR.
		intent.putExtra("VIDEO_URL", screen.videoUrl);
		screen.startActivityForResult(intent, BaseAdminEditionScreen.THUMBNAIL_SELECTOR);
	}

	public void onClickAddDescription() {
		T screen = this.screen.get();
		Intent intent = new Intent(screen, AnnouncementAddDescription.class);
		// The current description is passed in so the editor opens with it; the slide animation is
		// applied after the activity start is requested.
		intent.putExtra("description", screen.getDescription());
		screen.startActivityForResult(intent, BaseAdminEditionScreen.DESCRIPTION_RESULT);
		screen.slideInActivityRightToLeft();
	}

	public void showDismissDialog(String dialogTitle) {
		final T caller = screen.get();
		String dialogDescription = caller.getString(R.string.announcement_discard_description);
		String okOption = caller.getString(R.string.ok);
		String cancelOption = caller.getString(R.string.cancel);

		final AlertDialog dialog = new AlertDialog(caller);
		dialog.setTitle(dialogTitle);
		dialog.setDescription(dialogDescription);

		dialog.setOptionOne(okOption, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming dismisses the dialog before handing the discard to the screen through
				// cancelClose; the cancel option only dismisses.
				caller.cancelClose();
			}
		});

		dialog.setOptionTwo(cancelOption, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public void repeatVideoRecord() {
		final T caller = screen.get();
		// With no video yet there is nothing to lose, so the recorder opens without asking;
		// otherwise the user confirms first. Both paths use RECORD_AGAIN_RESULT and the
		// record-again purpose, so the screen handles the new video the same way.
		if (caller.videoUrl == null) {
			final Bundle recorderBundle = new Bundle();
			recorderBundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_RECORD_AGAIN);
			Intent recorderIntent = new Intent(caller, RecorderScreen.class);
			recorderIntent.putExtra("bundle", recorderBundle);
			caller.startActivityForResult(recorderIntent, BaseAdminEditionScreen.RECORD_AGAIN_RESULT);
		} else {
			String recordAgainAlert = caller.getResources().getString(R.string.record_again_alert);
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(caller);
			builder.setMessage(recordAgainAlert);
			builder.setPositiveButton(caller.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					final Bundle recorderBundle = new Bundle();
					recorderBundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_RECORD_AGAIN);
					showScreen(caller, RecorderScreen.class, recorderBundle, 0, BaseAdminEditionScreen.RECORD_AGAIN_RESULT);
				}
			});
			builder.setNegativeButton(caller.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			androidx.appcompat.app.AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
