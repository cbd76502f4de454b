/*
 * Common contract for path row holders: bind an item, attach a click listener, and mark the first
 * or last rows.
 */
package com.ke.retailheroes.ui.general.viewholder;

import android.view.View;

import com.ke.retailheroes.model.interfaces.PathItem;

public interface IPathViewHolder<T extends PathItem> {

    void bind(T unit);

    void setOnClickListener(View.OnClickListener listener);

    void setFooterOrHeader(boolean isHeader, boolean isFooter);
}
