/*
 * Fills the statistics header row of the production list. The constructor looks up the banner,
 * created and reach text views, and bind writes plural-aware totals into them using either a
 * corporate-video or an announcement arrangement.
 */
package com.ke.retailheroes.ui.produce.productionadmin.videoItems;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;

public class StatsViewHolder extends RecyclerView.ViewHolder {

    public TextView txtBanner, txtCreated, txtReach;

    public StatsViewHolder(View itemView) {
        super(itemView);
        txtBanner = (TextView) itemView.findViewById(R.id.video_item_banner);
        txtCreated = (TextView) itemView.findViewById(R.id.management_stats_created);
        txtReach = (TextView) itemView.findViewById(R.id.management_stats_reach);

    }

    /**
     * For corporate videos, only the banner and the created count are set and the reach view is
     * left as it is. For announcements, the banner is left alone and both the created and the
     * answers counts are shown.
     */
    public void bind (boolean isCorpVideo, int totalCreated, int totalReach) {

        String createdText = "";
        String targetText = "";

        if (isCorpVideo) {
            txtBanner.setVisibility(View.VISIBLE);
            txtBanner.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAccent2));
            txtBanner.setText(R.string.corporatemessagedetails_banner_title);
            // getQuantityString picks the plural form for the count and also substitutes it as the
            // format argument, so 1 and 5 each get their own wording; Html.fromHtml then renders
            // any markup held in the string resource.
            createdText = String.format(itemView.getResources().getQuantityString(R.plurals.corp_video_stats_send, totalCreated, totalCreated));
        } else {
            createdText = String.format(itemView.getResources().getQuantityString(R.plurals.announcement_stats_send, totalCreated, totalCreated));
            targetText = String.format(itemView.getResources().getQuantityString(R.plurals.announcement_stats_answers, totalReach, totalReach));
            txtReach.setVisibility(View.VISIBLE);
            txtReach.setText(Html.fromHtml(targetText));
        }

        txtCreated.setText(Html.fromHtml(createdText));
    }
}
