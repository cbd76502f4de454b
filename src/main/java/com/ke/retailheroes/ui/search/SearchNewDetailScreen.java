/*
 * Shows the full list of search results for one content type, chosen by an intent extra. It loads
 * further pages as the user scrolls to the bottom. onCreate reads the type, keyword and optional
 * user list, binds the list view, then creates the controller and starts the first load. The
 * controller calls back into updateContent and the waiting-message hooks. The scroll listener
 * reads the controller's loading and finished flags to decide when to request the next page.
 */
package com.ke.retailheroes.ui.search;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.user.SearchUser;
import com.ke.retailheroes.ui.base.BaseScreen;

import java.util.List;

public class SearchNewDetailScreen extends BaseScreen {

    /**
     * Intent extra keys that callers use to start this screen.
     */
    public static final String SEARCH_KEYWORD = "searchKeyword";
    public static final String TYPE_OF_CONTENT = "typeContent";
    public static final String USER_LIST = "userList";

    /**
     * Default type when the intent carries none. It matches no branch below, so nothing is loaded
     * and the label stays unset.
     */
    public static final int ERROR_GET = 77;
    /**
     * Content type codes. The same value picks the request in updateInitialData, the list in
     * updateContent and the next-page call in the scroll listener.
     */
    public static final int SEARCH_VIDEOS = 1;
    public static final int SEARCH_TOFIS = 2;
    public static final int SEARCH_TOPICS = 3;
    public static final int SEARCH_COURSE = 4;
    public static final int SEARCH_PROCESS = 5;
    public static final int SEARCH_QUIZZ = 6;
    public static final int SEARCH_USERS = 7;
    public static final int SEARCH_UNIQUE_USER = 8;

    public int typeContent;
    public String searchKeyword;
    protected SearchNewDetailController controller;
    public List<SearchUser> userList;

    /**
     * Scroll metrics refreshed on every downward scroll and used for the end-of-list check.
     */
    public int visibleItemCount = 0;
    public int totalItemCount = 0;
    public int pastVisibleItems = 0;

