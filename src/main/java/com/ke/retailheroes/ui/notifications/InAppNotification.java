/*
 * A bare custom View whose one- and two-argument constructors chain down to the three-argument
 * View constructor, passing null attributes and a zero default style.
 */
package com.ke.retailheroes.ui.notifications;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class InAppNotification extends View {
  public InAppNotification(Context context) {
    this(context, null);
  }

  public InAppNotification(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public InAppNotification(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void bind(int icon, int type, String text) {

  }

}
