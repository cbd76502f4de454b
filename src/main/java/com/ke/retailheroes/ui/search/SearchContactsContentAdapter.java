/*
 * Shows personal groups in a RecyclerView, with one placeholder row when the list is empty. Taps
 * on a row's name, edit and erase views go to a delegate as the row's position. Each holder reads
 * mDataset directly at bind time. setData swaps that list and refreshes the whole view.
 */
package com.ke.retailheroes.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.responses.PersonalGroupResponse;
import com.ke.retailheroes.ui.general.viewholder.NoContentHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchContactsContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_NO_CONTENT = 1;
    public static final int VIEW_TYPE_CONTACTS_CONTENT = 2;

    private SearchContactsInterface delegate;
    /**
     * Never null after construction or setData, and can be the very list the screen keeps as
     * mGroups.
     */
    private List<PersonalGroupResponse> mDataset;

    public SearchContactsContentAdapter(List<PersonalGroupResponse> contacts, SearchContactsInterface delegate) {
        // A null list becomes an empty one, so the size checks below always have a list to read.
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        this.delegate = delegate;
        mDataset = contacts;
    }

    public void setData(List<PersonalGroupResponse> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        mDataset = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the whole list is empty, not on the position: an empty
        // list gives its single placeholder row the no-content type.
        if (mDataset.size() < 1)
            return VIEW_TYPE_NO_CONTENT;
        else
            return VIEW_TYPE_CONTACTS_CONTENT;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_NO_CONTENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_search_groups, parent, false);
            return new NoContentHolder(v);

        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_groups_options, parent, false);
            SearchContactHolder vh = new SearchContactHolder(v);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder row has no data to bind.
        if (holder.getItemViewType() == VIEW_TYPE_NO_CONTENT) {
            System.out.println("no content");
        } else {
            SearchContactHolder verticalItemHolder = (SearchContactHolder) holder;
            verticalItemHolder.bind(verticalItemHolder, delegate, position);
        }
    }


    @Override
    public int getItemCount() {
        // Zero groups still yield one row, the placeholder; for example 0 gives 1 and 3 gives 3.
        int empty = (mDataset.size() > 0) ? mDataset.size() : mDataset.size() + 1;
        return empty;
    }

    public SearchContactsInterface getDelegate() {
        return delegate;
    }

    public class SearchContactHolder extends RecyclerView.ViewHolder {

        public TextView txtName;
        public TextView edit;
        public TextView erase;


        public SearchContactHolder(View v) {
            super(v);
            txtName = (TextView) v.findViewById(R.id.search_contact_text);
            edit = (TextView) v.findViewById(R.id.edit);
            erase = (TextView) v.findViewById(R.id.erase);

        }

        /**
         * Listeners report the position as it was at bind time, and the screen uses it to index
         * its own mGroups.
         */
        public void bind(final SearchContactHolder holder, final SearchContactsInterface delegate, final int position) {
            txtName.setText(mDataset.get(position).getDescription());

            erase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.onClickErase(position);
                }
            });

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.onClickEdit(position);
                }
            });
            txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.onClickItem(position);
                }
            });
        }
    }

    /**
     * Implemented by the screen, which maps erase, edit and item taps to delete, edit and
     * add-as-chip.
     */
    public interface SearchContactsInterface {
        void onClickErase(int position);

        void onClickEdit(int position);

        void onClickItem(int position);
    }

}
