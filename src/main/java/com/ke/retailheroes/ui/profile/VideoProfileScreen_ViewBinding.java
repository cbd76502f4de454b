/*
 * Binds VideoProfileScreen's thumbnail view and wires both buttons to its onViewClicked through
 * debouncing click listeners, then undoes all of it in unbind.
 */
package com.ke.retailheroes.ui.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class VideoProfileScreen_ViewBinding implements Unbinder {
  private VideoProfileScreen target;

  private View imgPlayVideoView;
  private View btnUpdateProfileVideoView;

  public VideoProfileScreen_ViewBinding(VideoProfileScreen target) {
    // The one-argument form uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public VideoProfileScreen_ViewBinding(final VideoProfileScreen target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout, naming the field or method in
    // the message.
    target.imgVideoProfileThumbnail = Utils.findRequiredViewAsType(source, R.id.img_video_profile_thumbnail, "field 'imgVideoProfileThumbnail'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_play_video, "method 'onViewClicked'");
    imgPlayVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update_profile_video, "method 'onViewClicked'");
    btnUpdateProfileVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VideoProfileScreen target = this.target;
    // Unbinding works once; clearing the target first makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgVideoProfileThumbnail = null;

    // Clearing the listeners drops the views' references to the screen, and the view fields are
    // nulled after them.
    imgPlayVideoView.setOnClickListener(null);
    imgPlayVideoView = null;
    btnUpdateProfileVideoView.setOnClickListener(null);
    btnUpdateProfileVideoView = null;
  }
}
