/*
 * Shows one topic of interest for managing: its title, its draft or published state, and a
 * two-column grid of its contents with add, delete, preview and publish buttons. Each button
 * forwards to TofiManageContentsController, which owns the topic in its data field; this screen
 * only reads that field and redraws. onCreate must create the controller before bindViews and
 * bindData, since bindData reads controller.data. onResume triggers the contents load, which ends
 * in refreshContent. Results from the edit screen come back through onActivityResult.
 */
package com.ke.retailheroes.ui.tofi;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.events.ProductionEvent;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.tofi.TofiContent;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.general.viewholder.ContentVideoAdminHolder;
import com.ke.retailheroes.util.OnBoardingUtils.ToolTipShowCaseBuilder;

public class TofiManageContentsScreen extends BaseScreen {


    private TofiManageContentsController controller;
    private View lytDetailSection;
    private TextView txtDetailTitle;
    private View popupBtnAssign;
    private GridLayout lytGrid;
    private ProgressBar mActivityIndicator;
    private TextView txtNoContent;
    private View btnPreview;
    private ImageView imgDraftIcon;
    private TextView txtDraftOrPublished;
    private TextView txtDraftLegend;
    private ProgressBar prgPublish;
    private ImageView imgPublishCheck;
    private TextView btnPublish;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionBar();
        setContentView(R.layout.scr_tofi_manage_contents);

        // Created before bindData, which reads controller.data.
        controller = new TofiManageContentsController(this);

