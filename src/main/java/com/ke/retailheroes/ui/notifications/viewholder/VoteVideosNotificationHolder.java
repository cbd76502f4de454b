/*
 * Holder for type 5 vote notifications. It reformats the title through a string resource and
 * replaces the base click handler with one that opens free voting for the notification.
 */
package com.ke.retailheroes.ui.notifications.viewholder;

import android.view.View;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.model.notification.Notification;
import com.ke.retailheroes.ui.notifications.NotificationsScreen;

public class VoteVideosNotificationHolder extends NotificationHolder {
  public VoteVideosNotificationHolder(View v) {
    super(v);
  }

  @Override
  public void bind(Notification n) {
    super.bind(n);

    // The resource string is a format pattern that receives the raw title.
    this.title.setText(String.format(itemView.getResources().getString(R.string.notification_freevote), n.title));

    if (n.notificationType == 5) {
      // This replaces the listener set by the base bind, so clicks skip NotificationController.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The item's context is cast to NotificationsScreen, so this holder works only inside
          // that activity.
          AnnouncementController.openAnnouncementFreeVoting(
              (NotificationsScreen)itemView.getContext(), n.typeDataId, n.title);
        }
      });
    }

  }

}
