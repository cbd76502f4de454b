/*
 * Loads the notification content for NotificationsScreen and routes the request's results back
 * into that screen. The callback drives the progress view through show/hide waiting messages
 * tagged with GeneralEvent.LoadMainContent. On success it passes the result list to updateContent.
 * A static helper stores the last notification date when the screen stops.
 */
package com.ke.retailheroes.ui.notifications;

import com.ke.retailheroes.controller.NotificationController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.preferences.UserPreferences;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.notification.Notification;
import com.ke.retailheroes.ui.base.BaseController;

public class NotificationsScreenController extends BaseController<NotificationsScreen> {

  public NotificationsScreenController(NotificationsScreen screen) {
    super(screen);
  }

  public void onCreateScreen() {
    final NotificationsScreen caller = getScreen();

    // The screen's fragment manager is passed along with a callback bound to the same screen.
    // Every response path therefore ends in calls on that activity.
    NotificationController.getContent(
              caller.getSupportFragmentManager(),
              new JsonOpCallback<JsonModelList<Notification>>(caller) {
                @Override
                public void processSuccessfulResponse(OperationResult<JsonModelList<Notification>> operationResult) {
                  caller.updateContent(operationResult.mResultValue.list);
                }

                @Override
                public void showWaitingMessage() {
                  caller.showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                }

                @Override
                public void hideWaitingMessage() {
                  caller.hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
                }
              }
      );
  }

  public static void onStop(NotificationsScreen screen) {
    // Runs on every onStop, whether or not the content request succeeded.
    UserPreferences.get().putLastNotificationDate();
  }
}
