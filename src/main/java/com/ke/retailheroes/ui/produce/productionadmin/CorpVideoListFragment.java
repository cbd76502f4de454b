/*
 * Shows corporate message videos in a swipeable RecyclerView tab, with the list and its two totals
 * held in static fields shared across instances. onResume asks for a refresh when the list is
 * empty, and onRefresh fetches through the screen's controller. updateData then replaces the
 * stored list and totals and refreshes the VideoAdapter made by getAdapter. A delete button on
 * swiped list rows opens a confirmation in removeAt, which requests the server delete and removes
 * the row locally. retryNoUploadedCorpVideo resends a failed upload kept in preferences, or calls
 * the adapter's deleteNoUploadedVideo when the video is already listed.
 */
package com.ke.retailheroes.ui.produce.productionadmin;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.CorporateVideoController;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedCorporateMessagePreferences;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.model.createdresponsemodel.CreatedCorpVideoResponse;
import com.ke.retailheroes.model.createdresponsemodel.CreatedResponse;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog;
import com.ke.retailheroes.ui.produce.ProduceSwipeController;
import com.ke.retailheroes.ui.produce.productionadmin.videoItems.VideoAdapter;
import com.ke.retailheroes.ui.produce.tabfragments.BaseProductionListFragment;

import java.util.ArrayList;
import java.util.List;

public class CorpVideoListFragment extends BaseProductionListFragment<CorporateVideo> {

    private VideoAdapter mVideoAdapter;
    /**
     * The list and both totals are static, so a fragment rebuilt by the pager shows the last
     * loaded totals at once; newInstance empties only the list.
     */
    private static List<CorporateVideo> mData;
    private static int totalCreated;
    private static int totalReach;

    public CorpVideoListFragment() {
    }

