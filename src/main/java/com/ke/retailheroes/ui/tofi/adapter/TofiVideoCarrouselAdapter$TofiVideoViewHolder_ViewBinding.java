/*
 * Binds the seven view fields of a TofiVideoViewHolder to views found by id under a source view,
 * and sets them back to null on unbind. The constructor does every lookup at once. unbind may run
 * only once: it clears the stored target, so a second call finds it null and throws.
 */
package com.ke.retailheroes.ui.tofi.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class TofiVideoCarrouselAdapter$TofiVideoViewHolder_ViewBinding implements Unbinder {
  private TofiVideoCarrouselAdapter.TofiVideoViewHolder target;

  public TofiVideoCarrouselAdapter$TofiVideoViewHolder_ViewBinding(
      TofiVideoCarrouselAdapter.TofiVideoViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name goes into that error message.
    target.imgVideoThumbnail = Utils.findRequiredViewAsType(source, R.id.img_video_thumbnail, "field 'imgVideoThumbnail'", ImageView.class);
    target.videoTxtDuration = Utils.findRequiredViewAsType(source, R.id.video_txt_duration, "field 'videoTxtDuration'", TextView.class);
    target.pathImgProgress = Utils.findRequiredViewAsType(source, R.id.path_img_progress, "field 'pathImgProgress'", LinearLayout.class);
    target.lytLocked = Utils.findRequiredViewAsType(source, R.id.lyt_locked, "field 'lytLocked'", FrameLayout.class);
    target.lytVideoContainer = Utils.findRequiredViewAsType(source, R.id.lyt_video_container, "field 'lytVideoContainer'", FrameLayout.class);
    target.txtVideoCounter = Utils.findRequiredViewAsType(source, R.id.txt_video_counter, "field 'txtVideoCounter'", TextView.class);
    target.txtVideoTitle = Utils.findRequiredViewAsType(source, R.id.txt_video_title, "field 'txtVideoTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TofiVideoCarrouselAdapter.TofiVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call reaches the check above.
    this.target = null;

    target.imgVideoThumbnail = null;
    target.videoTxtDuration = null;
    target.pathImgProgress = null;
    target.lytLocked = null;
    target.lytVideoContainer = null;
    target.txtVideoCounter = null;
    target.txtVideoTitle = null;
  }
}
