/*
 * Lists announcement videos in a swipeable RecyclerView tab, keeping the list in a static field so
 * that it outlives any one fragment instance. onResume starts a refresh when the list is empty.
 * onRefresh requests announcements through the screen's controller, and updateData replaces the
 * list and totals and pushes them into the VideoAdapter built by getAdapter. Swiping a list row
 * shows a delete button that opens a confirmation in removeAt, which asks the server to delete the
 * item and removes the row locally. retryNoUploadAnnouncement resends a failed upload stored in
 * preferences to the upload service, or calls the adapter's deleteNoUploadedVideo when that video
 * is already listed.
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ke.retailheroes.R;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedAnnouncementPreferences;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.model.createdresponsemodel.CreatedAnnouncementsResponse;
import com.ke.retailheroes.model.createdresponsemodel.CreatedResponse;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.announcement.CreateAnnouncementController;
import com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog;
import com.ke.retailheroes.ui.produce.ProduceSwipeController;
import com.ke.retailheroes.ui.produce.productionadmin.videoItems.VideoAdapter;
import com.ke.retailheroes.ui.produce.tabfragments.BaseProductionListFragment;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementVideoListFragment extends BaseProductionListFragment<Announcement> {

    private VideoAdapter mVideoAdapter;
    /**
     * Static, so every instance of this fragment shares one list. newInstance resets it to empty,
     * which makes the next onResume load from the server.
     */
    private static List<Announcement> mData;
    private int totalCreated;
    private int totalReach;

    public AnnouncementVideoListFragment() {
    }

    public static AnnouncementVideoListFragment newInstance() {
        mData = new ArrayList<>();
        AnnouncementVideoListFragment f = new AnnouncementVideoListFragment();
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void buildUnderlayButtonsForView(final RecyclerView.ViewHolder viewHolder, List<ProduceSwipeController.UnderlayButton> underlayButtons) {

        // Only rows of view type 1 get a delete button, and the click handler below treats such a
        // row as a list item.
        if (viewHolder.getItemViewType() != 1) return;

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // The icon is scaled to 20 by 24 dp, converted to pixels by dpi / 160; at 480 dpi that
        // gives 60 by 72 pixels.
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

    protected int getFragmentArtwork() {
        return R.drawable.im_no_challenges;
    }

    public void onResume() {
        super.onResume();
        // Loads only when nothing is held yet, so coming back to a filled tab keeps the current
        // list without a new request.
        if (mData == null || mData.isEmpty()) {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Without a controller no request can be made, so the spinner is stopped and a non-fatal
        // exception is logged to Crashlytics.
        if(getScreen().controller == null){
            mSwipeRefreshLayout.setRefreshing(false);
            FirebaseCrashlytics.getInstance().recordException(new Exception("AnnouncementVideoListFragment, no controller found"));
            return;
        }

        // A false return stops the spinner at once; otherwise hideWaitingMessage stops it.
        if (!getScreen().controller.getAnnouncementVideos(new JsonOpCallback<CreatedAnnouncementsResponse>() {
            @Override
            public void showWaitingMessage() {
            }

            @Override
            public void hideWaitingMessage() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void processSuccessfulResponse(OperationResult<CreatedAnnouncementsResponse> result) {
                // Successful results go through updateData, the same path the pager adapter uses
                // to push data in.
                updateData(result.mResultValue);
            }
        })) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.home_announcements);
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.management_add_video_announcement);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        mVideoAdapter = new VideoAdapter(this);
        // The new adapter starts from the shared list and the totals held at that moment; later
        // changes reach it through updateData.
        mVideoAdapter.setAnnouncementData(mData, totalCreated, totalReach);
        return mVideoAdapter;
    }

    public void updateData(CreatedResponse res) {
        // A null or empty result is ignored, so the previous list, totals and adapter stay as they
        // were.
        boolean showData = res.mData != null && res.mData.size() > 0;
        if (showData) {
            mData = res.mData;
            totalCreated = res.totalCreated;
            // The reach total shown in the adapter comes from the response's totalReplies.
            totalReach = res.totalReplies;
            // Before getAdapter has run there is no adapter, so the data is only stored here and
            // picked up when the adapter is built.
            if (mVideoAdapter != null) {
                mVideoAdapter.setAnnouncementData(mData, totalCreated, totalReach);
                mVideoAdapter.notifyDataSetChanged();
            }
            notifyUpdateData();
        }
    }

    /**
     * Compares videoUrl with equals against corporate videos and announcements and returns true on
     * the first match. The loop stops at the first item of any other type, and the result is then
     * false.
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

    public void retryNoUploadAnnouncement(){
        NoUploadedAnnouncementPreferences noUploadedAnnouncementPreferences = NoUploadedAnnouncementPreferences.get();
        // When the stored URL already appears in the list, no upload is started and the adapter's
        // deleteNoUploadedVideo is called instead.
        if(!existsVideo(noUploadedAnnouncementPreferences.getVideoUrl(), mData)) {
            long userId = noUploadedAnnouncementPreferences.getUserId();
            long companyId = noUploadedAnnouncementPreferences.getCompanyId();
            String title = noUploadedAnnouncementPreferences.getTitle();
            String description = noUploadedAnnouncementPreferences.getDescription();
            String startDate = noUploadedAnnouncementPreferences.getStartDate();
            String endDate = noUploadedAnnouncementPreferences.getEndDate();
            int maxDuration = noUploadedAnnouncementPreferences.getMaxDuration();
            String videoUrl = noUploadedAnnouncementPreferences.getVideoUrl();
            int videoType = noUploadedAnnouncementPreferences.getVideoType();
            int award = noUploadedAnnouncementPreferences.getAward();
            ArrayList<String> targets = noUploadedAnnouncementPreferences.getTargets();
            ArrayList<String> steps = noUploadedAnnouncementPreferences.getSteps();
            long parentId = noUploadedAnnouncementPreferences.getParentId();

            // Only a URL outside the fixed Cloudinary video path is sent to UploadVideoService; a
            // URL already under that path starts nothing.
            if (!videoUrl.contains("http://res.cloudinary.com/knevo/video/")) {
                //Upload to cloudinary, go to service
                Intent intent = new Intent(getContext(), UploadVideoService.class);
                // The corporate-message list sends 3 under this key to the same service.
                intent.putExtra("TYPE_UPLOAD", 0);
                intent.putExtra("USER_ID", userId);
                intent.putExtra("COMPANY_ID", companyId);
                intent.putExtra("TITLE", title);
                intent.putExtra("DESCRIPTION", description);
                intent.putExtra("START_DATE", startDate);
                intent.putExtra("END_DATE", endDate);

                intent.putExtra("MAX_DURATION", maxDuration);
                intent.putExtra("VIDEO_URL", videoUrl);
                intent.putExtra("VIDEO_TYPE", videoType);
                intent.putExtra("AWARD", award);
                intent.putExtra("TARGETS", targets);
                intent.putExtra("CAME_FROM", 0);

                intent.putExtra("STEPS", steps);
                // The stored parent id travels under the REFERENCE_COURSE key.
                intent.putExtra("REFERENCE_COURSE", parentId);
                getContext().startService(intent);
            }
        }else if(mVideoAdapter != null){
            mVideoAdapter.deleteNoUploadedVideo();
        }
    }

    /**
     * Shows a confirmation first. On OK, the server delete is requested and the row is removed
     * locally at once, without waiting for the result. For example, position 3 removes mData[2]
     * (mData[1] below a failed upload).
     */
    public void removeAt(int position, long videoId) {
        final AlertDialog alertDialog = new AlertDialog(getActivity());
        alertDialog.setTitle(getString(R.string.announcement_delete));
        alertDialog.setDescription(getString(R.string.announcement_delete_desc));
        alertDialog.setOptionOne(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateAnnouncementController.deleteAnnouncement(getActivity().getSupportFragmentManager(), videoId);
                mData.remove(position - mVideoAdapter.getExtraContent());
                // Row notifications use adapter positions, which are higher than list indexes by
                // the rows above the list.
                mVideoAdapter.notifyItemRemoved(position);
                // Rebinds the rows from the removed position on, with the list's new size as the
                // count, so the rows that shifted up show their new positions.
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

    private void uploadToServer() {

    }
}