        bindViews();
        bindData();
    }

    @Override
    protected void bindViews() {
        lytDetailSection = findViewById(R.id.lyt_details);
        txtDetailTitle = (TextView) findViewById(R.id.txt_title);
        popupBtnAssign = findViewById(R.id.lyt_add_video_buttons);
        lytGrid = (GridLayout) findViewById(R.id.lyt_grid);
        mActivityIndicator = (ProgressBar) findViewById(R.id.progressBar);
        txtNoContent = (TextView) findViewById(R.id.txt_nocontent);
        btnPreview = findViewById(R.id.btn_preview);
        imgDraftIcon = (ImageView) findViewById(R.id.img_draft_icon);
        txtDraftOrPublished = (TextView) findViewById(R.id.txt_state);
        txtDraftLegend = (TextView) findViewById(R.id.txt_state_draft_legend);
        prgPublish = (ProgressBar) findViewById(R.id.progress_draft);
        imgPublishCheck = (ImageView) findViewById(R.id.img_check);
        btnPublish = (TextView) findViewById(R.id.btn_publish);
    }

    protected void bindData() {
        txtDetailTitle.setText(controller.data.title);

        // Sets the initial state from the topic as it arrived; after a successful publish,
        // setPublishedState applies the same published look.
        if (controller.data.isPublished) {
            imgDraftIcon.setImageResource(R.drawable.ic_password_show);
            txtDraftLegend.setVisibility(View.GONE);
            txtDraftOrPublished.setText(R.string.state_published);
            txtDraftOrPublished.setTypeface(txtDraftOrPublished.getTypeface(), Typeface.NORMAL);
            btnPublish.setVisibility(View.GONE);
        } else {
            txtDraftLegend.setVisibility(View.VISIBLE);
            imgDraftIcon.setImageResource(R.drawable.ic_password_hide);
            txtDraftOrPublished.setText(R.string.tofi_assign_material_draft);
        }

        // This is only the initial look; refreshContent later recomputes preview visibility from
        // the loaded children.
        if (controller.data.getTotalContents() > 0) {
            btnPreview.setVisibility(View.VISIBLE);
            btnPublish.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        // Cleared after its own onDestroy so the screen no longer holds it.
        controller = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the edit screen is handled; the upload and search request
        // codes are ignored here.
        if (requestCode == TofiManageContentsController.REQUEST_CODE_EDIT_SCREEN && resultCode == RESULT_OK) {
            // A missing RESULT_CODE reads as 0 and matches neither branch. With 20 the result is
            // passed on to this screen's own caller and the screen closes. With 10 only the title
            // is refreshed, from the TITLE extra.
            if (data.getIntExtra("RESULT_CODE", 0) == 20){
                setResult(resultCode,data);
                finish();
            }
            else if(data.getIntExtra("RESULT_CODE", 0) == 10)
                txtDetailTitle.setText(data.getStringExtra("TITLE"));
        }
    }

    /*
     * -----------------------------------------------
     * Views manipulation
     * -----------------------------------------------
     */
    /**
     * Puts a contents in the places in the grid.
     *
     */
    protected void refreshContent() {
        // Clearing first matters because addContent places each cell by the current child count;
        // without it, new cells would continue after the old ones.
        lytGrid.removeAllViews();

        if (controller.data.children.isEmpty()) {
            txtNoContent.setVisibility(View.VISIBLE);
            btnPreview.setVisibility(View.GONE);
        } else {
            txtNoContent.setVisibility(View.GONE);
            btnPreview.setVisibility(View.VISIBLE);
            // Once contents exist, the publish text takes the accent colour.
            btnPublish.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }

        // Cells are added in the map's iteration order.
        for (TofiContent video : controller.data.children.values()) {
            addContent(video);
        }
    }

    public void removeViewForContent(TofiContent content) {

        for (int i = 0; i < lytGrid.getChildCount(); i++) {
            View view = lytGrid.getChildAt(i);
            // The match is by reference, so content must be the very object stored as the cell's
            // tag; onClickDelete passes the clicked view's tag through the controller to here.
            // Only the first match is removed, and a content with no matching cell changes
            // nothing.
            if (view.getTag() == content) {
                lytGrid.removeView(view);
                return;
            }
        }
    }

    @Override
    public void showWaitingMessageForEvent(UIEvent event) {
        // Each event toggles its own indicator; any other event is ignored.
        if (event == GeneralEvent.LoadMainContent)
            mActivityIndicator.setVisibility(View.VISIBLE);
        else if (event == ProductionEvent.Publish)
            prgPublish.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWaitingMessageForEvent(UIEvent event) {
        if (event == GeneralEvent.LoadMainContent)
            mActivityIndicator.setVisibility(View.GONE);
        else if (event == ProductionEvent.Publish)
            prgPublish.setVisibility(View.GONE);
    }


    public void setPublishedState() {
        txtDraftLegend.setVisibility(View.GONE);
        txtDraftOrPublished.setText(R.string.state_published);
        btnPublish.setVisibility(View.GONE);
        imgPublishCheck.setVisibility(View.VISIBLE);
        imgDraftIcon.setImageResource(R.drawable.ic_password_show);

        /*
         * Animate this
         */
        ViewCompat.animate(imgPublishCheck)
                .setStartDelay(800)
                .setDuration(1200)
                .alpha(0.0f)
                .scaleX(0).scaleY(0)
                .start();
    }

    /**
     * Puts a content inside a item of grid
     *
     * @param content
     */
    private void addContent(TofiContent content) {

        // Inflating with lytGrid as parent but without attaching lets the item's layout width and
        // height be read below; the view is added at the end.
        View view = getLayoutInflater().inflate(R.layout.view_video_griditem, lytGrid, false);

        ContentVideoAdminHolder holder = new ContentVideoAdminHolder(view);
        holder.bind(content);
        holder.setDeleteEnabled(true);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = view.getLayoutParams().height;
        params.width = view.getLayoutParams().width;
        // The position comes from the child count before this add. For example, the fifth item
        // (count 4) goes to row 2, column 0, and the sixth (count 5) to row 2, column 1.
        params.rowSpec = GridLayout.spec(lytGrid.getChildCount() / 2);
        params.columnSpec = GridLayout.spec(lytGrid.getChildCount() % 2);

        view.setLayoutParams(params);

        lytGrid.addView(view);
    }

    /*
     * -----------------------------------------------
     * User Interface events
     * -----------------------------------------------
     */
    /**
     * Starts the edit screen for this objects.
     */
    public void onClickEdit(View v) {
        controller.onClickEditTofi();
    }

    /**
     * Starts the video popup
     */
    public void onClickAdd(View v) {
        // The popup stays open until one of the add choices or onClickClosePopup hides it.
        popupBtnAssign.setVisibility(View.VISIBLE);
    }

    /**
     * Start video record
     */
    public void onClickAddFromDevice(View v) {
        popupBtnAssign.setVisibility(View.GONE);
        controller.onClickAddFromDevice();
    }

    /**
     * Redirect to the search library screen
     * @param v
     */

    public void onClickAddFromLibrary(View v) {
        popupBtnAssign.setVisibility(View.GONE);
        controller.onClickSearch();
    }
    /*
     * ----------------------------------------------- *
     * 							 Play Button *
     * -----------------------------------------------
     */
    public void onClickItem(View v) {

    }

    /*
     * ----------------------------------------------- *
     * 							 Preview Button *
     * -----------------------------------------------
     */
    public void onClickPreview(View v) {
        controller.onClickPreview();
    }

    /*
     * ----------------------------------------------- *
     * 							 Publish Button *
     * ---------------------------------------------------------------------------------------
     */
    public void onClickPublish(View v) {
        // Publishing an empty topic is blocked here with a tooltip anchored to the button, and no
        // request is sent.
        if (controller.data.children.isEmpty()) {
            new ToolTipShowCaseBuilder(this)
                    .defaultTooltipAppStyle(this, v, R.string.tofi_assign_material_publish_error_message)
                    .show();
        } else {
            controller.onClickPublish();
        }
    }

    /*
     * ----------------------------------------------- *
     * 							 Delete button
     * -----------------------------------------------
     */
    public void onClickDelete(View v) {
        // The clicked view's tag is expected to be the TofiContent it shows.
        controller.onClickDelete((TofiContent) v.getTag());
    }


    /**
     * Close PopUp
     * @param v
     */
    public void onClickClosePopup(View v){
        popupBtnAssign.setVisibility(View.GONE);
    }
}
