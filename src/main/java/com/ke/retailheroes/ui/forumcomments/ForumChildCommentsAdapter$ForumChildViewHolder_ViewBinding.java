/*
 * Fills the four views of a reply-comment row holder by looking each up by id under the row's root
 * view, and clears them again on unbind. The binding keeps the holder only until unbind, which can
 * succeed once: it nulls the stored target first, so a second call finds nothing and throws.
 */
package com.ke.retailheroes.ui.forumcomments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;
import com.ke.views.circledimageview.CircledImageView;

public class ForumChildCommentsAdapter$ForumChildViewHolder_ViewBinding implements Unbinder {
  private ForumChildCommentsAdapter.ForumChildViewHolder target;

  public ForumChildCommentsAdapter$ForumChildViewHolder_ViewBinding(
      ForumChildCommentsAdapter.ForumChildViewHolder target, View source) {
    this.target = target;

    // These lookups are the required kind, so a row layout missing any of these ids fails here at
    // holder creation rather than later when the field is used.
    target.commentProfileImage = Utils.findRequiredViewAsType(source, R.id.comment_profile_image, "field 'commentProfileImage'", CircledImageView.class);
    target.commentProfileAuthor = Utils.findRequiredViewAsType(source, R.id.comment_profile_author, "field 'commentProfileAuthor'", TextView.class);
    target.commentProfileDate = Utils.findRequiredViewAsType(source, R.id.comment_profile_date, "field 'commentProfileDate'", TextView.class);
    target.commentProfileComment = Utils.findRequiredViewAsType(source, R.id.comment_profile_comment, "field 'commentProfileComment'", TextView.class);
  }

  @Override
  public void unbind() {
    ForumChildCommentsAdapter.ForumChildViewHolder target = this.target;
    // Guards against a repeated unbind, because the stored target is already null after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the holder's fields, so the binding no longer refers to
    // the holder even while those fields are being released.
    this.target = null;

    target.commentProfileImage = null;
    target.commentProfileAuthor = null;
    target.commentProfileDate = null;
    target.commentProfileComment = null;
  }
}
