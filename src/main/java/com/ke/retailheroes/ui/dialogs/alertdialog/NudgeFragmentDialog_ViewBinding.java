/*
 * Connects NudgeFragmentDialog to its inflated layout in the way ButterKnife.bind expects. The
 * constructor looks up each required view by id, stores it in the dialog's fields and attaches
 * click listeners that call onClickFirstOption and onClickSecondOption. unbind reverses this by
 * clearing the fields and the listeners, and it may be called only once.
 */
package com.ke.retailheroes.ui.dialogs.alertdialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class NudgeFragmentDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private NudgeFragmentDialog target;

  /**
   * Kept so that unbind can detach the click listeners it set.
   */
  private View firstOptionView;
  private View secondOptionView;

  public NudgeFragmentDialog_ViewBinding(final NudgeFragmentDialog target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the layout or the view has another type, naming
    // the quoted field in the message.
    target.mDialogIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mDialogIcon'", ImageView.class);
    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mDialogTitle'", TextView.class);
    target.mDialogDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'mDialogDescription'", TextView.class);

    View firstOption = Utils.findRequiredView(source, R.id.btn_action, "field 'mDialogOptionOne' and method 'onClickFirstOption'");
    target.mDialogOptionOne = Utils.castView(firstOption, R.id.btn_action, "field 'mDialogOptionOne'", TextView.class);
    firstOptionView = firstOption;
    // A debouncing listener, so a rapid second tap does not call the handler twice.
    firstOption.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickFirstOption();
      }
    });

    View secondOption = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mDialogOptionTwo' and method 'onClickSecondOption'");
    target.mDialogOptionTwo = Utils.castView(secondOption, R.id.btn_cancel, "field 'mDialogOptionTwo'", TextView.class);
    secondOptionView = secondOption;
    secondOption.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSecondOption();
      }
    });
  }

  @Override
  public void unbind() {
    NudgeFragmentDialog target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogIcon = null;
    target.mDialogTitle = null;
    target.mDialogDescription = null;
    target.mDialogOptionOne = null;
    target.mDialogOptionTwo = null;

    // Listeners are removed so the views no longer hold references to the dialog after unbinding.
    firstOptionView.setOnClickListener(null);
    firstOptionView = null;
    secondOptionView.setOnClickListener(null);
    secondOptionView = null;
  }
}
