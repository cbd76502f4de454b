/*
 * Drives the certification path screen. On creation it reads the Certification from the screen's
 * intent extras under "Content", shows its title and progress, and then asks
 * CertificationController for the content list. The callback hands that list to the screen's
 * updateContent and shows or hides the waiting indicator for the event that started the load.
 * Tapping an item logs an analytics event and opens PathsScreen for a course or the quiz screen
 * for a quiz. sMapIntroPopupShown is a static set shared by all instances and created by the first
 * constructor that finds it null.
 */
package com.ke.retailheroes.ui.paths.certification;

import android.content.Intent;
import android.os.Bundle;

import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.analytics.AnalyticsParam;
import com.ke.retailheroes.controller.CertificationController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.certification.Certification;
import com.ke.retailheroes.model.certification.CertificationContent;
import com.ke.retailheroes.model.certification.CertificationContentList;
import com.ke.retailheroes.model.certification.CertificationCourse;
import com.ke.retailheroes.model.certification.CertificationQuiz;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.paths.topic.PathsScreen;
import com.ke.retailheroes.ui.quizzes.QuizController;

import java.util.HashSet;
import java.util.List;

public class CertificationPathController extends BaseController<CertificationPathScreen> {

	protected Certification certification;

	public static HashSet<String> sMapIntroPopupShown;



	public CertificationPathController(CertificationPathScreen screen) {
		super(screen);

		if (sMapIntroPopupShown == null) {
			sMapIntroPopupShown = new HashSet<String>();
		}
	}

	/**
	 * The certification must be set before refreshPathContent, because getPaths sends that field
	 * with the request.
	 */
	public void onCreateScreen() {
		CertificationPathScreen screen = getScreen();
		certification = getCertification(screen);
		screen.setContent();
		screen.setTitle(certification.getTitle());
		screen.setProgressBar(certification.getProgress());
		refreshPathContent(GeneralEvent.LoadMainContent);
	}

	/**
	 * The event decides how the screen shows loading: BackgroundRefresh from onRestart shows no
	 * progress view, while LoadMainContent shows it unless a swipe refresh is already running.
	 */
	public void refreshPathContent(GeneralEvent event) {
		CertificationPathScreen screen = getScreen();
		getPaths(event);
	}

	public void onClickPathItem(CertificationContent content) {
		CertificationPathScreen screen = getScreen();

		Bundle intentParams = new Bundle();
		intentParams.putBoolean("IS_PARENT_CERTIFICATION", true);
		intentParams.putSerializable("ParentContent", getCertification(screen));
		// Reports whether the item's value is a Process, so the next screen can tell it apart from
		// other course values.
		boolean isProcess = content.getValue() instanceof com.ke.retailheroes.model.Process;
		intentParams.putBoolean("isProcess", isProcess);

		Bundle eventParams = new Bundle();
		eventParams.putLong(AnalyticsParam.CONTENT_ID.name(), content.getId());
		eventParams.putString(AnalyticsParam.CONTENT_TITLE.name(), content.getTitle());
		eventParams.putInt(AnalyticsParam.CONTENT_TYPE.name(), content.getType());

		// Only courses and quizzes are handled; any other content type opens nothing and logs no
		// event.
		if (content instanceof CertificationCourse) {
			CertificationCourse courseContent = (CertificationCourse) content;

			intentParams.putBoolean("IS_SEQUENTIAL", courseContent.isSequential());
			intentParams.putSerializable("Content", courseContent.getValue());

			Analytics.logEvent(screen, AnalyticsEvent.CLIC_PATH, eventParams);

			// The no-animation flag together with overridePendingTransition(0, 0) makes the switch
			// to PathsScreen appear without a transition.
			showScreen(screen, PathsScreen.class, intentParams, Intent.FLAG_ACTIVITY_NO_ANIMATION);
			screen.overridePendingTransition(0, 0);
		} else if (content instanceof CertificationQuiz) {
			Analytics.logEvent(screen, AnalyticsEvent.CLIC_QUIZ, eventParams);

			QuizController.showQuizScreen(screen, (CertificationQuiz) content);
		}
	}

	public void showCertificationInfo() {
		Bundle bundle = new Bundle();
		// Sends the loaded certification back to the intro screen, with IS_FROM_INFO set so that
		// screen can tell it was opened from here.
		bundle.putSerializable("Content", certification);
		bundle.putBoolean("IS_FROM_INFO", true);
		showScreen(getScreen(), CertificationIntroScreen.class, bundle);

	}



	/**
	 * Reads the certification from the intent extras of any BaseScreen, so it works before
	 * onCreateScreen has filled the field.
	 */
	public static Certification getCertification(BaseScreen screen) {
		return (Certification) screen.getIntentParams().getSerializable("Content");
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void getPaths(final GeneralEvent event) {
		final CertificationPathScreen caller = getScreen();
		CertificationController.getCertificationContents(caller, certification, new JsonOpCallback(caller) {

			@Override
			public void processSuccessfulResponse(OperationResult resultObject) {
				CertificationContentList newPaths = (CertificationContentList) resultObject.mResultValue;
				List<CertificationContent> paths = newPaths.contents;
				caller.updateContent(paths);
			}

			@Override
			public void showWaitingMessage() {
				caller.showWaitingMessageForEvent(event);
			}

			@Override
			public void hideWaitingMessage() {
				caller.hideWaitingMessageForEvent(event);
			}

		});
	}


	/**
	 * Called by CertificationPathScreen.setProgressBar when progress reaches exactly 100.
	 */
	protected void notifyCertificationCompletion() {
		((CertificationPathScreen)screen.get()).showDiploma();
	}
}
