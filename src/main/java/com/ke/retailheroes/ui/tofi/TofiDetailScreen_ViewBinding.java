/*
 * Binds TofiDetailScreen's view fields to views looked up by id in a source view, and wires the
 * lyt_add_comment click to onAddComment. unbind reverses all of it. The single-argument
 * constructor uses the window's decor view as the source.
 */
package com.ke.retailheroes.ui.tofi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class TofiDetailScreen_ViewBinding implements Unbinder {
  private TofiDetailScreen target;

  private View addCommentView;

  public TofiDetailScreen_ViewBinding(TofiDetailScreen target) {
    this(target, target.getWindow().getDecorView());
  }

  public TofiDetailScreen_ViewBinding(final TofiDetailScreen target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field when the id is absent or the
    // view has another type, so the layout must contain every one of these ids.
    target.txtTofiVideosCounter = Utils.findRequiredViewAsType(source, R.id.txt_tofi_videos_counter, "field 'txtTofiVideosCounter'", TextView.class);
    target.txtTofiCommentsCounter = Utils.findRequiredViewAsType(source, R.id.txt_tofi_comments_counter, "field 'txtTofiCommentsCounter'", TextView.class);
    target.lytCommentsContainer = Utils.findRequiredViewAsType(source, R.id.lyt_comments_container, "field 'lytCommentsContainer'", LinearLayout.class);
    target.lytVideosCounter = Utils.findRequiredViewAsType(source, R.id.lyt_videos_counter, "field 'lytVideosCounter'", LinearLayout.class);
    target.txtTofiTitle = Utils.findRequiredViewAsType(source, R.id.txt_tofi_title, "field 'txtTofiTitle'", TextView.class);
    target.rvTofiVideos = Utils.findRequiredViewAsType(source, R.id.rv_tofi_videos, "field 'rvTofiVideos'", RecyclerView.class);
    target.rvTofiComments = Utils.findRequiredViewAsType(source, R.id.rv_tofi_comments, "field 'rvTofiComments'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.lyt_add_comment, "method 'onAddComment'");
    // Kept so that unbind can detach the listener later.
    addCommentView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so
    // fast taps start one comment flow, not several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddComment();
      }
    });
  }

  @Override
  public void unbind() {
    TofiDetailScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind hits the check above and throws instead of
    // touching null fields.
    this.target = null;

    target.txtTofiVideosCounter = null;
    target.txtTofiCommentsCounter = null;
    target.lytCommentsContainer = null;
    target.lytVideosCounter = null;
    target.txtTofiTitle = null;
    target.rvTofiVideos = null;
    target.rvTofiComments = null;

    addCommentView.setOnClickListener(null);
    addCommentView = null;
  }
}
