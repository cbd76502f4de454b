/*
 * Provides the shared screen for a production tab: a vertical RecyclerView inside a
 * pull-to-refresh layout, plus an empty-state panel filled with a subclass's artwork, title and
 * description. Subclasses supply the adapter, the swipe buttons for each row and the refresh
 * action, and onViewCreated wires these in. After a load finishes, the subclass calls
 * notifyUpdateData, which reveals the list and stops the spinner.
 */
package com.ke.retailheroes.ui.produce.tabfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.produce.ProduceMainScreen;
import com.ke.retailheroes.ui.produce.ProduceSwipeController;

import java.util.List;

public abstract class BaseProductionListFragment<T> extends Fragment {

	protected RecyclerView mList;
	private RecyclerView.LayoutManager mLayoutManager;
	private RecyclerView.Adapter mAdapter;

	protected SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Turns the spinner on before delegating, so a subclass's onRefresh finds it running and must
	 * stop it, for example through notifyUpdateData.
	 */
	SwipeRefreshLayout.OnRefreshListener refreshPathListener =new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			mSwipeRefreshLayout.setRefreshing(true);
			BaseProductionListFragment.this.onRefresh();
		}
	};

	private View mLytEmptyArea;
	private ImageView mImgArtwork;
	private TextView mTxtTitle;
	private TextView mTxtDescription;


	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_production_video_list, container, false);

		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mLytEmptyArea = view.findViewById(R.id.lyt_empty_area);
		mImgArtwork = view.findViewById(R.id.img_artwork);
		mTxtTitle = view.findViewById(R.id.txt_title);
		mTxtDescription = view.findViewById(R.id.txt_description);

		mLytEmptyArea.setVisibility(View.GONE);

		mImgArtwork.setImageResource(getFragmentArtwork());
		mTxtTitle.setText(getFragmentTitle());
		mTxtDescription.setText(getFragmentDescription());

		//init swipe refresher layout
		mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_video_list);
		mSwipeRefreshLayout.setOnRefreshListener(refreshPathListener);

		mList = view.findViewById(R.id.management_videos_list);

		// use a linear layout manager
		mList.setHasFixedSize(false);
		mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
				false);
		mList.setLayoutManager(mLayoutManager);

		mAdapter = getAdapter();
		mList.setAdapter(mAdapter);

		// The empty panel is chosen here from the adapter's count at the time the view is built;
		// later, notifyUpdateData only ever calls showList.
		if (mAdapter.getItemCount() > 0) {
			showList();
		}
		else {
			hideList();
		}

		// The controller attaches itself to the list
		ProduceSwipeController swipeController = new ProduceSwipeController(getContext(), mList) {
			@Override
			public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
				buildUnderlayButtonsForView(viewHolder, underlayButtons);
			}
		};
	}

	public abstract void buildUnderlayButtonsForView(RecyclerView.ViewHolder viewHolder, List<ProduceSwipeController.UnderlayButton> underlayButtons);

	protected abstract String getFragmentTitle();
	protected abstract String getFragmentDescription();
	protected abstract RecyclerView.Adapter getAdapter();
	protected abstract int getFragmentArtwork();
	public abstract void onRefresh();

	/**
	 * Called by a subclass after its data has changed. The null checks let it run before the view
	 * or adapter exists, and it ends a refresh animation only if one is running.
	 */
	public void notifyUpdateData() {
		if(mAdapter != null && mAdapter.getItemCount() > 0){
			showList();
		}

		if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	private void showList(){
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		mLytEmptyArea.setVisibility(View.GONE);
	}

	private void hideList(){
		mSwipeRefreshLayout.setVisibility(View.GONE);
		mLytEmptyArea.setVisibility(View.VISIBLE);
	}

	/**
	 * The host activity must be a ProduceMainScreen, or the cast throws ClassCastException; before
	 * the fragment is attached, getActivity returns null, and so does this.
	 */
	protected ProduceMainScreen getScreen(){
		ProduceMainScreen screen = (ProduceMainScreen) getActivity();
		return screen;
	}

	public void scrollToTop() {
		// Does nothing while the adapter is missing or empty, so position 0 always exists when
		// scrolled to.
		if(mAdapter != null && mAdapter.getItemCount() > 0){
			// Scroll to first
			mList.smoothScrollToPosition(0);
		}
	}
}
