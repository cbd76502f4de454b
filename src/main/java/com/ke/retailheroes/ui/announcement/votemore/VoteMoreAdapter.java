/*
 * Feeds a RecyclerView with announcements open to vote, one row per list entry, all sharing one
 * layout. A null list is replaced by an empty one so getItemCount can return zero instead of
 * failing. Each new row gets the single click listener held here, and the row's holder tags it
 * with its entry so the listener can tell which row was tapped.
 */
package com.ke.retailheroes.ui.announcement.votemore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.announcement.AvailableAnnouncementsToVote;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador
 */
public class VoteMoreAdapter extends RecyclerView.Adapter<VoteMoreHolder> {

	private List<AvailableAnnouncementsToVote> mDataSet;
	private WeakReference<View.OnClickListener> mListener;

	public VoteMoreAdapter(List<AvailableAnnouncementsToVote> data) {
		mDataSet = data == null ? new ArrayList<AvailableAnnouncementsToVote>() : data;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged afterwards, as the screen's
	 * updateContent does.
	 */
	public void setData(List<AvailableAnnouncementsToVote> data) {
		mDataSet = data == null ? new ArrayList<AvailableAnnouncementsToVote>() : data;
	}

	public void setItemClickListener(View.OnClickListener listener) {
		mListener = new WeakReference<>(listener);
	}

	/**
	 * Todos los items usan el mismo tipo de vista
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public VoteMoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;
		v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_announcement_votemore, parent, false);
		v.setOnClickListener(mListener.get());
		return new VoteMoreHolder(v);
	}

	@Override
	public void onBindViewHolder(VoteMoreHolder holder, int position) {
		holder.bind(mDataSet.get(position));
	}

	@Override
	public int getItemCount() {
		return mDataSet.size();
	}
}
