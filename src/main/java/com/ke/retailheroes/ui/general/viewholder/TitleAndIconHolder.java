/*
 * Holds an icon and title row whose root can be collapsed to zero height and expanded again while
 * the row stays in the list.
 */
package com.ke.retailheroes.ui.general.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;

public class TitleAndIconHolder extends RecyclerView.ViewHolder {
	public ImageView img;
	public TextView txt;
	private final LinearLayout root;
	/**
	 * A single instance shared by both methods. Setting it replaces any layout params the root got
	 * from its XML.
	 */
	final LinearLayout.LayoutParams params;

	public TitleAndIconHolder(View itemView) {
		super(itemView);
		img = itemView.findViewById(R.id.img_icon);
		txt = itemView.findViewById(R.id.txt_title);
		root = itemView.findViewById(R.id.lyt_cell_root);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public void hideLayout() {
		// Zero height makes the row take no space.
		params.height = 0;
		root.setLayoutParams(params);
	}

	public void showLayout() {
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		root.setLayoutParams(params);
	}
}
