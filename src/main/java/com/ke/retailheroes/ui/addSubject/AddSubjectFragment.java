/*
 * A fragment that lets the user search topics by typed text and pick one for an announcement. Each
 * non-empty edit of the search field sends a SEARCH_TOPICS network operation carrying the text and
 * the logged user's company id, and the parsed topic list replaces what the adapter shows. The
 * adapter is built with this fragment so a tapped row can come back through onSelectedTopic, which
 * passes a topic with a positive id to the hosting CreateAnnouncementScreen. onCreateView must run
 * before onViewCreated, because the adapter and layout manager created there are attached to the
 * list in onViewCreated.
 */
package com.ke.retailheroes.ui.addSubject;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Topic;
import com.ke.retailheroes.ui.announcement.CreateAnnouncementScreen;
import com.ke.retailheroes.ui.announcement.searchTopics.SearchTopicContentAdapter;
import com.ke.retailheroes.ui.base.BaseScreen;

import java.util.Hashtable;
import java.util.List;

public class AddSubjectFragment extends Fragment {

    private RecyclerView mTopicsList;
    private SearchTopicContentAdapter mTopicAdapter;
    private RecyclerView.LayoutManager mTopicLayoutMgr;
    protected EditText mSearchTerm;
    private Context context;
    /**
     * Id of the last topic given to onSelectedTopic; it is stored even when it is not positive and
     * the host is not told about it.
     */
    public long selectedTopicId;
    /**
     * Latest search result, replaced on every successful response in updateContent.
     */
    private List<Topic> topics;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = container.getContext();
        // The layout manager and adapter are created here, before the view exists, so
        // onViewCreated can attach them to the list right after finding it.
        mTopicLayoutMgr = new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL, false);
        // The adapter gets this fragment so row selections can call back into onSelectedTopic.
        mTopicAdapter = new SearchTopicContentAdapter(this);
        return inflater.inflate(R.layout.scr_announcement_link_to, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSearchTerm = view.findViewById(R.id.add_subject_search_term);
        mSearchTerm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field sends no request, so the list keeps showing the last results
                // instead of emptying.
                if (s.toString().length() > 0) {
                    // A request goes out on every edit: typing four letters one at a time sends
                    // four searches, one for each growing prefix.
                    searchSubject(s.toString());
                }
            }
        });
        mTopicsList = view.findViewById(R.id.topics_search_list);
        mTopicsList.setAdapter(mTopicAdapter);
        mTopicsList.setLayoutManager(mTopicLayoutMgr);
    }

    private void searchSubject(String text) {
        long companyId = Application.getInstance().getLoggedUser().getCompanyId();

        Hashtable<String, Object> data = new Hashtable<>();
        data.put("text", text);
        data.put("companyId", companyId);

        // getFragmentManager returns null when the fragment is not attached to a manager; the
        // activity's support manager is then used, if there is an activity.
        FragmentManager fm = getFragmentManager();
        if (fm == null && getActivity() != null) {
            fm = getActivity().getSupportFragmentManager();
        }
        NetworkFragment.getInstance(fm)
                .doNetworkOperation(Operation.SEARCH_TOPICS,
                        data,
                        new JsonOpCallback<JsonModelList<Topic>>() {
                            @Override
                            public JsonModelList<Topic> getParsingModel() {
                                // The list model reads the "topics" array of the response, with
                                // constructModel supplying a fresh Topic for each element.
                                return new JsonModelList<Topic>("topics") {
                                    @Override
                                    public Topic constructModel() {
                                        return new Topic();
                                    }
                                };
                            }

                            @Override
                            public void processSuccessfulResponse(OperationResult<JsonModelList<Topic>> response) {
                                // Reached only on success; the parsed list replaces the current
                                // results wholesale.
                                updateContent(response.mResultValue.list);
                            }
                        });
    }


    /**
     * Swaps the adapter's whole data set and redraws every row with notifyDataSetChanged rather
     * than per-item updates.
     */
    public void updateContent(List<Topic> topicsResponse) {
        topics = topicsResponse;
        mTopicAdapter.setData(topicsResponse);
        mTopicAdapter.notifyDataSetChanged();
    }

    public void onSelectedTopic(Topic topic) {
        selectedTopicId = topic.getId();

        // Only a positive id is forwarded; the hosting activity must be both a
        // CreateAnnouncementScreen and a BaseScreen, or these casts throw ClassCastException.
        if (selectedTopicId > 0) {
            ((CreateAnnouncementScreen) getActivity()).setParentCourseId(topic);
            ((BaseScreen) getActivity()).hideKeyboard();
        }
    }
}
