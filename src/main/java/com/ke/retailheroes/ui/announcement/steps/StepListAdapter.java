/*
 * Backs an editable, reorderable list of steps followed by one footer row that appends an empty
 * step. Each row's typed name is copied into its Step on focus loss and just before a drag or a
 * delete, since any rebind reloads the field from the list. Drags start at the reorder handle
 * through the ItemTouchHelper given to setTouchHelper and end in onViewMoved, which swaps the two
 * steps.
 */
package com.ke.retailheroes.ui.announcement.steps;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Step;
import com.ke.retailheroes.util.swipedraghelper.SwipeAndDragHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StepListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeAndDragHelper.ActionCompletionContract {

    private List<Step> stepList;
    private static final int STEP_TYPE = 1;
    private static final int ADD_TYPE = 2;

    /**
     * Must be set through setTouchHelper before a reorder handle is pressed, because the touch
     * listener calls startDrag on it.
     */
    private ItemTouchHelper touchHelper;

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case STEP_TYPE:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_step_list_item, parent, false);
                return new StepViewHolder(v);

            case ADD_TYPE:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_step_footer, parent, false);
                return new AddStepViewHolder(v2);

            default:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_step_list_item, parent, false);
                return new StepViewHolder(v3);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == STEP_TYPE) {
            final StepViewHolder stepHolder = (StepViewHolder) holder;

            // Step labels are 1-based: the row at adapter position 2 passes the number 3 to the
            // announcement_multi_step_x format.
            String stepString = stepHolder.itemPos.getContext().getString(R.string.announcement_multi_step_x, holder.getAdapterPosition() + 1);
            stepHolder.itemPos.setText(stepString);
            stepHolder.stepName.setVisibility(View.GONE);
            stepHolder.editStepName.setVisibility(View.VISIBLE);
            stepHolder.delete.setVisibility(View.VISIBLE);
            stepHolder.reorderView.setVisibility(View.VISIBLE);
            stepHolder.editStepName.setText(stepList.get(holder.getAdapterPosition()).getName());

            // The first two steps never show a delete button, so only rows from position 2 on can
            // be removed; with three steps, only the third can be deleted.
            if (position < 2) {
                stepHolder.delete.setVisibility(View.GONE);
            } else {
                stepHolder.delete.setVisibility(View.VISIBLE);
            }

            stepHolder.editStepName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Skips the save when the holder has no position (-1), or when its position no
                    // longer maps to a step, for example after a delete shrank the list.
                    if (holder.getAdapterPosition() > -1 & holder.getAdapterPosition() < stepList.size()) {
                        stepList.get(holder.getAdapterPosition()).setName(stepHolder.editStepName.getText().toString());
                    }
                }
            });

            stepHolder.reorderView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Saving the text before startDrag keeps the typed name with its Step while
                    // onViewMoved swaps it. Returning false lets the touch go on to other
                    // handlers.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        stepList.get(holder.getAdapterPosition()).setName(stepHolder.editStepName.getText().toString());
                        touchHelper.startDrag(holder);
                    }

                    return false;
                }
            });

            stepHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stepList.get(holder.getAdapterPosition()).setName(stepHolder.editStepName.getText().toString());
                    stepList.remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });


        } else {
            AddStepViewHolder addHolder = (AddStepViewHolder) holder;

            addHolder.stepTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new step goes at the end of the list, just before the footer; with two
                    // steps it lands at position 2.
                    stepList.add(stepList.size(), new Step(""));
                    notifyItemInserted(stepList.size() - 1);
                    notifyItemRangeChanged(stepList.size(), stepList.size());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return stepList != null ? stepList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to the step count is the footer. With three steps, position 3 is
        // ADD_TYPE and positions 0 to 2 are STEP_TYPE.
        if (position == stepList.size()){
            return ADD_TYPE;
        }
        return STEP_TYPE;
    }

    /**
     * Keeps the given list itself, so edits made here also show in the caller's list; null becomes
     * a new empty list.
     */
    public void setStepList(List<Step> list) {
        if (list != null) {
            stepList = list;
        } else {
            stepList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public class StepViewHolder extends RecyclerView.ViewHolder {
        public ImageView delete;
        public ImageView reorderView;
        public TextView itemPos;
        public EditText editStepName;
        public TextView stepName;

        public StepViewHolder(@NonNull View itemView) {
            super(itemView);
            delete = itemView.findViewById(R.id.imageview_profile);
            itemPos = itemView.findViewById(R.id.textview_position);
            editStepName = itemView.findViewById(R.id.editText_name);
            stepName = itemView.findViewById(R.id.textView_name);
            reorderView = itemView.findViewById(R.id.imageview_reorder);
            editStepName.setHorizontallyScrolling(false);
        }
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        // This check stops a drag from swapping a step with the footer row; with three steps, a
        // move to position 3 is ignored.
        if (newPosition < stepList.size()) {
            Collections.swap(stepList, newPosition, oldPosition);

            // Both rows are also marked changed so that their step-number labels are rebound for
            // their new positions.
            notifyItemChanged(oldPosition);
            notifyItemChanged(newPosition);
            notifyItemMoved(oldPosition, newPosition);
        }
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }
}
