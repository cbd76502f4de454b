/*
 * Shows a single announcement by binding an AnnouncementViewHolder to an embedded item view, with
 * the data loaded by AnnouncementDetailController. The controller calls update with the fetched
 * announcement and may then call one tooltip method, which reveals a hidden indicator inside the
 * holder, tags it with a tooltip string resource and shows it through ToolTipShowCaseBuilder. Each
 * restart reloads through the controller, and a returned result flagged with a completed video
 * marks the announcement viewed and rebinds it.
 */
package com.ke.retailheroes.ui.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.ui.announcement.viewholders.AnnouncementViewHolder;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.delegates.AnnouncementClickAdapter;
import com.ke.retailheroes.util.OnBoardingUtils.ToolTipShowCaseBuilder;

public class AnnouncementDetailScreen extends BaseScreen {

    public AnnouncementDetailController controller;
    private View mDetailView;
    private View mViewProgress;
    private TextView mTxtTitle;
    private AnnouncementClickAdapter mClickAdapter = new AnnouncementClickAdapter();
    AnnouncementViewHolder holder;
    Announcement announcement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new AnnouncementDetailController(this);
        hideActionBar();
        setContentView(R.layout.scr_announcement_detail);
        bindViews();
        // The load starts only after bindViews, since update and the progress methods use the
        // bound views.
        controller.onCreateScreen();
    }

    @Override
    protected void bindViews() {
        mTxtTitle = (TextView) findViewById(R.id.bar_txt_title);
        mTxtTitle.setText(R.string.home_announcement);
        mDetailView = findViewById(R.id.view_item);
        mViewProgress = findViewById(R.id.detailspager_load_items);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted; only RESULT_OK together with a true "VIDEO_COMPLETED"
        // extra counts, and it expects announcement already set by update.
        if (resultCode == RESULT_OK && data.getBooleanExtra("VIDEO_COMPLETED", false)){
            announcement.setViewed();
            updateView();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs each time the activity comes back from being stopped, so the announcement
        // is fetched again every time.
        controller.getContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller = null;
    }

    /**
     * Builds a fresh view holder on every load instead of reusing the previous one, binds it, then
     * makes the item view visible.
     */
    protected void update(Announcement announcement) {
        this.announcement = announcement;
        holder = new AnnouncementViewHolder(mDetailView, mClickAdapter);
        holder.bind(announcement);
        mDetailView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets statusId to 1 on the loaded announcement before rebinding; the item view's visibility
     * is left as update set it.
     */
    public void updateView(){
        announcement.statusId = 1;
        holder = new AnnouncementViewHolder(mDetailView, mClickAdapter);
        holder.bind(announcement);
    }

    @Override
    public void hideWaitingMessage() {
        mViewProgress.setVisibility(View.GONE);
    }

    @Override
    public void showWaitingMessage() {
        mViewProgress.setVisibility(View.VISIBLE);
    }

    protected void showTooltipForClickOnVideo() {

        final View tooltipIndicator = ((AnnouncementViewHolder) holder).itemView.findViewById(R.id.SAC1);
        // The tag holds a string resource id that onClickBubble reads back as the tooltip text.
        tooltipIndicator.setTag(R.string.onboarding_tooltip_announcement_upload_video_1);
        tooltipIndicator.setVisibility(View.VISIBLE);
        // Posted 50 ms later on the current thread's looper, unlike the other tooltips, which are
        // shown immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onClickBubble(tooltipIndicator);
            }
        }, 50);

    }

    protected void showTooltipForClickOnRecordButton() {

        View tooltipIndicator;
        // A single-step announcement points at SAC2 with one text; a multi-step one points at SAC3
        // with the multi-step text.
        if (!announcement.isMultiStep()) {
            tooltipIndicator = ((AnnouncementViewHolder) holder).itemView.findViewById(R.id.SAC2);
            tooltipIndicator.setTag(R.string.onboarding_tooltip_announcement_upload_video_2);
        } else {
            tooltipIndicator = ((AnnouncementViewHolder) holder).itemView.findViewById(R.id.SAC3);
            tooltipIndicator.setTag(R.string.onboarding_tooltip_announcement_upload_video_multi_1);
        }
        tooltipIndicator.setVisibility(View.VISIBLE);
        onClickBubble(tooltipIndicator);

    }

    protected void showTooltipForCompleteAllSteps() {

        View tooltipIndicator = ((AnnouncementViewHolder) holder).itemView.findViewById(R.id.SAC3);
        tooltipIndicator.setTag(R.string.onboarding_tooltip_announcement_upload_video_multi_2);
        tooltipIndicator.setVisibility(View.VISIBLE);
        onClickBubble(tooltipIndicator);
    }

    public void onClickBubble(View view) {
        // Casts the view's tag to Integer, so the view must carry an int resource tag like those
        // set above; the View parameter matches the signature of layout onClick handlers.
        new ToolTipShowCaseBuilder(this).defaultTooltipAppStyle(this, view, (Integer) view.getTag()).show();
    }
}
