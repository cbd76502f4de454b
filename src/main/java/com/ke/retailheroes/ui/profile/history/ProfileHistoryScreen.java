/*
 * Shows the user's history summary: member-since date, three completion counts, and a list grouped
 * by job. onCreate sets the layout, creates the controller, binds views and then starts the load.
 * The controller calls back into setGeneralData and updateJobHistory when responses arrive. The
 * waiting-message overrides use an inline progress bar for the main load and defer every other
 * event to BaseScreen.
 */
package com.ke.retailheroes.ui.profile.history;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.user.AcademicHistory;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.DateUtils;

import java.util.List;

/**
 * User profile historic summary
 */

public class ProfileHistoryScreen extends BaseScreen {

    // Components
    private TextView mTxtSince;
    private TextView mTxtCompletedProcesses;
    private TextView mTxtCompletedCourses;
    private TextView mTxtCompletedCertifications;

    private RecyclerView mRecyclerView;
	private ProfileHistoryAdapter mListAdapter;
	private ProgressBar mProgressBar;
	private RecyclerView.LayoutManager mLayoutManager;

    // Controller
    private ProfileHistoryController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionBar();
        setContentView(R.layout.scr_profile_history, false);
        setStatusBarColor(R.color.userProfileStatusBar);

        // The controller must exist before bindViews, because the adapter is built with it as both
        // listeners; the reverse order would give the adapter null listeners.
        controller = new ProfileHistoryController(this);

        bindViews();

		// The load starts only after views are bound, so the response callbacks find the adapter
		// and text views ready.
		controller.onCreateScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is released after its own cleanup, so this screen no longer holds it.
        controller.onDestroy();
        controller = null;
    }

    @Override
    protected void bindViews() {
        mTxtSince = (TextView) findViewById(R.id.txt_since);
        mTxtCompletedProcesses = (TextView) findViewById(R.id.txt_processes);
        mTxtCompletedCourses = (TextView) findViewById(R.id.txt_courses);
        mTxtCompletedCertifications = (TextView) findViewById(R.id.txt_certifications_completed);

		mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
		// Nested scrolling is disabled so the list does not handle nested scroll events itself.
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setNestedScrollingEnabled(false);

		mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

		mRecyclerView.setLayoutManager(mLayoutManager);

		// The same controller serves as both the content-click delegate and the view-more
		// listener.
		mListAdapter = new ProfileHistoryAdapter(controller, controller);
		mRecyclerView.setAdapter(mListAdapter);

		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Populates the UI with the user info
     */
    public void setGeneralData() {
        // With no member-since date, the since text keeps its layout value; otherwise the date is
        // formatted with the month abbreviation and year pattern MMM yyyy.
        if (controller.history.memberSince != null) mTxtSince.setText(getString(R.string.since_, DateUtils.format(controller.history.memberSince, "MMM yyyy")));
        // The counts are written as plain decimal numbers, with no formatting.
        mTxtCompletedProcesses.setText(String.valueOf(controller.history.totalProcesses));
        mTxtCompletedCourses.setText(String.valueOf(controller.history.totalCourses));
        mTxtCompletedCertifications.setText(String.valueOf(controller.history.totalCertifications));
    }

	/**
     * Updates the list with the given job history
	 */
	public void updateJobHistory(List<AcademicHistory.JobHistory> jobs) {
    	// The adapter rebuilds all rows from the jobs it is given, so callers pass the full list
    	// each time.
    	mListAdapter.setData(jobs);
	}


    /* SPINNER */

	/**
	 * Handle the waiting message when waiting for a response
	 * @param event The event to show the associated message for
	 */
	@Override
	public void showWaitingMessageForEvent(UIEvent event) {
		// Only the main content load uses the inline progress bar; other events, such as the
		// view-more load, get the base screen's waiting message.
		if (event == GeneralEvent.LoadMainContent) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			super.showWaitingMessageForEvent(event);
		}
	}

	/**
	 * Handle the waiting message when waiting for a response
	 * @param event The event to remove the associated message
	 */
	@Override
	public void hideWaitingMessageForEvent(UIEvent event) {
		// The hide logic mirrors the show logic, so each event is hidden the same way it was
		// shown.
		if (event == GeneralEvent.LoadMainContent) {
			mProgressBar.setVisibility(View.GONE);
		} else {
			super.hideWaitingMessageForEvent(event);
		}
	}
}
