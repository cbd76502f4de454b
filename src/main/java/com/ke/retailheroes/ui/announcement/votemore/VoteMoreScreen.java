/*
 * Activity that lists announcements open to vote. onCreate inflates the layout and binds views
 * before it builds the controller, because the controller's first load calls back into the
 * adapter, progress bar and empty view set up in bindViews. The screen is the click listener of
 * every row and sends the tapped row's tagged entry to the controller. It also shows and hides the
 * progress bar and empty view when the controller asks.
 */
package com.ke.retailheroes.ui.announcement.votemore;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.announcement.AvailableAnnouncementsToVote;
import com.ke.retailheroes.ui.base.BaseScreen;

import java.util.List;

public class VoteMoreScreen extends BaseScreen implements View.OnClickListener {

	private VoteMoreController controller;
	private View mProgressBar;
	private View mNoContentView;
	private RecyclerView mAnnouncementList;
	private RecyclerView.LayoutManager mAnnouncementManager;
	private VoteMoreAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideActionBar();
		setContentView(R.layout.scr_announcement_vote_more);
		bindViews();

		controller = new VoteMoreController(this);
		controller.onCreateScreen();
	}

	@Override
	protected void bindViews() {
		mAnnouncementList = (RecyclerView) findViewById(R.id.list);
		mAnnouncementList.setHasFixedSize(true);
		mAnnouncementManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mAnnouncementList.setLayoutManager(mAnnouncementManager);
		// The adapter starts with the list held in the controller's static field, or an empty list
		// when that field is null, until the first load replaces it.
		mAdapter = new VoteMoreAdapter(VoteMoreController.sAvailableAnnouncementsToVote);
		mAdapter.setItemClickListener(this);
		mAnnouncementList.setAdapter(mAdapter);


		ImageView imgIcon = (ImageView) findViewById(R.id.img_icon);
		imgIcon.setImageResource(R.drawable.ic_vote);

		TextView txtInstructions = (TextView) findViewById(R.id.txt_instructions);
		txtInstructions.setText(R.string.announcement_votemore_instructions);

		mProgressBar = findViewById(R.id.load_progress);
		mNoContentView = findViewById(R.id.lyt_nocontent);

		TextView txtEmpty = (TextView) mNoContentView.findViewById(R.id.txt_empty);
		txtEmpty.setText(R.string.announcement_votemore_empty);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads each time the activity comes back to the foreground after being stopped, so the
		// list reflects votes made elsewhere meanwhile.
		controller.getContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.onDestroy();
		controller = null;
	}

	public void updateContent(List<AvailableAnnouncementsToVote> availableAnnouncements) {
		// An empty list leaves the no-content view as it is; the controller shows it separately.
		if (!availableAnnouncements.isEmpty()) {
			mNoContentView.setVisibility(View.GONE);
		}
		mAdapter.setData(availableAnnouncements);
		mAdapter.notifyDataSetChanged();
	}

	public void showNoContentView() {
		mNoContentView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showWaitingMessageForEvent(UIEvent event) {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideWaitingMessageForEvent(UIEvent event) {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClickClose(View view) {
		finish();
	}

	@Override
	public void onClick(View view) {
		// The tag is the entry set by VoteMoreHolder.bind.
		AvailableAnnouncementsToVote availableAnnouncement = (AvailableAnnouncementsToVote) view.getTag();
		controller.onClickAnnouncement(availableAnnouncement);
	}
}
