/*
 * Flattens a list of JobHistory into one mixed row list. For each job it adds a header, then the
 * job's completed contents, then a view-more entry if the job's list is not complete.
 * getItemViewType picks the row kind from each object's runtime class, and onCreateViewHolder and
 * onBindViewHolder switch on that kind. For example, job A with 3 contents and an incomplete list,
 * followed by job B with 1 content and a complete list, gives 7 rows: A, c, c, c, more, B, c.
 */
package com.ke.retailheroes.ui.profile.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.user.AcademicHistory;
import com.ke.retailheroes.ui.delegates.LearningPathClickDelegate;
import com.ke.retailheroes.ui.general.viewholder.TitleAndIconHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProfileHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected static final int VIEW_TYPE_JOB_HEADER = 0;
	protected static final int VIEW_TYPE_CONTENT = 1;
	protected static final int VIEW_TYPE_MORE = 2;

	/**
	 * Holds JobHistory, HistoryElement and ViewMoreMock objects in display order; the view type of
	 * each row depends on which of these it is.
	 */
	public List<Object> mDataset = new ArrayList<>();

	private WeakReference<LearningPathClickDelegate> mContentClickListener;
	private WeakReference<ViewMorelistener> mViewMoreListener;

	public interface ViewMorelistener {
		void onClickViewMore(long jobId);
	}

	public ProfileHistoryAdapter(LearningPathClickDelegate contentListener, ViewMorelistener viewMoreListener) {
		mContentClickListener = new WeakReference<>(contentListener);
		mViewMoreListener = new WeakReference<>(viewMoreListener);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_JOB_HEADER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.txt_title_centered, parent, false);
			return new TitleAndIconHolder(view);
		} else if (viewType == VIEW_TYPE_CONTENT) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_historic_element, parent, false);
			// The delegate is read when the holder is created; if it was already collected, the
			// holder wraps null and its clicks do nothing.
			return new HistoricElementViewHolder(view, mContentClickListener.get());
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.btn_view_more, parent, false);
			return new TitleAndIconHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final int viewType = getItemViewType(position);
		if (viewType == VIEW_TYPE_JOB_HEADER) {
			TitleAndIconHolder viewHolder = (TitleAndIconHolder) holder;
			final AcademicHistory.JobHistory jobPosition = (AcademicHistory.JobHistory) mDataset.get(position);
			viewHolder.txt.setText(jobPosition.jobPosition.name);
		} else if (viewType == VIEW_TYPE_CONTENT) {
			HistoricElementViewHolder viewHolder = (HistoricElementViewHolder) holder;
			AcademicHistory.HistoryElement historyElement = (AcademicHistory.HistoryElement) mDataset.get(position);
			viewHolder.bind(historyElement);
		} else if (viewType == VIEW_TYPE_MORE) {
			TitleAndIconHolder viewHolder = (TitleAndIconHolder) holder;
			final ViewMoreMock viewMore = (ViewMoreMock) mDataset.get(position);
			// The listener is checked only at bind time; when it is gone, no click handler is set
			// on the view-more text.
			if (mViewMoreListener.get() != null) {
				viewHolder.txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mViewMoreListener.get().onClickViewMore(viewMore.jobId);
					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	@Override
	public int getItemViewType(int adapterPosition) {
		Object obj = mDataset.get(adapterPosition);
		if (obj instanceof AcademicHistory.JobHistory) {
			return VIEW_TYPE_JOB_HEADER;
		} else if (obj instanceof AcademicHistory.HistoryElement) {
			return VIEW_TYPE_CONTENT;
		} else {
			// Any object that is neither a job nor an element, which in practice is ViewMoreMock,
			// becomes a view-more row.
			return VIEW_TYPE_MORE;
		}
	}

	public void setData(List<AcademicHistory.JobHistory> jobs) {
		// Null is treated as an empty list, which clears the adapter.
		if (jobs == null) {
			jobs = new ArrayList<>();
		}
		// Clearing first makes each call replace the rows rather than append to them, so
		// re-sending all jobs after a view-more load is correct.
		mDataset.clear();

		for (AcademicHistory.JobHistory jobPosition : jobs) {
			mDataset.add(jobPosition);
			mDataset.addAll(jobPosition.completedContents);
			if (!jobPosition.hasCompleteList) {
				mDataset.add(new ViewMoreMock(jobPosition.jobPosition.id));
			}
		}

		// The whole list is rebuilt, so a full rebind is signalled rather than per-item changes.
		notifyDataSetChanged();
	}

	/**
	 * Marks a view-more row and carries the id of the job whose full list it requests.
	 */
	private class ViewMoreMock {
		long jobId;

		public ViewMoreMock(long jobId) {
			this.jobId = jobId;
		}
	}
}
