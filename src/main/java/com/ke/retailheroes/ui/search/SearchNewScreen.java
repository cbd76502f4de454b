/*
 * Activity that runs a live search as the user types and shows results in six sections (videos,
 * courses, topics, processes, tofis, users), each a vertical RecyclerView with its own filter
 * chip. The text watcher sends each non-empty query to SearchNewController through fussySearch.
 * updateContent copies the controller's result lists into the adapters, then updateContainers
 * decides which sections, chips and see-all labels are visible. A chip click narrows the view to
 * one section, while the all chip rebuilds the full view; a see-all label opens
 * SearchNewDetailScreen with the keyword and a type code. onCreate binds the views before creating
 * the controller, and the watcher and every update method rely on the fields bindViews assigns.
 */
package com.ke.retailheroes.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.Views.FlowLayout;
import com.wesay.materialchips.ChipView;

import java.io.Serializable;

public class SearchNewScreen extends BaseScreen {

    /**
     * Created in onCreate after the views are bound. It holds the result lists (videoResults,
     * courses, topics, processes, tofis, users) that updateContent, updateContainers and
     * openDetailsScreenText read.
     */
    public SearchNewController controller;
    //MAIN
    private ScrollView mSearchScrollContainer;
    private LinearLayout mSearchScrollContainerLinear;
    /**
     * Shown by updateContainers only when every result list is empty; hidden again on any other
     * outcome.
     */
    private FrameLayout mNocontentView;
    //SECTIONS
    private LinearLayout mVideosSection;
    private LinearLayout mCourseSection;
    private LinearLayout mTopicsSection;
    private LinearLayout mTofisSection;
    private LinearLayout mProcessSection;
    private LinearLayout mUsersSection;
    private LinearLayout mQuizzSection;
    private TextView mQuizzLabel;
    private RecyclerView mVideoList;
    private RecyclerView.LayoutManager mVideoListLayoutMgr;
    private SearchGeneralContentAdapter mVideoAdapter;
    private RecyclerView mCourseList;
    private RecyclerView.LayoutManager mCourseLayoutMgr;
    private SearchGeneralContentAdapter mCourseAdapter;
    private RecyclerView mTopicList;
    private RecyclerView.LayoutManager mTopicLayoutMgr;
    private SearchGeneralContentAdapter mTopicAdapter;

    private RecyclerView mProceseList;
    private RecyclerView.LayoutManager mProcessLayoutMgr;
    private SearchGeneralContentAdapter mProcessAdapter;
    private RecyclerView mTofisList;
    private RecyclerView.LayoutManager mTofisLayoutMgr;
    private SearchGeneralContentAdapter mTofisAdapter;

    private RecyclerView mUsersList;
    private RecyclerView.LayoutManager mUsersLayoutMgr;
    private SearchGeneralContentAdapter mUsersAdapter;
    //SEE ALL
    private TextView mVideoSeeAll;
    private TextView mCoursesSeeAll;
    private TextView mTopicsSeeAll;
    private TextView mProcessSeeAll;
    private TextView mTofisSeeAll;
    private TextView mUserSeeAll;
    private TextView mQuizzSeeAll;
    //SEARCH VIEW
    private View mViewProgress;
    /**
     * Panel shown while the search field is empty and hidden as soon as a query is typed.
     */
    private View mViewRecentSearch;
    private EditText mTextSearch;
    private ImageView erase_search;
    //LABEL FILTERS
    private FlowLayout mLabelContainer2;
    /**
     * Filter chips built in code in bindViews. clickChip tells them apart by comparing the clicked
     * view with each chip's content layout.
     */
    ChipView chipAll;
    ChipView chipVideo;
    ChipView chipCourse;
    ChipView chipTopic;
    ChipView chipTofis;
    ChipView chipProcess;
    ChipView chipUsers;

    /**
     * Threshold for the see-all labels: updateContainers shows a label only when its list size
     * exceeds this value, so 6 results show the label and 5 do not.
     */
    private static final int MAX_SIZE_ELEMENT = 5;

    private TextWatcher textwatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Shows the erase icon whenever the field holds any text and hides it once the field is
        // empty; it reads the field itself rather than the callback's sequence.
        public void onTextChanged( CharSequence s, int start, int before, int count) {
            if (!mTextSearch.getText().toString().equals("")){
                erase_search.setVisibility(View.VISIBLE);
            } else {
                erase_search.setVisibility(View.GONE);
            }
        }

