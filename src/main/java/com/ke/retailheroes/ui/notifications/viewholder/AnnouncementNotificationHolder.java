/*
 * Holder for announcement notifications, types 1 and 4 in the adapter. After the base bind it
 * forces the announcement banner and a visible icon. It then replaces the description with a
 * days-remaining text.
 */
package com.ke.retailheroes.ui.notifications.viewholder;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.model.notification.Notification;
import com.ke.retailheroes.util.DateUtils;

import java.text.ParseException;
import java.util.Date;

public class AnnouncementNotificationHolder extends NotificationHolder {

  public AnnouncementNotificationHolder(View v) {
    super(v);
  }

  @Override
  public void bind(Notification n) {
    super.bind(n);

    banner.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAnnouncement));
    banner.setText(R.string.home_announcement);
    icon.setVisibility(View.VISIBLE);
    // show date difference from today
    setRemainingDaysText(n);
  }

  private Date setRemainingDaysText(Notification n) {
    try {
      // For this type, the description field carries an RFC 3339 date string. If parsing fails,
      // the raw description text is shown instead.
      Date date = DateUtils.parse_rfc3339(n.description);
      String remainingStr = AnnouncementController.getDaysRemainingText(itemView.getContext(), date);
      description.setText(remainingStr);
      return date;

    } catch (ParseException e) {
      e.printStackTrace();
      description.setText(n.description);
    }
    return null;
  }

}
