/*
 * Feeds a RecyclerView from a list of Notification models and picks a holder class and layout from
 * each item's notificationType. The same type number returned by getItemViewType comes back to
 * onCreateViewHolder, so one type always gets one holder class. onBindViewHolder hands the whole
 * model to the holder's bind, which fills the views. The list is held by reference and replaced
 * through setData.
 */
package com.ke.retailheroes.ui.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.notification.Notification;
import com.ke.retailheroes.ui.notifications.viewholder.AnnouncementNotificationHolder;
import com.ke.retailheroes.ui.notifications.viewholder.CommentNotificationHolder;
import com.ke.retailheroes.ui.notifications.viewholder.CorpVideosNotificationHolder;
import com.ke.retailheroes.ui.notifications.viewholder.NotificationHolder;
import com.ke.retailheroes.ui.notifications.viewholder.VoteVideosNotificationHolder;

import java.util.ArrayList;
import java.util.List;

public class NotificationContentAdapter extends RecyclerView.Adapter<NotificationHolder> {
  List<Notification> mDataSet;

  public NotificationContentAdapter(List<Notification> dataSet) {
    // A null list becomes an empty one, so getItemCount and get never see null.
    mDataSet = dataSet == null ? new ArrayList<>() : dataSet;
  }

  /**
   * Does not notify the RecyclerView itself; callers must call notifyDataSetChanged afterward, as
   * NotificationsScreen.updateContent does.
   */
  public void setData(List<Notification> dataSet) {
    mDataSet = dataSet == null ? new ArrayList<>() : dataSet;
  }

  @Override
  public int getItemViewType(int position) {
    return mDataSet.get(position).notificationType;
  }

  @NonNull
  @Override
  public NotificationHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {

    final NotificationHolder vh;

    // Types 1 and 4 share the announcement holder. Type 5 is the only one inflated with the
    // big-icon layout. Any type not listed, for example 7, falls through to the base
    // NotificationHolder.
    if (type == 1 || type == 4) {
      View announcementView = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.view_notification_item_blue, viewGroup, false);
      vh = new AnnouncementNotificationHolder(announcementView);
    } else if (type == 10) {
      View corporateMessageVideoView = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.view_notification_item_blue, viewGroup, false);
      vh = new CorpVideosNotificationHolder(corporateMessageVideoView);
    } else if (type == 6) {
      View commentView = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.view_notification_item_blue, viewGroup, false);
      vh = new CommentNotificationHolder(commentView);
    } else if (type == 5) {
      View blueBoxView = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.view_notification_item_big_icon, viewGroup, false);
      vh = new VoteVideosNotificationHolder(blueBoxView);
    } else {
      View generalView = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.view_notification_item_blue, viewGroup, false);
      vh = new NotificationHolder(generalView);
    }

    return vh;
  }

  @Override
  public void onBindViewHolder(@NonNull NotificationHolder viewHolder, int position) {
    Notification notification = mDataSet.get(position);
    viewHolder.bind(notification);
  }

  @Override
  public int getItemCount() {
    return mDataSet.size();
  }


}
