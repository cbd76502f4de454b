/*
 * Feeds a RecyclerView with certification contents, choosing a quiz row layout or a path row
 * layout for each item from its view type and binding every row through IPathViewHolder. A tap on
 * a blocked item opens a dialog listing its dependencies. A tap on any other item goes to the
 * CertificationPathController set with setListener. The controller is held through a
 * WeakReference, so the adapter does not keep it alive. setData only swaps the list, so the caller
 * must notify the adapter afterwards.
 */
package com.ke.retailheroes.ui.paths.certification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.certification.CertificationContent;
import com.ke.retailheroes.model.certification.CertificationCourse;
import com.ke.retailheroes.model.certification.CertificationQuiz;
import com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog;
import com.ke.retailheroes.ui.general.viewholder.CertificationQuizHolder;
import com.ke.retailheroes.ui.general.viewholder.ContentTopicHolder;
import com.ke.retailheroes.ui.general.viewholder.IPathViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CertificationPathContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty when the constructor gets null, and setData also swaps null for an empty list,
     * so getItemCount and get(position) never see null.
     */
    private List<? extends CertificationContent> mDataset;
    private WeakReference<CertificationPathController> controller;
    private boolean firstLoad = true;

    public CertificationPathContentAdapter(List<? extends CertificationContent> contents) {
        if (contents == null) {
            mDataset = new ArrayList<>();
        } else {
            firstLoad = false;
            mDataset = contents;
        }
    }

    /**
     * Replaces the backing list without notifying RecyclerView, so callers follow this with
     * notifyDataSetChanged, as CertificationPathScreen.updateContent does.
     */
    public void setData(List<? extends CertificationContent> data) {
        firstLoad = false;
        mDataset = (data == null) ? new ArrayList<CertificationContent>() : data;
    }

    public void setListener(CertificationPathController controller) {
        this.controller = new WeakReference<>(controller);

    }

    /**
     * Quizzes get 15, courses pass their value's own type through, and any other content gets 0;
     * onCreateViewHolder uses only the number, so any type equal to 15 gets the quiz layout.
     */
    @Override
    public int getItemViewType(int position) {
        CertificationContent content = mDataset.get(position);
        if (content instanceof CertificationQuiz) {
            // view type reserved for certification quizzes
            return 15;
        }
        if (content instanceof CertificationCourse) {
            return ((CertificationCourse) content).getValue().getType();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == 15) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_quizz_certification, parent, false);
            vh = new CertificationQuizHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_home_path, parent, false);

            // Every non-quiz type shares the path layout; the flag passed here is true only for
            // view type 9.
            vh = new ContentTopicHolder(v, viewType == 9);

        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.ViewHolder holderObject = holder;
        int type = getItemViewType(position);
        final CertificationContent content = mDataset.get(position);
        // The cast needs both holder classes built in onCreateViewHolder to implement
        // IPathViewHolder.
        IPathViewHolder viewHolder = (IPathViewHolder) holderObject;

        viewHolder.bind(content);
        // With a single item, both the header and footer flags are true.
        viewHolder.setFooterOrHeader(position == 0, position == mDataset.size() - 1);

        // The listener keeps the content bound at this position, so a tap acts on that item even
        // if the list changes before the next rebind.
        viewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (content.isBlocked()) {
                    final AlertDialog dialog = new AlertDialog(v.getContext());
                    String title = v.getResources().getString(R.string.path_blocked_title);
                    String description = v.getResources().getString(R.string.path_blocked_description_priori);
                    // Each dependency is quoted and followed by a space, so dependencies "A" and
                    // "B" give prefix + "'A' 'B' " + suffix.
                    for (int x = 0; x < content.getDependencies().size(); x++) {
                        description += "'" + content.getDependencies().get(x) + "' ";
                    }
                    String optionOneText = v.getResources().getString(R.string.path_blocked_button_text);
                    description += v.getResources().getString(R.string.path_blocked_description_posteriori);
                    dialog.setTitle(title);
                    dialog.setDescription(description);
                    dialog.setOptionOne(optionOneText,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                } else {
                    // Forwards the tap only while the controller is still reachable through the
                    // weak reference; otherwise the tap does nothing.
                    if (controller.get()!=null){
                        controller.get().onClickPathItem(content);
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
