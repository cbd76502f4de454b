/*
 * Shows the logged-in user's topics of interest as one sectioned list: a stats row, then draft,
 * pending, active and closed headers, each followed by its items. onRefresh fetches the data,
 * sorts it and hands it to updateData, which has the adapter recount each status group and rebind
 * every row. The adapter turns list positions into data indexes from those counts. A swiped item
 * reveals a delete button, which asks for confirmation, removes the row locally and then asks the
 * server to delete it.
 */
package com.ke.retailheroes.ui.produce.tabfragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.TopicOfInterestController;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.responses.TofisCreatedResponse;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog;
import com.ke.retailheroes.ui.general.viewholder.TitleAndIconHolder;
import com.ke.retailheroes.ui.general.viewholder.TopicOfInterestHolder;
import com.ke.retailheroes.ui.produce.ProduceSwipeController;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TofiListFragment extends BaseProductionListFragment<TopicOfInterest> {

	/**
	 * Totals from the last successful fetch, shown by the stats row; they are zero until then.
	 */
	private int mTotalTofis;
	private int mTotalComments;
	private int mTotalViews;


	private ListAdapter mAdapter;
	private List<TopicOfInterest> mData;

	public static TofiListFragment newInstance(){
		TofiListFragment fragment = new TofiListFragment();
		return fragment;
	}

	@Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Only stores the values; they reach the screen when the stats row is next bound, which is why
	 * onRefresh calls this before updateData.
	 */
	public void setStats(int totalTofis, int totalComments, int totalViews){
		mTotalTofis = totalTofis;
		mTotalComments = totalComments;
		mTotalViews = totalViews;
	}

	@Override
	public void buildUnderlayButtonsForView(RecyclerView.ViewHolder viewHolder, List<ProduceSwipeController.UnderlayButton> underlayButtons) {
		// Only item rows get a delete button; the stats row and section headers get none.
		if(viewHolder.getItemViewType()==ListAdapter.TYPE_TOFI) {

			// The icon is sized in dp from the system display density, where densityDpi/160 is
			// pixels per dp; at 480 dpi the factor is 3, so the icon is scaled to 60 by 72 px.
			DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
			int h = Math.round(24.0f * (displayMetrics.densityDpi / 160.0f));
			int w = Math.round(20.0f * (displayMetrics.densityDpi / 160.0f));
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.im_delete_slider);
			bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);

			underlayButtons.add(new ProduceSwipeController.UnderlayButton(
					getString(R.string.delete2),
					bitmap,
					Color.parseColor("#e66d5b"),
					new ProduceSwipeController.UnderlayButtonClickListener() {
						@Override
						public void onClick(int pos) {
							// The controller reports an adapter position, which also counts the
							// stats row and headers, so it is mapped to a data index before the id
							// is read.
							removeAt(pos, mData.get(
									mAdapter.getActualPosition(pos)).id);
						}
					}
			));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The spinner is started by hand only when nothing is listed yet; with rows present, the
		// list reloads silently. Every resume fetches again.
		if(mData==null || mData.isEmpty()) {
			mSwipeRefreshLayout.setRefreshing(true);
		}

		onRefresh();
	}

	@Override
	protected String getFragmentTitle() {
		return getString(R.string.tofi_name);
	}

	@Override
	protected String getFragmentDescription() {
		return getString(R.string.onboarding_introtip_tofis);
	}

	/**
	 * Called by the base class while the view is built, which keeps the same adapter object. The
	 * first rows come from the logged-in user's stored topics, and a null list becomes an empty
	 * one so that counting and getItemCount can run.
	 */
	@Override protected RecyclerView.Adapter getAdapter() {
		mAdapter = new ListAdapter();
		mData = Application.getInstance().getLoggedUser().createdTofis;
		if(mData==null) mData = new ArrayList<>();
		mAdapter.updateData();
		return mAdapter;
	}


	@Override
	public void onRefresh(){

		// getTofis returns false when no request was started; then no callback will stop the
		// spinner, so it is stopped below.
		boolean success = getScreen().controller.getTofis(new JsonOpCallback<TofisCreatedResponse>() {
			@Override
			public void showWaitingMessage() {
				//Do nothing
			}

			@Override
			public void hideWaitingMessage() {
				mSwipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void processSuccessfulResponse(OperationResult<TofisCreatedResponse> result) {
				TofisCreatedResponse tofisCreatedResponse = result.mResultValue;
				// The adapter's position mapping assumes each status group lies together in draft,
				// pending, active, closed order; the list is sorted here with TopicOfInterest's
				// comparator before it reaches the adapter.
				Collections.sort(tofisCreatedResponse.list, new TopicOfInterest.TofiComparator());

				setStats(tofisCreatedResponse.totalTofis,tofisCreatedResponse.totalComments,tofisCreatedResponse.totalViews);

				updateData(tofisCreatedResponse.list);
			}

		});

		if(!success) mSwipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Recounts the groups before notifying, so getItemViewType sees the new counts; the base class
	 * then shows the list and stops the spinner.
	 */
	public void updateData(List<TopicOfInterest> topicOfInterests){
		mData = topicOfInterests;
		mAdapter.updateData();
		mAdapter.notifyDataSetChanged();
		notifyUpdateData();
	}

	/**
	 * position is an adapter position, and it is mapped again when the user confirms; nothing
	 * changes if the dialog is cancelled.
	 */
	public void removeAt(int position, long tofiId) {
		final AlertDialog alertDialog = new AlertDialog(getActivity());
		alertDialog.setTitle(getString(R.string.tofi_alert_confirm_delete));
		alertDialog.setDescription(getString(R.string.tofi_alert_confirm_delete_detail));
		alertDialog.setOptionOne(getString(R.string.ok),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is removed locally before the server call. If the server call fails,
				// onRefresh reloads the whole list.
				// Section counts are recomputed and every row is rebound, as a section header may
				// go with the removed row.
				mData.remove(mAdapter.getActualPosition(position));
				mAdapter.updateData();
				mAdapter.notifyDataSetChanged();
				alertDialog.dismiss();

				// Only the error path is handled; on success, the row already removed stays
				// removed.
				TopicOfInterestController.deleteTopic((BaseScreen) getActivity(),tofiId, new JsonOpCallback(){
					@Override public void processErredResponse(OperationResult result) {
						super.processErredResponse(result);
						onRefresh(); // Retrieve all
					}
				});
			}
		});
		alertDialog.setOptionTwo(getString(R.string.cancel),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Lays out mData as its size plus five rows, namely one stats row and four headers. Each
	 * header keeps its place even when its group is empty.
	 */
	public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		public static final int TYPE_HEADER_DRAFT = 0;
		public static final int TYPE_HEADER_PENDING = 1;
		public static final int TYPE_HEADER_ACTIVE = 2;
		public static final int TYPE_HEADER_CLOSED = 3;
		public static final int TYPE_TOFI = 4;
		public static final int TYPE_HEADER_STATS = 5;

		private int drafts = 0;
		private int pending = 0;
		private int active = 0;
		private int closed = 0;



		/**
		 * Must run after every change to mData and before notifying, since every position lookup
		 * uses these four counts. An unpublished topic is a draft whatever its other state; a
		 * published one is pending, active, or otherwise closed.
		 */
		public void updateData() {
			drafts = 0;
			pending = 0;
			active = 0;
			closed = 0;

			for(TopicOfInterest topicOfInterest : mData){
				if(!topicOfInterest.isPublished){
					drafts++;
				} else {
					if(topicOfInterest.isPending()){
						pending++;
					}else if(topicOfInterest.isActive()){
						active++;
					}else{
						closed++;
					}
				}
			}

			LogUtils.d(this, String.format("drafts: %s pending %s active %s closed %s",drafts,pending,active,closed));

		}

		@Override
		public int getItemViewType(int position) {

			// With 2 drafts, 1 pending, 3 active and 1 closed, the rows are: 0 stats, 1 draft
			// header, 2-3 drafts, 4 pending header, 5 pending, 6 active header, 7-9 active, 10
			// closed header, 11 closed, 12 rows in all.
			if(position == 0){
				return TYPE_HEADER_STATS;
			}else if(position == 1){
				return TYPE_HEADER_DRAFT;
			}else if(position == drafts+2){
				return TYPE_HEADER_PENDING;
			}else if(position == drafts+pending+3){
				return TYPE_HEADER_ACTIVE;
			}else if(position == drafts+pending+active+4){
				return TYPE_HEADER_CLOSED;
			} else return TYPE_TOFI;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			if(viewType==TYPE_HEADER_STATS){
				View v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.management_stats_tofis, parent, false);
				StatViewHolder vh = new StatViewHolder(v);
				return vh;
			}
			else if(viewType==TYPE_TOFI){
				View v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.view_user_tofis, parent, false);
				TopicOfInterestHolder vh = new TopicOfInterestHolder(v);
				return vh;
			}else{
				View v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.view_cell_production_title, parent, false);
				TitleAndIconHolder vh = new TitleAndIconHolder(v);
				vh.txt.setTextColor(ContextCompat.getColor(getContext(),R.color.whiteTwo));
				return vh;
			}

		}

		// Maps a list position to an index in mData, skipping the stats row and section headers
		public int getActualPosition(int position){
			// Valid only for item rows; each subtracted number counts the stats row plus the
			// headers above. With the counts above, position 3 gives 1, the second draft. Position
			// 5 passes 4 <= 2+1+1 and gives 2, the first pending. Position 9 passes 8 <= 2+2+1+3
			// and gives 5. Position 11 fails every test and gives 6, the last item.
			if(position-1<=drafts)
				return position-2;
			else if(position-1<=drafts+1+pending)
				return position-3;
			else if(position-1<=drafts+2+pending+active)
				return position-4;
			else return position-5;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			// Any failure while binding is caught so the list stays up; the trace is printed and a
			// long toast asks the user to reload.
			try {
				if(viewHolder instanceof StatViewHolder){
					((StatViewHolder) viewHolder).bind(mTotalTofis,mTotalComments,mTotalViews);
				}
				else if(viewHolder instanceof TopicOfInterestHolder){
					TopicOfInterest item = mData.get(getActualPosition(position));
					TopicOfInterestHolder holder = (TopicOfInterestHolder) viewHolder;

					holder.bind(item);
				} else if(viewHolder instanceof TitleAndIconHolder) {

					int viewType = viewHolder.getItemViewType();
					boolean visible = false;
					TitleAndIconHolder holder = (TitleAndIconHolder) viewHolder;

					if (viewType == TYPE_HEADER_DRAFT) {
						holder.img.setImageResource(R.drawable.status_circle_draft);
						holder.txt.setText(getString(R.string.tofi_assign_material_draft));
						visible = drafts > 0;
					} else if (viewType == TYPE_HEADER_PENDING) {
						holder.img.setImageResource(R.drawable.status_circle_pending);
						holder.txt.setText(R.string.management_announcement_status_pending);
						visible = pending > 0;
					} else if (viewType == TYPE_HEADER_ACTIVE) {
						holder.img.setImageResource(R.drawable.status_circle_active);
						holder.txt.setText(R.string.management_announcement_status_active);
						visible = active > 0;
					} else if (viewType == TYPE_HEADER_CLOSED) {
						holder.img.setImageResource(R.drawable.status_circle_inactive);
						holder.txt.setText(R.string.management_announcement_status_inactive);
						visible = closed > 0;
					}

					// A header for an empty group stays in the list but is collapsed to zero size
					// and GONE, so positions never shift.
					if (visible) {
						holder.itemView.setVisibility(View.VISIBLE);
						holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					} else {
						holder.itemView.setVisibility(View.GONE);
						holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
					}
				}
			} catch (Exception e){
				e.printStackTrace();
				Toast.makeText(viewHolder.itemView.getContext(),"Ha ocurrido un error al intentar mostrar la información" +
								"por favor recarga nuevamente la lista.",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public int getItemCount() {
			// An empty list yields no stats row or headers at all, so the base class shows its
			// empty panel.
			if(mData.size() == 0) return 0;
			return mData.size() + 5;
		}
	}

	@Override
	protected int getFragmentArtwork() {
		return R.drawable.im_idea;
	}

	private static class StatViewHolder extends RecyclerView.ViewHolder {

		Resources res;
		TextView txtStats1;
		TextView txtStats2;

		public StatViewHolder(View v){
			super(v);
			res = v.getResources();
			txtStats1 = (TextView) v.findViewById(R.id.txt_stats_1);
			txtStats2 = (TextView) v.findViewById(R.id.txt_stats_2);
		}

		/**
		 * The published count serves as both plural quantity and format argument. For views and
		 * comments, the quantity picks the plural form while the bold-wrapped number is the
		 * argument, and Html.fromHtml renders the bold tags.
		 */
		void bind(int totalTofis, int totalComments, int totalViews){

			txtStats1.setText(Html.fromHtml(res.getQuantityString(R.plurals.tofi_stats_published,totalTofis,totalTofis)));
			txtStats2.setText(Html.fromHtml(
					res.getQuantityString(R.plurals.number_of_views, totalViews, "<b>"+totalViews+"</b>")
					+ ", "
					+res.getQuantityString(R.plurals.number_of_comments, totalComments, "<b>"+totalComments+"</b>")
			));
		}
	}//ViewHolder class

}
