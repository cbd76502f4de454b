/*
 * Base row holder that looks up the shared item views once and fills them from a Notification.
 * bind sets the title, a relative publish time and the description. It highlights unseen rows and,
 * for any non-zero contentType, sets the banner, a click handler and an icon. Subclasses call
 * super.bind first and then override parts of the result. Because holders are recycled, every
 * branch sets visibility, background and click listener explicitly, so nothing from a previous row
 * leaks through.
 */
package com.ke.retailheroes.ui.notifications.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.NotificationController;
import com.ke.retailheroes.model.notification.Notification;
import com.ke.retailheroes.util.DateUtils;

public class NotificationHolder extends RecyclerView.ViewHolder {
  /**
   * These fields stay public so subclasses and callers can restyle views after bind.
   */
  public TextView  title;
  public TextView  publishDate;
  public ImageView bannerIcon;
  public TextView  banner;
  public TextView  bannerDetail;
  public TextView  description;
  public ImageView icon;

  public NotificationHolder(View v) {
    super(v);

    title = (TextView) v.findViewById(R.id.notification_item_title);
    publishDate = (TextView) v.findViewById(R.id.notification_item_date);
    bannerIcon = (ImageView) v.findViewById(R.id.notification_item_banner_icon);
    banner = (TextView) v.findViewById(R.id.notification_item_banner);
    bannerDetail = (TextView) v.findViewById(R.id.notification_item_banner_detail);
    description = (TextView) v.findViewById(R.id.notification_item_subtitle);
    icon = (ImageView) v.findViewById(R.id.notification_item_icon);
  }

  public void bind(Notification n) {

    // Hidden on every bind. None of the holders shown here turns it back on.
    bannerDetail.setVisibility(View.GONE);
    title.setText(n.title);
    // Not every layout may contain a date view, so the date is set only when the view was found.
    if (publishDate != null) {
      if (n.creationDate != null) {
        publishDate.setText(DateUtils.formattedTimeSincePeriod(n.creationDate)
            .toString());
      } else {
        publishDate.setText("");
      }
    }

    description.setText(n.description);

    // Unseen rows get the highlight color. Seen rows are reset to transparent so that a recycled
    // row loses an earlier highlight.
    if (!n.seen) {
      itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),
          R.color.colorGrayNewHighlightBackground));
    } else {
      itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    // contentType 0 hides the banner and clears any click listener; in that branch no icon is set.
    if (n.contentType == 0) {
      banner.setVisibility(View.GONE);
      itemView.setOnClickListener(null);
    } else {
      banner.setVisibility(View.VISIBLE);

      int mTitleRes, mColor;

      // Maps contentType to banner color and title. For example, 11 gives the announcement pair, 7
      // and 13 give the same pair, and an unlisted value such as 9 gives the primary color with
      // the produce title.
      switch ((int) n.contentType) {
        case 5:
        case 10:
        case 11:
          mColor = R.color.colorAnnouncement;
          mTitleRes = R.string.home_announcement;
          break;

        case 7:
          mColor = R.color.colorTofi;
          mTitleRes = R.string.tofi_name;
          break;

        case 6:
          mColor = R.color.colorAccent2;
          mTitleRes = R.string.corporatemessagedetails_banner_title;
          break;

        case 13:
          mColor = R.color.colorTofi;
          mTitleRes = R.string.tofi_name;
          break;

        default:
          mColor = R.color.colorPrimary;
          mTitleRes = R.string.produce_title;
      }

      banner.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), mColor));
      banner.setText(mTitleRes);
      // The click always goes to NotificationController.handleNotificationClick with this row's
      // model and context.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          NotificationController.handleNotificationClick(n, itemView.getContext());
        }
      });
      if (icon != null) {
        // The icon is looked up by its drawable resource name in the app package. The
        // notification's icon name wins over the type-7 fallback.
        if (n.icon != null && !n.icon.isEmpty()) {
          icon.setVisibility(View.VISIBLE);
          int resID = itemView.getResources()
              .getIdentifier(n.icon, "drawable", itemView.getContext()
                  .getPackageName());
          icon.setImageResource(resID);
        } else if (n.notificationType == 7) {
          icon.setVisibility(View.VISIBLE);
          icon.setImageResource(R.drawable.ic_answers);
        } else
          icon.setVisibility(View.GONE);
      }
    }
  }

}
