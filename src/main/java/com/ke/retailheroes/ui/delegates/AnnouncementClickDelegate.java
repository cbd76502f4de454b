/*
 * Declares the callbacks a list item uses to report announcement taps (play, play failure, view
 * more, view detail, reply) to whatever handles the navigation.
 */
package com.ke.retailheroes.ui.delegates;

import android.content.Context;

import com.ke.retailheroes.model.Announcement;

public interface AnnouncementClickDelegate {
    void onVideoClick(Context context, Announcement announcement, boolean reply);

    void onVideoClickError(Context context, Announcement announcement);

    void onClickViewMore(Context context, int positionCategory);

    /**
     * Same request as the two-argument form, with an extra announcement id carried alongside the
     * category.
     */
    void onClickViewMore(Context context, int positionCategory, long replyReference);

    void onClickViewDetail(Context context, Announcement announcement);

    void onClickReply(Context context, Announcement announcement, long id, String title);
}