    private TextView mDetailLabel;
    private RecyclerView mList;
    private LinearLayoutManager mListLayoutMgr;
    private SearchGeneralContentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_search_new_details);
        typeContent = getIntent().getIntExtra(TYPE_OF_CONTENT, ERROR_GET);
        searchKeyword = getIntent().getStringExtra(SEARCH_KEYWORD);
        // Only the users type carries a ready-made list in the intent. That type is shown as
        // passed and is never fetched or paged.
        if (typeContent == SEARCH_USERS) {
            userList = (List<SearchUser>) getIntent().getSerializableExtra(USER_LIST);
        }
        // Order matters here. updateInitialData uses both the bound label and the controller, so
        // it must run after bindViews and after the controller exists.
        bindViews();
        controller = new SearchNewDetailController(this);
        updateInitialData();
    }

    @Override
    protected void bindViews() {
        mDetailLabel = (TextView) this.findViewById(R.id.search_detail_label);
        mList = (RecyclerView) this.findViewById(R.id.topics_search_list_details);
        mList.setHasFixedSize(false);
        mListLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mList.setLayoutManager(mListLayoutMgr);
        // The adapter starts with no data. Rows appear only after updateContent or a waiting row
        // is added.
        mAdapter = new SearchGeneralContentAdapter(null);
        mAdapter.setIsRange(false);
        mList.setAdapter(mAdapter);
        // Request the next page when scrolling down reaches the end of the list
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load; upward or horizontal movement is
                // ignored.
                if (dy > 0) {
                    visibleItemCount = mListLayoutMgr.getChildCount();
                    totalItemCount = mListLayoutMgr.getItemCount();
                    pastVisibleItems = mListLayoutMgr.findFirstVisibleItemPosition();
                    if (!controller.isFinished && !controller.loading) {
                        // Fires when the last visible row reaches the end of the data. For
                        // example, 5 visible rows starting at position 15, with 20 items in total,
                        // gives 5 + 15 >= 20, so the next page is requested.
                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                            // The users type has no case here, so its list never pages.
                            switch (typeContent) {
                                case SEARCH_TOFIS:
                                    controller.getTofis(searchKeyword);
                                    break;
                                case SEARCH_COURSE:
                                    controller.getCourses(searchKeyword);
                                    break;
                                case SEARCH_QUIZZ:
                                    controller.getQuizzes(searchKeyword);
                                    break;
                                case SEARCH_PROCESS:
                                    controller.getProcess(searchKeyword);
                                    break;
                                case SEARCH_VIDEOS:
                                    controller.getVideos(searchKeyword);
                                    break;
                                case SEARCH_TOPICS:
                                    controller.getTopics(searchKeyword);
                                    break;
                                case SEARCH_UNIQUE_USER:
                                    controller.getContentByUser(1l);
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the header text and, for some types, its background colour, then starts the first page
     * request. The users type skips the network and shows the intent list at once.
     */
    public void updateInitialData() {
        if (typeContent == SEARCH_VIDEOS) {
            mDetailLabel.setText(getResources().getString(R.string.search_new_videos));
            controller.getVideos(searchKeyword);
        } else if (typeContent == SEARCH_COURSE) {
            mDetailLabel.setText(getResources().getString(R.string.search_new_courses));
            mDetailLabel.setBackgroundColor(getResources().getColor(R.color.softBlue));
            controller.getCourses(searchKeyword);
        } else if (typeContent == SEARCH_PROCESS) {
            mDetailLabel.setText(getResources().getString(R.string.search_new_process));
            mDetailLabel.setBackgroundColor(getResources().getColor(R.color.processBanner));
            controller.getProcess(searchKeyword);
        } else if (typeContent == SEARCH_TOFIS) {
            mDetailLabel.setText(getResources().getString(R.string.search_new_tofis));
            mDetailLabel.setBackgroundColor(getResources().getColor(R.color.bar_tips));
            controller.getTofis(searchKeyword);
        } else if (typeContent == SEARCH_TOPICS) {
            mDetailLabel.setText(getResources().getString(R.string.search_new_topics));
            mDetailLabel.setBackgroundColor(getResources().getColor(R.color.softBlue));
            controller.getTopics(searchKeyword);
        } else if (typeContent == SEARCH_QUIZZ) {
            mDetailLabel.setText(getResources().getString(R.string.search_new_quizzes));
            controller.getQuizzes(searchKeyword);
        } else if (typeContent == SEARCH_USERS) {
            mDetailLabel.setText(getResources().getString(R.string.search_new_users));
            updateContent();
        } else if (typeContent == SEARCH_UNIQUE_USER) {
            mDetailLabel.setText(getResources().getString(R.string.search_new_users));
            controller.getContentByUser(1l);
        }
    }

    /**
     * Called by the controller after each non-empty page, and by updateInitialData for the users
     * type. It passes the adapter the list that matches typeContent and redraws the whole list.
     */
    public void updateContent() {
        if (typeContent == SEARCH_VIDEOS) {
            mAdapter.updateData(controller.videoResults);
            mAdapter.notifyDataSetChanged();
        } else if (typeContent == SEARCH_COURSE) {
            mAdapter.updateData(controller.courses);
            mAdapter.notifyDataSetChanged();
        } else if (typeContent == SEARCH_PROCESS) {
            mAdapter.updateData(controller.processes);
            mAdapter.notifyDataSetChanged();
        } else if (typeContent == SEARCH_TOFIS) {
            mAdapter.updateData(controller.tofis);
            mAdapter.notifyDataSetChanged();
        } else if (typeContent == SEARCH_TOPICS) {
            mAdapter.updateData(controller.topics);
            mAdapter.notifyDataSetChanged();
        } else if (typeContent == SEARCH_QUIZZ) {
            mAdapter.updateData(controller.quizzes);
            mAdapter.notifyDataSetChanged();
        } else if (typeContent == SEARCH_USERS) {
            mAdapter.updateData(userList);
            mAdapter.notifyDataSetChanged();
        } else if (typeContent == SEARCH_UNIQUE_USER) {
            mAdapter.updateData(controller.videoResults);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a placeholder row at the end of the list while a page loads. Background refresh
     * events leave the list unchanged.
     */
    @Override
    public void showWaitingMessageForEvent(UIEvent eventType) {
        if (eventType != GeneralEvent.BackgroundRefresh) {
            mAdapter.addWaiting();
            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void hideWaitingMessageForEvent(UIEvent eventType) {
        if (eventType != GeneralEvent.BackgroundRefresh) {
            mAdapter.removeWaiting();
            // After removeWaiting the count has shrunk by one, so getItemCount() here is the
            // position the placeholder had occupied.
            mAdapter.notifyItemRemoved(mAdapter.getItemCount());
        }
    }
}
