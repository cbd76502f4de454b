/*
 * Shows topics as rows with a title and the topic id, and hands a tapped topic back to the
 * fragment given at construction. The owner fills the list through setData, and getItemCount and
 * onBindViewHolder then read that same list. Until setData is called the count is zero, so no row
 * is ever bound.
 */
package com.ke.retailheroes.ui.announcement.searchTopics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Topic;
import com.ke.retailheroes.ui.addSubject.AddSubjectFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchTopicContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private boolean firstLoad = true;
    private List<Topic> mDataset;

    private Fragment fragment;

    public SearchTopicContentAdapter(Fragment fragment){
        this.fragment = fragment;
    }

    /**
     * Replaces the list without notifying the adapter, so the caller has to refresh the
     * RecyclerView afterwards. A null argument becomes an empty list, which gives a count of zero.
     */
    public void setData(List<Topic> data){
        firstLoad = false;
        mDataset = data == null ? new ArrayList<>() : data;
    }

    public static class TopicHolder extends RecyclerView.ViewHolder {
        public LinearLayout mTopicContainer;
        public TextView mTopicTitle;
        public TextView mTopicCode;

        public TopicHolder(View v) {
            super(v);
            mTopicContainer = (LinearLayout) v.findViewById(R.id.topic_container);
            mTopicTitle = (TextView) v.findViewById(R.id.topic_title);
            mTopicCode = (TextView) v.findViewById(R.id.topic_code);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_subject_item, parent, false);

        TopicHolder eventViewHolder = new TopicHolder(view);

        return eventViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Topic topic = mDataset.get(position);

        TopicHolder topicHolder = (TopicHolder)holder;
        topicHolder.mTopicTitle.setText(topic.getTitle());
        topicHolder.mTopicCode.setText(String.valueOf(topic.getId()));

        // The click handler casts the constructor's fragment to AddSubjectFragment, so that must
        // be its type; any other fragment throws a ClassCastException on the first tap.
        topicHolder.mTopicContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddSubjectFragment)fragment).onSelectedTopic(topic);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset == null ? 0 : mDataset.size();
    }
}
