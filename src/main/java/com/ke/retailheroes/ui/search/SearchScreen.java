/*
 * Activity that searches videos as the user types and shows the matches in one horizontal list.
 * Each non-empty text change calls SearchController.searchText. updateContent then shows the
 * videos layout and loads the controller's videoResults into the adapter, while clearing the field
 * hides that layout again.
 */
package com.ke.retailheroes.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;

public class SearchScreen extends BaseScreen {

    public SearchController controller;
    private View mLytVideos;
    private RecyclerView mVideoList;
    private RecyclerView.LayoutManager mVideoListLayoutMgr;
    private SearchVideoContentAdapter mVideoAdapter;
    private EditText mTextSearch;

    private TextWatcher textwatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Empty text only hides the videos layout; the adapter keeps its previous data until the
        // next updateContent call.
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                controller.searchText(s.toString());
            } else {
                mLytVideos.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_search);
        bindViews();
        controller = new SearchController(this);
    }

    @Override
    protected void bindViews() {

        mLytVideos = findViewById(R.id.search_videos_option);
        mVideoList = (RecyclerView) findViewById(R.id.topics_search_list);
        mVideoList.setHasFixedSize(false);
        // Results scroll sideways in a single horizontal row rather than a vertical list.
        mVideoListLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        mVideoList.setLayoutManager(mVideoListLayoutMgr);
        mTextSearch = (EditText) findViewById(R.id.add_subject_search_term);
        mTextSearch.addTextChangedListener(textwatcher);
        // The adapter starts with no data until updateContent supplies the controller's list.
        mVideoAdapter = new SearchVideoContentAdapter(null);
        mVideoList.setAdapter(mVideoAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    public void updateContent() {
        // Makes the layout visible before loading the data, undoing the hide applied when the
        // field was cleared.
        mLytVideos.setVisibility(View.VISIBLE);
        mVideoAdapter.setData(controller.videoResults);
        mVideoAdapter.notifyDataSetChanged();
    }

}
