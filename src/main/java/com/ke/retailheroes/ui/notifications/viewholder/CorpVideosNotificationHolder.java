/*
 * Holder for type 10 notifications. After the base bind, it overrides the banner color and title
 * with the corporate-message banner text.
 */
package com.ke.retailheroes.ui.notifications.viewholder;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.notification.Notification;

public class CorpVideosNotificationHolder extends NotificationHolder {

  public CorpVideosNotificationHolder(View v) {
    super(v);
  }

  @Override
  public void bind(Notification n) {
    super.bind(n);
    banner.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAccent2));
    banner.setText(R.string.corporatemessagedetails_banner_title);
  }

}
