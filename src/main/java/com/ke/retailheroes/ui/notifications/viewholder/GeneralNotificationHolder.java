/*
 * Holder that, after the base bind, always overwrites the banner with the accent color and the
 * produce title, whatever banner the base bind chose.
 */
package com.ke.retailheroes.ui.notifications.viewholder;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.notification.Notification;

public class GeneralNotificationHolder extends NotificationHolder {

  public GeneralNotificationHolder(View v) {
    super(v);
  }

  @Override
  public void bind(Notification n) {
    super.bind(n);

    switch ((int)n.contentType) {
      case 10:
        break;
    }

    banner.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAccent));
    banner.setText(R.string.produce_title);
  }
}
