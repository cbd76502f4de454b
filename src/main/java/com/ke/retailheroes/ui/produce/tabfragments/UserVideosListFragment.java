/*
 * Shows the logged-in user's produced videos in a swipeable list. The list starts from the user's
 * cached producedVideos and is reloaded through the screen controller's getUserVideos, either on
 * pull-to-refresh or on resume when the list is empty. getAdapter wraps mData in the adapter, and
 * updateData swaps in a new list and notifies it. Swiping a row offers delete, which is refused
 * for approved videos and otherwise removes the row locally and reports the id to the
 * ProduceMainScreen controller; rows of view type 1 also offer re-recording in RecorderScreen.
 * videoAt turns adapter positions into list indexes, and retryNoUploadedVideo restarts the upload
 * service from saved preferences.
 */
package com.ke.retailheroes.ui.produce.tabfragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.events.ProductionEvent;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedVideoPreferences;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.produce.ProduceMainScreen;
import com.ke.retailheroes.ui.produce.ProduceSwipeController;
import com.ke.retailheroes.ui.produce.UserVideoContentAdapter;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class UserVideosListFragment extends BaseProductionListFragment<Video> {

    private UserVideoContentAdapter mVideoAdapter;
    private List<Video> mData;

    public UserVideosListFragment(){}

    public static UserVideosListFragment newInstance(){
        return new UserVideosListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void buildUnderlayButtonsForView(final RecyclerView.ViewHolder viewHolder, List<ProduceSwipeController.UnderlayButton> underlayButtons){
        // Only view types 1 and 2 get swipe buttons
        if(viewHolder.getItemViewType()!=1 && viewHolder.getItemViewType()!=2) return;

        //Bitmaps
        DisplayMetrics displaymetrics = Resources.getSystem().getDisplayMetrics();
        // Converts dp sizes to pixels with densityDpi / 160. For example, at 480 dpi the factor is
        // 3, so the delete icon is scaled to 60x72 px and the record icon to 66x66 px.
        int height = Math.round((displaymetrics.densityDpi / 160f) * 24);
        int extraRecordHeight = Math.round((displaymetrics.densityDpi / 160f) * 22);
        int width = Math.round((displaymetrics.densityDpi / 160f) * 20);
        Bitmap iconDelete = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.im_delete_slider), width, height, false);
        Bitmap iconRecord = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.im_record_slider), extraRecordHeight, extraRecordHeight, false);

        //Delete Item
        underlayButtons.add(new ProduceSwipeController.UnderlayButton(
                getString(R.string.delete2),
                iconDelete,
                Color.parseColor("#e66d5b"),
                new ProduceSwipeController.UnderlayButtonClickListener() {
                    @Override
                    public void onClick(int pos) {
                        // pos is the adapter position. The id is read before removeAt can drop the
                        // item.
                        removeAt(pos, videoAt(pos).id);
                    }
                }));

        //Extra Button - Record Again
        if(viewHolder.getItemViewType()==1) {
            // Only view type 1 gets the re-record button, so rows of type 2 offer delete alone.
            underlayButtons.add(new ProduceSwipeController.UnderlayButton(
                    getString(R.string.announcement_reply_popup_action),
                    iconRecord,
                    Color.parseColor("#588acb"),
                    new ProduceSwipeController.UnderlayButtonClickListener() {
                        @Override
                        public void onClick(int pos) {
                            recordAgain(videoAt(pos));
                        }
                    }));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Loads only when there is nothing to show. The spinner is switched on first so that
        // hideWaitingMessage or the failed-start branch in onRefresh can turn it off.
        if (mData == null || mData.isEmpty()) {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    protected int getFragmentArtwork() {
        return R.drawable.im_no_changes;
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.your_producton_area);
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.no_content_message);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // mData refers to the user's own producedVideos list, so removeAt also changes that list
        // until updateData replaces the reference; a null list becomes an empty one so the adapter
        // always has a list.
        mData = Application.getInstance().getLoggedUser().producedVideos;
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mVideoAdapter = new UserVideoContentAdapter(Application.getInstance().getLoggedUser(), mData, this);
        return mVideoAdapter;
    }

    @Override
    public void onRefresh() {
        // getUserVideos returns false when the request was not started, and the spinner is then
        // stopped here directly.
        boolean success = getScreen().controller.getUserVideos(new JsonOpCallback<JsonModelList<Video>>() {

            @Override
            public void showWaitingMessage() {
            }

            @Override
            public void hideWaitingMessage() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void processSuccessfulResponse(OperationResult<JsonModelList<Video>> operationResult) {
                // A successful response replaces the whole list rather than merging it with the
                // old one.
                updateData(operationResult.mResultValue.list);
            }
        });
        if (!success) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void showWaitingMessageForEvent(UIEvent event) {
        if (event == ProductionEvent.LoadYourVideos) {
        }
    }

    public void hideWaitingMessageForEvent(UIEvent event) {
        if (event == ProductionEvent.LoadYourVideos) {
        }
    }

    /**
     * Points both this fragment and the adapter at the new list, redraws every row, then lets the
     * base class react through notifyUpdateData.
     */
    public void updateData(List<Video> videos) {
        mData = videos;
        mVideoAdapter.setData(mData);
        mVideoAdapter.notifyDataSetChanged();
        notifyUpdateData();
    }

    public void removeAt(int position, long id) {
        // Approved videos only show a toast and stay in the list; the controller is not told about
        // them.
        if(videoAt(position).isApproved()){
            Toast.makeText(getContext(),R.string.produce_error_approved_videos_cannot_be_deleted, Toast.LENGTH_SHORT).show();
            return;
        }
        // Removes by object at the shifted index, while the adapter is notified with the unshifted
        // adapter position. notifyItemRangeChanged rebinds the rows that moved up.
        mData.remove(videoAt(position));
        mVideoAdapter.notifyItemRemoved(position);
        mVideoAdapter.notifyItemRangeChanged(position, mData.size());
        ((ProduceMainScreen) getActivity()).controller.onDeleteItemVideo(id);
    }

    /** The video at an adapter position: the not-uploaded row, when shown, comes first. */
    private Video videoAt(int position) {
        // For example, with the not-uploaded row shown, adapter position 3 reads mData index 2.
        return mData.get(NoUploadedVideoPreferences.isVideoNoUploaded() ? position - 1 : position);
    }

    public void recordAgain(Video video) {
        // The video's referenceId becomes PARENT_ID, so the new recording is made as a reply to
        // the same reference, under the original title.
        long referenceId = video.referenceId;
        Bundle arguments = new Bundle();
        arguments.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_REPLY_ANNOUNCEMENT);
        arguments.putInt("CAME_FROM", 1);
        arguments.putLong("PARENT_ID", referenceId);
        arguments.putString("TITLE", video.title);
        BaseController.showScreen(getContext(), RecorderScreen.class, arguments, 0, 1);
    }

    public void retryNoUploadedVideo(){
        NoUploadedVideoPreferences preferences = NoUploadedVideoPreferences.get();
        String videoUrl = preferences.getVideoUrl();
        String title = preferences.getTitle();
        String description = preferences.getDescription();
        String type = preferences.getReferenceType();
        long parentId = preferences.getParentId();
        long courseId = preferences.getCourseId();
        long processId = preferences.getProcessId();

        // Rebuilds the upload request from the saved preferences. DESCRIPTION is added only when
        // one was saved, and CAME_FROM is set to 0.
        Intent intent = new Intent(getContext(), UploadVideoService.class);
        intent.putExtra("VIDEO_URL", videoUrl);
        intent.putExtra("TITLE", title);
        if(description!=null){
            intent.putExtra("DESCRIPTION",description);
        }
        intent.putExtra("PARENT_ID", parentId);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("PROCESS_ID", processId);
        intent.putExtra("REFERENCE_TYPE", type);
        intent.putExtra("CAME_FROM", 0);
        getActivity().startService(intent);
    }

}
