/*
 * Row holder for an item that failed to upload, exposing its retry and delete areas so the adapter
 * can attach click handlers.
 */
package com.ke.retailheroes.ui.produce;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;

public class NoUploadedHolder extends RecyclerView.ViewHolder
{
    public LinearLayout mRetryLyt;
    public LinearLayout mDeleteLyt;

    public NoUploadedHolder(View view)
    {
        super(view);
        mRetryLyt = view.findViewById(R.id.not_uploaded_retry);
        mDeleteLyt = view.findViewById(R.id.not_uploaded_delete);
    }
}
