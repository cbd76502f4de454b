/*
 * Wires the top-level comment row holder to its views: six fields are looked up by id and
 * assigned, and the reply button gets a click listener that calls the holder's replyComment. The
 * reply button is not a holder field, so its view is kept here; unbind then clears the holder's
 * fields, detaches that listener and drops the binding's references.
 */
package com.ke.retailheroes.ui.forumcomments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;
import com.ke.views.circledimageview.CircledImageView;

public class ForumCommentsAdapter$ForumCommentViewHolder_ViewBinding implements Unbinder {
  private ForumCommentsAdapter.ForumCommentViewHolder target;

  /**
   * Kept only so unbind can remove the click listener that this binding installed.
   */
  private View replyButtonView;

  public ForumCommentsAdapter$ForumCommentViewHolder_ViewBinding(
      final ForumCommentsAdapter.ForumCommentViewHolder target, View source) {
    this.target = target;

    View view;
    target.commentProfileImage = Utils.findRequiredViewAsType(source, R.id.comment_profile_image, "field 'commentProfileImage'", CircledImageView.class);
    target.commentProfileAuthor = Utils.findRequiredViewAsType(source, R.id.comment_profile_author, "field 'commentProfileAuthor'", TextView.class);
    target.commentProfileDate = Utils.findRequiredViewAsType(source, R.id.comment_profile_date, "field 'commentProfileDate'", TextView.class);
    target.commentProfileComment = Utils.findRequiredViewAsType(source, R.id.comment_profile_comment, "field 'commentProfileComment'", TextView.class);
    target.commentContainerButtonsAnswer2 = Utils.findRequiredViewAsType(source, R.id.comment_container_buttons_answer2, "field 'commentContainerButtonsAnswer2'", TextView.class);
    target.rvChildComments = Utils.findRequiredViewAsType(source, R.id.rv_child_comments, "field 'rvChildComments'", RecyclerView.class);
    // The reply button is looked up just to attach the click handler, and the lookup fails at
    // creation if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.comment_container_buttons_answer1, "method 'replyComment'");
    replyButtonView = view;
    // A debouncing listener is used, so rapid repeated taps on reply do not each reach
    // replyComment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.replyComment();
      }
    });
  }

  @Override
  public void unbind() {
    ForumCommentsAdapter.ForumCommentViewHolder target = this.target;
    // A second unbind throws, because the target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentProfileImage = null;
    target.commentProfileAuthor = null;
    target.commentProfileDate = null;
    target.commentProfileComment = null;
    target.commentContainerButtonsAnswer2 = null;
    target.rvChildComments = null;

    // Removing the listener releases the anonymous listener's reference to the holder, which it
    // captured as final in the constructor.
    replyButtonView.setOnClickListener(null);
    replyButtonView = null;
  }
}
