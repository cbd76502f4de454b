/*
 * Activity where the user types a query, sees matching approved videos and ticks any number of
 * them before confirming. Every edit to the search field goes through the TextWatcher. Non-empty
 * text starts a controller search, and empty text bumps the controller's sequence counter and
 * clears the list. The controller hands results back through updateData. The adapter reports
 * selection changes through the delegate methods, which show or hide the publish bar, and Continue
 * passes the adapter's selection to the controller. Intent extras pick the title, which top bar is
 * shown and its colours.
 */
package com.ke.retailheroes.ui.search.searchlibrary;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.VideoController;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.ui.base.BaseScreen;

import java.util.List;

public class SearchLibraryScreen extends BaseScreen implements SearchMaterialAdapter.SearchMaterialDelegate {

    SearchLibraryController controller;

    private View mLytBarTopCard, mLytBarTopFull;
    private String mScreenTitle;
    private TextView mTxtScreenTitle, mFieldSearch;
    private ImageView mImgClearText;
    private boolean mContinuesFlow;
    private RecyclerView mRecyclerView;
    private View mLytBarAdd;
    private SearchMaterialAdapter mAdapter;


    private TextWatcher textwatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // Reads the field itself rather than s; the clear icon is visible only while the field
            // holds text.
            if (mFieldSearch.getText().toString().isEmpty())
                mImgClearText.setVisibility(View.GONE);
            else mImgClearText.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each non-empty edit starts its own search, so typing five letters sends five
            // requests, and only the last one's reply is shown.
            if (s.toString().length() > 0)
                controller.search(s.toString());
            else {
                // The adapter turns null into an empty list, so this clears the results. A reply
                // still on its way is ignored.
                controller.searchSeq++;
                mAdapter.setData(null);
                mAdapter.notifyDataSetChanged();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        // Created before bindViews, because the TextWatcher attached there calls into the
        // controller.
        controller = new SearchLibraryController(this);
        mScreenTitle = getIntentParams().getString("SCREEN_TITLE", getString(R.string.selecttitle_title));
        mContinuesFlow = getIntentParams().getBoolean("CONTINUES_FLOW", false);

        //initialize ui
        setContentView(R.layout.scr_search_library, false);
        // Needs the layout set just above, and bindData then relies on the views found here.
        bindViews();
        bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        controller = null;
    }

    @Override
    public void bindViews() {
        mLytBarTopCard = findViewById(R.id.bar_top);
        mLytBarTopFull = findViewById(R.id.bar_top_2);
        mFieldSearch = findViewById(R.id.field_search);
        mImgClearText = findViewById(R.id.erase_search);
        mRecyclerView = findViewById(R.id.recycler_view);
        mLytBarAdd = findViewById(R.id.lyt_publish);

        mFieldSearch.addTextChangedListener(textwatcher);

        //show recyclerview
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SearchMaterialAdapter(null, this);

        //set adapter
        mRecyclerView.setAdapter(mAdapter);

        // Any scroll state change, including the start of a drag, hides the soft keyboard.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideKeyboard();
            }
        });
    }

    /**
     * CONTINUES_FLOW chooses between the full-width bar and the card bar, and so which title view
     * is used. BAR_COLOR is read as a colour resource in the first case and as a drawable resource
     * in the second, so its meaning depends on that flag.
     */
    private void bindData() {
        if (mContinuesFlow) {
            mLytBarTopFull.setVisibility(View.VISIBLE);
            mLytBarTopCard.setVisibility(View.GONE);
            mTxtScreenTitle = findViewById(R.id.bar_txt_title_2);
            int color = getIntentParams().getInt("BAR_COLOR", R.color.colorAccent);
            int colorDark = getIntentParams().getInt("BAR_COLOR_DARK", R.color.colorAccentDark);
            // The coloured part of the full bar is found by its "bar" tag.
            mLytBarTopFull.findViewWithTag("bar").setBackgroundColor(ContextCompat.getColor(this, color));
            setStatusBarColor(colorDark);
        } else {
            mLytBarTopFull.setVisibility(View.GONE);
            mLytBarTopCard.setVisibility(View.VISIBLE);
            mTxtScreenTitle = findViewById(R.id.bar_txt_title);
            int color = getIntentParams().getInt("BAR_COLOR", R.drawable.bkg_title_theme);
            mLytBarTopCard.setBackgroundResource(color);
        }

        //set title
        mTxtScreenTitle.setText(mScreenTitle);

    }


    public void onClickErase(View view) {
        // Goes through the TextWatcher like any other edit, so it also clears the results and
        // makes any pending reply stale.
        mFieldSearch.setText("");
    }

    public void onClickContinue(View view) {
        // The set may still hold videos ticked under earlier queries, since loading new results
        // does not clear it.
        controller.assignMaterials(mAdapter.mSelectedItems);
    }



    /**
     * Called by the controller with the reply to the current search; the adapter's selection is
     * left as it is.
     */
    public void updateData(List<Video> result) {
        mAdapter.setData(result);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemSelected() {
        // Called on every new tick, not only the first; the bar stays visible until the selection
        // is empty again.
        mLytBarAdd.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoItemsSelected() {
        mLytBarAdd.setVisibility(View.GONE);
    }

    @Override
    public void onVideoPreviewSelected(Video videoItem) {
        VideoController.playVideo(this, videoItem);
    }

    @Override
    public void showWaitingMessageForEvent(UIEvent event) {

    }

    @Override
    public void hideWaitingMessageForEvent(UIEvent event) {

    }

}
