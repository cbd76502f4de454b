/*
 * Lists search results as video rows and keeps a set of the rows the user has ticked. Tapping a
 * row toggles that row's view tag in mSelectedItems and reports the change through a weakly held
 * delegate. Tapping the thumbnail asks the delegate for a preview instead. Replacing the data with
 * setData keeps the selection, and each bind recomputes a row's ticked look from that set, so
 * recycled holders show the right state.
 */
package com.ke.retailheroes.ui.search.searchlibrary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.ui.general.viewholder.VideoHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SearchMaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Interface for click handling
    public interface SearchMaterialDelegate {

        void onItemSelected();
        void onNoItemsSelected();
        void onVideoPreviewSelected(Video previewView);
    }


    //Data container
    private List<Object> mDataset;
    private boolean firstLoad = true;

    //ui event delegate
    private WeakReference<SearchMaterialDelegate> mDelegate;


    //constructor
    public SearchMaterialAdapter(ArrayList dataList, SearchMaterialDelegate delegate) {
        // A null list becomes an empty one, so getItemCount and addData work before any data
        // arrives.
        if (dataList == null)
            dataList = new ArrayList();
        else firstLoad = false;

        mDataset = dataList;
        // Held weakly so the adapter does not keep the screen alive.
        mDelegate = new WeakReference<>(delegate);
    }

    //clear previous data and replace with new set
    public void setData(List data) {
        firstLoad = false;
        // Null clears the list, as when the search field is emptied.
        if (data == null)
            data = new ArrayList();

        mDataset = data;
    }

    public void addData(List data) {
        if (data == null)
            data = new ArrayList();

        // Appends to the current list instead of replacing it.
        mDataset.addAll(data);
    }

    public static final int VIEW_TYPE_VIDEO = 1;

    @Override
    public int getItemViewType(int position) {
        // Only Video items have a row type; any other object makes this throw.
        if (mDataset.get(position) instanceof Video) return VIEW_TYPE_VIDEO;
        else throw new RuntimeException("No view type for item at position: " + position);
    }

    //Create correct view holder from xml file for current item
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View v = null;
        switch (viewType) {

            case VIEW_TYPE_VIDEO: {
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.view_search_item_video, viewGroup, false);
                vh = new VideoHolder(v);
            } break;

        }

        return vh;
    }


    /**
     * Keys are the rows' view tags. The set outlives setData, so ticks persist across searches.
     */
    protected HashSet<Object> mSelectedItems = new HashSet<>();

    //set data and text fields for each item
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == VIEW_TYPE_VIDEO) {
            final VideoHolder vholder = (VideoHolder) holder;
            vholder.bind((Video) mDataset.get(position));
            // Recomputed on every bind because a holder reused for another position may still show
            // the previous row's state.
            vholder.setSelected(mSelectedItems.contains(vholder.itemView.getTag()));
            vholder.itemView.setOnClickListener(
                    new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object cont = v.getTag();
                    // A second tap removes the tag, and the delegate hears onNoItemsSelected only
                    // when the last one goes. Each addition calls onItemSelected.
                    if (mSelectedItems.contains(cont)) {
                        mSelectedItems.remove(cont);
                        vholder.setSelected(false);
                        if (mSelectedItems.isEmpty()) mDelegate.get().onNoItemsSelected();
                    }
                    else {
                        mSelectedItems.add(cont);
                        vholder.setSelected(true);
                        mDelegate.get().onItemSelected();
                    }
                }
            });
            vholder.mImgVideoThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expects the row's tag to be the Video shown in it.
                    mDelegate.get().onVideoPreviewSelected((Video) ((VideoHolder) vholder).itemView.getTag());
                }
            });
        }

    }

    //return number of items in data array for current adapter
    @Override
    public int getItemCount() {
        return mDataset == null ? 0 : mDataset.size();
    }

}
