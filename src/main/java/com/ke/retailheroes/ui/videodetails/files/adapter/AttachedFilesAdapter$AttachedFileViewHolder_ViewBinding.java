/*
 * Wires the file-name TextView of an attached-file row holder. The constructor finds
 * R.id.txt_file_name in the row view and stores it on the holder, and unbind clears that field
 * again.
 */
package com.ke.retailheroes.ui.videodetails.files.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class AttachedFilesAdapter$AttachedFileViewHolder_ViewBinding implements Unbinder {
  private AttachedFilesAdapter.AttachedFileViewHolder target;

  public AttachedFilesAdapter$AttachedFileViewHolder_ViewBinding(
      AttachedFilesAdapter.AttachedFileViewHolder target, View source) {
    this.target = target;

    // Fails right away if the row layout has no view with this id or that view is not a TextView.
    target.txtFileName = Utils.findRequiredViewAsType(source, R.id.txt_file_name, "field 'txtFileName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachedFilesAdapter.AttachedFileViewHolder target = this.target;
    // Unbinding works only once: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFileName = null;
  }
}
