/*
 * Free-voting variant of the revision screen. It uses its own layout, shows the announcement title
 * from the "TITLE" intent param, and tells each fragment it is free voting. Unlike the parent,
 * back finishes the screen.
 */
package com.ke.retailheroes.ui.videorevision;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.ke.retailheroes.R;

public class VideoRevisionFreeVotingScreen extends VideoRevisionScreen {

    private TextView mTxtAnnouncement;
    private String mAnnouncementTitle;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent's onCreate calls bindViews, so mTxtAnnouncement is already found by this
        // point.
        mAnnouncementTitle = getIntentParams().getString("TITLE");

        mTxtAnnouncement.setText(mAnnouncementTitle);
    }

    @Override protected void bindViews() {
        super.bindViews();

        mTxtAnnouncement = (TextView) findViewById(R.id.video_vote_txt_title);
    }

    @Override public void setContentView(@LayoutRes int layoutResID) {
        // Ignores the passed layout id and always loads the free-voting layout.
        super.setContentView(R.layout.scr_video_vote_freevoting, true);
    }

    @Override public boolean isFreeVoting() {
        return true;
    }

    @Override public void onBackPressed() {
        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
