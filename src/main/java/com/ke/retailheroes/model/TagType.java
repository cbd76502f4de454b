/*
 * Tags that categorize content, with a mapping from numeric content types to tags and lookups for
 * each tag's display label and color resource.
 */
package com.ke.retailheroes.model;

import android.content.Context;
import android.content.res.Resources;

import com.ke.retailheroes.R;

public enum TagType {

    Announcement, Profile, CorpVideo, Tofi, Course, Process, Certification, Quizz, Video, Account, None;

    /**
     * Several codes share a tag; for example, 3, 12 and 15 all give Quizz. Any unlisted code
     * returns null, and no code maps to Profile, Account or None, so callers must handle null.
     */
    public static TagType tagForContentType(int contentType) {
        switch (contentType) {
            case 2:
                return Video;
            case 3:
            case 12:
            case 15:
                return Quizz;
            case 5:
            case 10:
            case 11:
                return Announcement;
            case 6:
                return CorpVideo;
            case 7:
            case 13:
                return Tofi;
            case 8:
                return Course;
            case 9:
                return Process;
            case 14:
                return Certification;
            default:
                return null;
        }
    }

    /**
     * tagType must not be null, because switching on a null enum throws NullPointerException.
     * Labels come from plural resources: Video and Quizz ask for quantity 0 and the rest ask for
     * 1, which can pick different plural forms by locale. Profile falls through to null, and None
     * gives an empty string.
     */
    public static final String getName(Context context, TagType tagType) {

        Resources resources = context.getResources();
        switch (tagType) {
            case Video:
                return resources.getQuantityString(R.plurals.video_name, 0);
            case Quizz:
                return resources.getQuantityString(R.plurals.quiz_name, 0);
            case Announcement:
                return resources.getQuantityString(R.plurals.announcement, 1);
            case CorpVideo:
                return resources.getQuantityString(R.plurals.corporate_video_name, 1);
            case Course:
                return resources.getQuantityString(R.plurals.course_name, 1);
            case Process:
                return resources.getQuantityString(R.plurals.process_name, 1);
            case Tofi:
                return resources.getQuantityString(R.plurals.tofi_name, 1);
            case Certification:
                return resources.getQuantityString(R.plurals.certification_name, 1);
            case Account:
                return resources.getString(R.string.profile_title);
            case None:
                return "";
        }

        return null;
    }

    /**
     * Returns a color resource id, not a resolved color. Video, Course and Certification share
     * dullBlueTwo, and Profile and None return 0.
     */
    public static final int getColor(Context context, TagType tagType) {

        switch (tagType) {
            case Video:
                return R.color.dullBlueTwo;
            case Quizz:
                return R.color.bar_quizz;
            case Announcement:
                return R.color.colorAnnouncement;
            case CorpVideo:
                return R.color.pastelOrange;
            case Course:
                return R.color.dullBlueTwo;
            case Process:
                return R.color.processBanner;
            case Tofi:
                return R.color.colorTofi;
            case Certification:
                return R.color.dullBlueTwo;
            case Account:
                return R.color.colorPrimary;
        }
        return 0;
    }
}