        // A non-empty query starts a new search on every change and hides the recent-search panel.
        // Clearing the field, including through onClickErase, hides the results, chips and
        // no-content view and brings back the recent-search panel.
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                controller.fussySearch(s.toString());
                mViewRecentSearch.setVisibility(View.GONE);
            } else {
                mSearchScrollContainer.setVisibility(View.GONE);
                mLabelContainer2.setVisibility(View.GONE);
                mNocontentView.setVisibility(View.GONE);
                mViewRecentSearch.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        // The layout must be set before bindViews looks up its views; the controller is created
        // only after the views exist.
        setContentView(R.layout.scr_search_new);
        bindViews();
        controller = new SearchNewController(this);
    }

    @Override
    protected void bindViews() {

        mSearchScrollContainer = (ScrollView) findViewById(R.id.search_scroll_container);

        // Hides the soft keyboard as soon as the results are dragged, so the list can be read
        // without the keyboard covering it.
        mSearchScrollContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event!=null && event.getAction()==MotionEvent.ACTION_MOVE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if(imm.isAcceptingText()) { // verify if the soft keyboard is open
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });

        mSearchScrollContainerLinear = (LinearLayout) findViewById(R.id.search_scroll_container_linear);
        mNocontentView = (FrameLayout) findViewById(R.id.search_no_content);
        //containers
        mVideosSection = (LinearLayout) findViewById(R.id.search_videos_option_new);
        mCourseSection = (LinearLayout) findViewById(R.id.search_course_option);
        mTopicsSection = (LinearLayout) findViewById(R.id.search_topic_option);
        mProcessSection = (LinearLayout) findViewById(R.id.search_process_option);
        mTofisSection = (LinearLayout) findViewById(R.id.search_tofis_option);
        mUsersSection = (LinearLayout) findViewById(R.id.search_users_option);
        //see more labels
        mVideoSeeAll = (TextView) findViewById(R.id.search_new_seeAll_videos);
        mCoursesSeeAll = (TextView) findViewById(R.id.search_new_seeAll_courses);
        mTopicsSeeAll = (TextView) findViewById(R.id.search_new_seeAll_topics);
        mProcessSeeAll = (TextView) findViewById(R.id.search_new_seeAll_process);
        mTofisSeeAll = (TextView) findViewById(R.id.search_new_seeAll_tofis);
        mUserSeeAll = (TextView) findViewById(R.id.search_new_seeAll_users);

        mViewProgress = findViewById(R.id.load_progress_path);
        mViewRecentSearch = findViewById(R.id.search_recent_search);
        mTextSearch = (EditText) findViewById(R.id.add_subject_search_term);
        mTextSearch.addTextChangedListener(textwatcher);
        erase_search = (ImageView) findViewById(R.id.erase_search);
        mLabelContainer2 = (FlowLayout) findViewById(R.id.search_label_container2);
        // The all chip starts highlighted in softBlue while every other chip uses whiteTre, the
        // same selection state updateContainers restores after each result refresh.
        chipAll = new ChipView(this);
        chipAll.setLabel(getResources().getString(R.string.search_new_all).toUpperCase());
        chipAll.setHasAvatarIcon(false);
        chipAll.setPadding(5,5,5,5);
        chipAll.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.softBlue));
        chipAll.setOnChipClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChip(v);
            }
        });
        // Chips are added in creation order, so the all chip sits first in the flow layout,
        // followed by videos, courses, topics, processes, tofis and users.
        mLabelContainer2.addView(chipAll);


        // Every section below repeats the same pattern: a vertical list with a fixed layout
        // manager and its own adapter, followed by the matching chip whose click is routed to
        // clickChip.
        mVideoList = (RecyclerView) findViewById(R.id.topics_search_list_videos);
        mVideoList.setHasFixedSize(false);
        mVideoListLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        mVideoList.setLayoutManager(mVideoListLayoutMgr);
        // Each section adapter starts with no data; updateContent supplies the controller's
        // matching list whenever it runs with a non-empty query.
        mVideoAdapter = new SearchGeneralContentAdapter(null);
        mVideoAdapter.setIsRange(true);
        mVideoList.setAdapter(mVideoAdapter);

        chipVideo = new ChipView(this);
        chipVideo.setLabel(getResources().getString(R.string.search_new_videos));
        chipVideo.setHasAvatarIcon(false);
        chipVideo.setPadding(5,5,5,5);
        chipVideo.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.whiteTre));
        chipVideo.setOnChipClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChip(v);
            }
        });
        mLabelContainer2.addView(chipVideo);

        mCourseList = (RecyclerView) findViewById(R.id.topics_search_list_courses);
        mCourseList.setHasFixedSize(false);
        mCourseLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        mCourseList.setLayoutManager(mCourseLayoutMgr);
        mCourseAdapter = new SearchGeneralContentAdapter(null);
        mCourseAdapter.setIsRange(true);
        mCourseList.setAdapter(mCourseAdapter);

        chipCourse = new ChipView(this);
        chipCourse.setLabel(getResources().getString(R.string.search_new_courses));
        chipCourse.setHasAvatarIcon(false);
        chipCourse.setPadding(5,5,5,5);
        chipCourse.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.whiteTre));
        chipCourse.setOnChipClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChip(v);
            }
        });
        mLabelContainer2.addView(chipCourse);

        mTopicList = (RecyclerView) findViewById(R.id.topics_search_list_topic);
        mTopicList.setHasFixedSize(false);
        mTopicLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        mTopicList.setLayoutManager(mTopicLayoutMgr);
        mTopicAdapter = new SearchGeneralContentAdapter(null);
        mTopicAdapter.setIsRange(true);
        mTopicList.setAdapter(mTopicAdapter);

        chipTopic = new ChipView(this);
        chipTopic.setLabel(getResources().getString(R.string.search_new_topics));
        chipTopic.setHasAvatarIcon(false);
        chipTopic.setPadding(5,5,5,5);
        chipTopic.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.whiteTre));
        chipTopic.setOnChipClicked(new View.OnClickListener() {
            public void onClick(View v) {
                clickChip(v);
            }
        });
        mLabelContainer2.addView(chipTopic);

        mProceseList = (RecyclerView) findViewById(R.id.topics_search_list_process);
        mProceseList.setHasFixedSize(false);
        mProcessLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        mProceseList.setLayoutManager(mProcessLayoutMgr);
        mProcessAdapter = new SearchGeneralContentAdapter(null);
        mProcessAdapter.setIsRange(true);
        mProceseList.setAdapter(mProcessAdapter);

        chipProcess = new ChipView(this);
        chipProcess.setLabel(getResources().getString(R.string.search_new_process));
        chipProcess.setHasAvatarIcon(false);
        chipProcess.setPadding(5,5,5,5);
        chipProcess.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.whiteTre));
        chipProcess.setOnChipClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChip(v);
            }
        });
        mLabelContainer2.addView(chipProcess);

        mTofisList = (RecyclerView) findViewById(R.id.topics_search_list_tofis);
        mTofisList.setHasFixedSize(false);
        mTofisLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        mTofisList.setLayoutManager(mTofisLayoutMgr);
        mTofisAdapter = new SearchGeneralContentAdapter(null);
        mTofisAdapter.setIsRange(true);
        mTofisList.setAdapter(mTofisAdapter);

        chipTofis = new ChipView(this);
        chipTofis.setLabel(getResources().getString(R.string.search_new_tofis));
        chipTofis.setHasAvatarIcon(false);
        chipTofis.setPadding(5,5,5,5);
        chipTofis.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.whiteTre));
        chipTofis.setOnChipClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChip(v);
            }
        });
        mLabelContainer2.addView(chipTofis);

        mUsersList = (RecyclerView) findViewById(R.id.topics_search_list_users);
        mUsersList.setHasFixedSize(false);
        mUsersLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        mUsersList.setLayoutManager(mUsersLayoutMgr);
        mUsersAdapter = new SearchGeneralContentAdapter(null);
        mUsersAdapter.setIsRange(true);
        mUsersList.setAdapter(mUsersAdapter);

        chipUsers = new ChipView(this);
        chipUsers.setLabel(getResources().getString(R.string.search_new_users));
        chipUsers.setHasAvatarIcon(false);
        chipUsers.setPadding(5,5,5,5);
        chipUsers.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.whiteTre));
        chipUsers.setOnChipClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChip(v);
            }
        });
        mLabelContainer2.addView(chipUsers);
    }

    /**
     * Zero animation resources suppress the exit transition, so the screen closes without
     * animating.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Refreshes only while the field still has text, so a call made after the field was cleared
     * leaves the sections hidden and only hides the no-content view.
     */
    public void updateContent() {
        if(!mTextSearch.getText().toString().isEmpty()) {
            mVideoAdapter.setData(controller.videoResults);
            mVideoAdapter.notifyDataSetChanged();
            mCourseAdapter.setData(controller.courses);
            mCourseAdapter.notifyDataSetChanged();
            mTopicAdapter.setData(controller.topics);
            mTopicAdapter.notifyDataSetChanged();
            mProcessAdapter.setData(controller.processes);
            mProcessAdapter.notifyDataSetChanged();
            mTofisAdapter.setData(controller.tofis);
            mTofisAdapter.notifyDataSetChanged();
            mUsersAdapter.setData(controller.users);
            mUsersAdapter.notifyDataSetChanged();
            // Visibility is recomputed only after all six adapters hold their new lists, and this
            // step also resets the chip selection to all.
            updateContainers();
        } else {
            mNocontentView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows each section and its chip only when the controller's list for it is non-empty, and its
     * see-all label only above MAX_SIZE_ELEMENT results. It then switches between the result area
     * and the no-content view.
     */
    public void updateContainers() {
        // Set to true only when videos are empty and cleared by any later non-empty section, so it
        // ends true only when all six lists are empty; for example, no videos but two users leaves
        // it false.
        boolean noContent = false;
        // A fresh result set starts unfiltered, so every chip is reset first and the all chip is
        // then highlighted again.
        unSelectAll();
        chipAll.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.softBlue));
        // Videos are checked first because this is the only branch that sets noContent to true;
        // the branches below can only clear it.
        if (controller.videoResults.isEmpty()){
            mVideosSection.setVisibility(View.GONE);
            chipVideo.setVisibility(View.GONE);
            noContent = true;
        } else {
            chipVideo.setVisibility(View.VISIBLE);
            mVideosSection.setVisibility(View.VISIBLE);
            // For example, 8 videos show the section, the chip and the see-all label; 3 videos
            // show the section and chip without the label.
            if (controller.videoResults.size()>MAX_SIZE_ELEMENT){
                mVideoSeeAll.setVisibility(View.VISIBLE);
            } else {
                mVideoSeeAll.setVisibility(View.GONE);
            }
        }
        if (controller.courses.isEmpty()){
            mCourseSection.setVisibility(View.GONE);
            chipCourse.setVisibility(View.GONE);
        } else {
            mCourseSection.setVisibility(View.VISIBLE);
            chipCourse.setVisibility(View.VISIBLE);
            if (controller.courses.size()> MAX_SIZE_ELEMENT){
                mCoursesSeeAll.setVisibility(View.VISIBLE);
            } else {
                mCoursesSeeAll.setVisibility(View.GONE);
            }
            noContent = false;
        }
        if (controller.processes.isEmpty()){
            mProcessSection.setVisibility(View.GONE);
            chipProcess.setVisibility(View.GONE);
        } else {
            mProcessSection.setVisibility(View.VISIBLE);
            chipProcess.setVisibility(View.VISIBLE);
            if (controller.processes.size()> MAX_SIZE_ELEMENT){
                mProcessSeeAll.setVisibility(View.VISIBLE);
            } else {
                mProcessSeeAll.setVisibility(View.GONE);
            }
            noContent = false;
        }
        if (controller.tofis.isEmpty()){
            mTofisSection.setVisibility(View.GONE);
            chipTofis.setVisibility(View.GONE);
        } else {
            mTofisSection.setVisibility(View.VISIBLE);
            chipTofis.setVisibility(View.VISIBLE);
            if (controller.tofis.size()> MAX_SIZE_ELEMENT){
                mTofisSeeAll.setVisibility(View.VISIBLE);
            } else {
                mTofisSeeAll.setVisibility(View.GONE);
            }
            noContent = false;
        }
        if (controller.topics.isEmpty()){
            mTopicsSection.setVisibility(View.GONE);
            chipTopic.setVisibility(View.GONE);
        } else {
            mTopicsSection.setVisibility(View.VISIBLE);
            chipTopic.setVisibility(View.VISIBLE);
            if (controller.topics.size()> MAX_SIZE_ELEMENT){
                mTopicsSeeAll.setVisibility(View.VISIBLE);
            } else {
                mTopicsSeeAll.setVisibility(View.GONE);
            }
            noContent = false;
        }
        if (controller.users.isEmpty()){
            mUsersSection.setVisibility(View.GONE);
            chipUsers.setVisibility(View.GONE);
        } else {
            mUsersSection.setVisibility(View.VISIBLE);
            chipUsers.setVisibility(View.VISIBLE);
            if (controller.users.size()> MAX_SIZE_ELEMENT){
                mUserSeeAll.setVisibility(View.VISIBLE);
            } else {
                mUserSeeAll.setVisibility(View.GONE);
            }
            noContent = false;
        }

        // When nothing was found, the chips and scroll area are hidden so that only the no-content
        // view remains.
        if(noContent) {
            mNocontentView.setVisibility(View.VISIBLE);
            mLabelContainer2.setVisibility(View.GONE);
            mSearchScrollContainer.setVisibility(View.GONE);
        } else {
            mNocontentView.setVisibility(View.GONE);
            mLabelContainer2.setVisibility(View.VISIBLE);
            mSearchScrollContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every direct child of the results column. clickChip follows it with showContainer so
     * that only the chosen section is revealed.
     */
    public void hideAllContainers() {
        for(int i=0;i<mSearchScrollContainerLinear.getChildCount();i++){
            mSearchScrollContainerLinear.getChildAt(i).setVisibility(View.GONE);
        }
    }

    public void showContainer(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the text fires the watcher with an empty value, which restores the recent-search
     * panel; hiding the icon here repeats what onTextChanged does for empty text.
     */
    public void onClickErase(View view) {
        mTextSearch.setText("");
        erase_search.setVisibility(View.GONE);
    }

    /**
     * Handles chip clicks by comparing the view with each chip's content layout. A match hides all
     * sections and shows only that one, while any other view, such as the all chip's, rebuilds the
     * full result view through updateContent.
     */
    public void clickChip(View view){
        // Clears every highlight first, so only the view painted at the end of this method appears
        // selected.
        unSelectAll();
        if (chipVideo.getmContentLayout()==view) {
            hideAllContainers();
            showContainer(mVideosSection);
        } else if(chipCourse.getmContentLayout()==view) {
            hideAllContainers();
            showContainer(mCourseSection);
        } else if (chipTopic.getmContentLayout()==view){
            hideAllContainers();
            showContainer(mTopicsSection);
        } else if (chipTofis.getmContentLayout()==view){
            hideAllContainers();
            showContainer(mTofisSection);
        } else if (chipProcess.getmContentLayout()==view){
            hideAllContainers();
            showContainer(mProcessSection);
        } else if (chipUsers.getmContentLayout()==view){
            hideAllContainers();
            showContainer(mUsersSection);
        } else {
            // This path can re-highlight the all chip inside updateContainers. The statement after
            // the chain then highlights the clicked view as well.
            updateContent();
        }
        view.setBackgroundColor(getResources().getColor(R.color.softBlue));
    }

    /**
     * Finds the section by checking whether the clicked label's parent is that section's first
     * child. It then opens the detail screen with the code paired here: videos 1, tofis 2, topics
     * 3, courses 4, processes 5, users 7. A view matching no section opens nothing.
     */
    public void clickSeeMore(View view) {
        if (mVideosSection.getChildAt(0) == view.getParent()) {
            openDetailsScreenText(1);
        } else if (mCourseSection.getChildAt(0) == view.getParent()) {
            openDetailsScreenText(4);
        } else if (mTopicsSection.getChildAt(0) == view.getParent()) {
            openDetailsScreenText(3);
        } else if (mProcessSection.getChildAt(0) == view.getParent()) {
            openDetailsScreenText(5);
        } else if (mTofisSection.getChildAt(0) == view.getParent()) {
            openDetailsScreenText(2);
        } else if (mUsersSection.getChildAt(0) == view.getParent()) {
            openDetailsScreenText(7);
        }
    }

    /**
     * Starts the detail screen with the current query under searchKeyword and the code under
     * typeContent.
     */
    public void openDetailsScreenText(int type) {
        Intent intent = new Intent(SearchNewScreen.this, SearchNewDetailScreen.class);
        intent.putExtra("searchKeyword",mTextSearch.getText().toString());
        intent.putExtra("typeContent",type);
        // the users type also passes the already loaded user list
        if(type == 7) {
            // The cast selects the Serializable overload of putExtra; a controller list whose
            // runtime type does not implement Serializable would throw ClassCastException at this
            // cast.
            intent.putExtra("userList", (Serializable)controller.users);
        }
        startActivity(intent);
    }

    /**
     * Paints every chip, including all, in the unselected whiteTre colour; callers then highlight
     * whichever chip should appear selected.
     */
    public void unSelectAll() {
        chipAll.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.whiteTre));
        chipVideo.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.whiteTre));
        chipProcess.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.whiteTre));
        chipCourse.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.whiteTre));
        chipTopic.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.whiteTre));
        chipTofis.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.whiteTre));
        chipUsers.getmContentLayout().setBackgroundColor(getResources().getColor(R.color.whiteTre));
    }

    /**
     * Shows the progress view for any event except GeneralEvent.BackgroundRefresh, so background
     * refreshes run without a visible spinner.
     */
    @Override
    public void showWaitingMessageForEvent(UIEvent event) {
        if (event != GeneralEvent.BackgroundRefresh) {
            mViewProgress.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void hideWaitingMessageForEvent(UIEvent event) {
        if (event != GeneralEvent.BackgroundRefresh) {
            mViewProgress.setVisibility(View.GONE);
        }
    }
}
