/*
 * Holds one row and looks up its view_no_content child once, so callers can reach that view
 * without searching for it again.
 */
package com.ke.retailheroes.ui.general.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;

public class NoContentHolder extends RecyclerView.ViewHolder{

    public View noContentView;

    public NoContentHolder(View itemView) {
        super(itemView);
        noContentView = itemView.findViewById(R.id.view_no_content);
    }

}
