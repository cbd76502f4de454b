/*
 * Holds the footer row of the step list; its header text view is the tap target that
 * StepListAdapter uses to append a new empty step.
 */
package com.ke.retailheroes.ui.announcement.steps;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;

public class AddStepViewHolder extends RecyclerView.ViewHolder {

    TextView stepTitle;
    public AddStepViewHolder(@NonNull View itemView) {
        super(itemView);
        stepTitle = itemView.findViewById(R.id.textview_section_header);
    }
}