    public static CorpVideoListFragment newInstance() {
        mData = new ArrayList<>();
        CorpVideoListFragment f = new CorpVideoListFragment();
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void buildUnderlayButtonsForView(final RecyclerView.ViewHolder viewHolder, List<ProduceSwipeController.UnderlayButton> underlayButtons) {

        // Only rows of view type 1 get the delete button, which the click handler maps to a list
        // item.
        if (viewHolder.getItemViewType() != 1) return;

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Pixel size is dp * dpi / 160, so at 320 dpi the icon is scaled to 40 by 48 pixels.
        int iconMarginVerticalPX = Math.round(24 * (dm.densityDpi / 160f));
        int iconMarginHorizontalPX = Math.round(20 * (dm.densityDpi / 160f));
        Bitmap deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.im_delete_slider);
        deleteIcon = Bitmap.createScaledBitmap(deleteIcon, iconMarginHorizontalPX, iconMarginVerticalPX, false);
        ProduceSwipeController.UnderlayButton deleteButton = new ProduceSwipeController.UnderlayButton(
                getString(R.string.delete2),
                deleteIcon,
                Color.parseColor("#e66d5b"),
                new ProduceSwipeController.UnderlayButtonClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Adapter row 0, and row 1 when a failed upload is shown, hold no list
                        // item, so the list index is the adapter position less those rows.
                        removeAt(position, mData.get(position - mVideoAdapter.getExtraContent()).id);
                    }
                }
        );

        underlayButtons.add(deleteButton);
    }

    @Override
    protected int getFragmentArtwork(){
        return R.drawable.im_no_messages;
    }

    public void onResume() {
        super.onResume();
        // Refreshes only while nothing is loaded, such as right after newInstance has reset the
        // list.
        if (mData == null || mData.isEmpty()) {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    public void updateData(CreatedResponse res) {
        // Null or empty data leaves the list, the totals and the adapter unchanged.
        boolean showData = res.mData != null && res.mData.size() > 0;
        if (showData) {
            mData = res.mData;
            totalCreated = res.totalCreated;
            totalReach = res.totalReplies;
            // Until an adapter exists, the data waits in the static fields for getAdapter.
            if (mVideoAdapter != null) {
                mVideoAdapter.setCorpVideoData(mData, totalCreated, totalReach);
                mVideoAdapter.notifyDataSetChanged();
            }
            notifyUpdateData();
        }
    }

    /**
     * Matches by videoUrl against corporate videos or announcements, and gives up at the first
     * item of another type.
     */
    private boolean existsVideo(String videoUrl, List listVideos) {
        for (Object item : listVideos) {
            if (item instanceof CorporateVideo) {
                if (((CorporateVideo) item).videoUrl.equals(videoUrl)) {
                    return true;
                }
            } else {
                if (!(item instanceof Announcement)) break;
                if (((Announcement) item).videoUrl.equals(videoUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void retryNoUploadedCorpVideo() {
        NoUploadedCorporateMessagePreferences noUploadedCorporateMessagePreferences = NoUploadedCorporateMessagePreferences.get();
        // The upload starts whenever the stored URL is missing from the list, with no check on the
        // URL's host, unlike the announcement retry.
        if(!existsVideo(noUploadedCorporateMessagePreferences.getVideoUrl(), mData)) {
            //Upload to cloudinary, go to service
            Intent intent = new Intent(getContext(), UploadVideoService.class);
            // TYPE_UPLOAD is 3 here, where the announcement retry sends 0.
            intent.putExtra("TYPE_UPLOAD", 3);
            intent.putExtra("USER_ID", noUploadedCorporateMessagePreferences.getUserId());
            intent.putExtra("COMPANY_ID", noUploadedCorporateMessagePreferences.getCompanyId());
            intent.putExtra("TITLE", noUploadedCorporateMessagePreferences.getTitle());
            intent.putExtra("DESCRIPTION", noUploadedCorporateMessagePreferences.getDescription());
            intent.putExtra("START_DATE", noUploadedCorporateMessagePreferences.getStartDate());
            intent.putExtra("END_DATE", noUploadedCorporateMessagePreferences.getEndDate());
            intent.putExtra("VIDEO_URL", noUploadedCorporateMessagePreferences.getVideoUrl());
            intent.putExtra("TARGETS", noUploadedCorporateMessagePreferences.getTargets());
            intent.putExtra("CAME_FROM", 0);
            // The stored answer type goes under RESPONSE_TYPE_ID and the stored options under
            // CHOICES.
            intent.putExtra("RESPONSE_TYPE_ID", noUploadedCorporateMessagePreferences.getAnswerType());
            intent.putExtra("CHOICES", noUploadedCorporateMessagePreferences.getOptions());
            getContext().startService(intent);
        }
        else if(mVideoAdapter != null){
            mVideoAdapter.deleteNoUploadedVideo();
        }
    }

    public void removeAt(final int position, final long videoId) {
        final AlertDialog alertDialog = new AlertDialog(getActivity());
        alertDialog.setTitle(getString(R.string.corpvideo_delete));
        alertDialog.setDescription(getString(R.string.corpvideo_delete_desc));
        alertDialog.setOptionOne(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CorporateVideoController.deleteCorpVideo(getActivity().getSupportFragmentManager(), videoId);
                // For example, with one extra row above the list, a swipe at position 2 removes
                // mData[1]; with two extra rows it removes mData[0].
                mData.remove(position - mVideoAdapter.getExtraContent());
                // Notifications use the adapter position, which is more than the list index just
                // removed by the rows above the list.
                mVideoAdapter.notifyItemRemoved(position);
                // Rebinds from the removed position on, using the list's new size as the count.
                mVideoAdapter.notifyItemRangeChanged(position, mData.size());
                alertDialog.dismiss();
            }
        });
        alertDialog.setOptionTwo(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onRefresh() {
        // A false return stops the spinner here; otherwise hideWaitingMessage does.
        if (!getScreen().controller.getCorpVideos(new JsonOpCallback<CreatedCorpVideoResponse>() {
            @Override
            public void showWaitingMessage() {
            }

            @Override
            public void hideWaitingMessage() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void processSuccessfulResponse(OperationResult<CreatedCorpVideoResponse> result) {
                // Results take the same updateData path that the pager adapter's
                // updateCorpVideoList uses.
                updateData(result.mResultValue);
            }
        })) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.home_corporatemessage);
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.management_add_video_corp_message);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        mVideoAdapter = new VideoAdapter(this);
        // Builds a fresh adapter from the current static list and totals.
        mVideoAdapter.setCorpVideoData(mData, totalCreated, totalReach);
        return mVideoAdapter;
    }
}
