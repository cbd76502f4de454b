/*
 * Adapts a person's id, avatar URI, name and job title to the ChipInterface used by the chip
 * widgets. The name is the chip label and the job title is its info line.
 */
package com.ke.retailheroes.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.wesay.materialchips.model.ChipInterface;

/**
 * Entity of a Chip
 */

public class ChipsModel implements ChipInterface{


    private Uri avatarUri;
    private String name;
    private String jobTitle;
    private Long id;

    public ChipsModel(Long id, Uri avatarUri, String name, String jobTitle) {
        this.id = id;
        this.avatarUri = avatarUri;
        this.name = name;
        this.jobTitle = jobTitle;
    }

    @Override
    public Object getId() {
        return id;
    }

    @Override
    public Uri getAvatarUri() {
        return avatarUri;
    }

    @Override
    public Drawable getAvatarDrawable() {
        // Always null; only the URI avatar is supplied.
        return null;
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public String getInfo() {
        return jobTitle;
    }

}
