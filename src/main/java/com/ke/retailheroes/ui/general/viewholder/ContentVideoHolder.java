/*
 * A video row for content lists that reuses PathVideoHolder's binding unchanged and accepts only
 * VideoContent items.
 */
package com.ke.retailheroes.ui.general.viewholder;

import android.view.View;

import com.ke.retailheroes.model.content.VideoContent;

public class ContentVideoHolder extends PathVideoHolder {

    public ContentVideoHolder(View itemView, boolean isProcess) {
        super(itemView, isProcess);
    }

    public void bind(VideoContent unit){
        super.bind(unit);
    }

}
