/*
 * Holder for comment notifications (type 6). It shows the comment icon only when the base bind
 * left the icon hidden.
 */
package com.ke.retailheroes.ui.notifications.viewholder;

import android.view.View;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.notification.Notification;

public class CommentNotificationHolder extends NotificationHolder {

  public CommentNotificationHolder(View v) {
    super(v);
  }
  @Override
  public void bind(Notification n) {
    super.bind(n);

    // If the base bind already showed an icon from the notification's icon name, that icon is
    // kept.
    if(icon.getVisibility() != View.VISIBLE)
    {
      icon.setVisibility(View.VISIBLE);
      icon.setImageResource(R.drawable.ic_comment_management);
    }
  }
}
