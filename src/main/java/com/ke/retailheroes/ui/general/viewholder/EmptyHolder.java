/*
 * A view holder that binds nothing, used for rows whose layout needs no data.
 */
package com.ke.retailheroes.ui.general.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyHolder extends RecyclerView.ViewHolder {

    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
