/*
 * Activity that shows the notification list, with a progress view while loading. onCreate binds
 * the views first, so the adapter exists before the controller starts the content request. The
 * controller's callbacks call updateContent and the show/hide waiting methods. onStop asks the
 * controller to record the last notification date.
 */
package com.ke.retailheroes.ui.notifications;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.notification.Notification;
import com.ke.retailheroes.ui.base.BaseScreen;

import java.util.ArrayList;
import java.util.List;

public class NotificationsScreen extends BaseScreen {

  private RecyclerView                         mNotificationList;
  private RecyclerView.LayoutManager           mNotificationsManager;
  private NotificationContentAdapter           mNotificationsAdapter;
  private NotificationsScreenController        controller;
  private List<Notification>                   notifications;
  private View                                 mProgressBar;

  public NotificationsScreen() {
    notifications = new ArrayList<>();
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    hideActionBar();
    setContentView(R.layout.scr_notifications);
    bindViews();

    // The controller holds this screen, so it is created only after bindViews has set up the list
    // and progress view its callbacks touch.
    controller = new NotificationsScreenController(this);
    controller.onCreateScreen();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    controller.onDestroy();
    // The controller is released in onDestroy.
    controller = null;
  }

  @Override
  protected void bindViews() {
    mNotificationList = (RecyclerView) findViewById(R.id.notification_list);
    mNotificationList.setHasFixedSize(true);
    mNotificationsManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mNotificationList.setLayoutManager(mNotificationsManager);
    // Starts with an empty list until updateContent delivers data.
    mNotificationsAdapter = new NotificationContentAdapter(null);
    mNotificationList.setAdapter(mNotificationsAdapter);
    mProgressBar = findViewById(R.id.load_progress);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // store the last notification date in preferences
    NotificationsScreenController.onStop(this);
  }

  public void updateContent(List<Notification> body) {

    // The field and the adapter get the same list reference. If body is null, the field stays null
    // while the adapter swaps in an empty list.
    notifications = body;

    mNotificationsAdapter.setData(body);
    mNotificationsAdapter.notifyDataSetChanged();
  }

  @Override
  public void showWaitingMessageForEvent(UIEvent event) {
    mProgressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideWaitingMessageForEvent(UIEvent event) {
    mProgressBar.setVisibility(View.GONE);
  }

  @Override
  public void onClickClose(View view) {
    finish();
  }

}
