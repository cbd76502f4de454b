/*
 * Binds FilesFragment's single list view for ButterKnife: the constructor looks it up in the
 * inflated layout, and unbind clears it.
 */
package com.ke.retailheroes.ui.videodetails.files;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class FilesFragment_ViewBinding implements Unbinder {
  private FilesFragment target;

  public FilesFragment_ViewBinding(FilesFragment target, View source) {
    this.target = target;

    // Throws if the layout has no lst_files view of type RecyclerView.
    target.lstFiles = Utils.findRequiredViewAsType(source, R.id.lst_files, "field 'lstFiles'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FilesFragment target = this.target;
    // Unbinding is one-shot; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lstFiles = null;
  }
}
