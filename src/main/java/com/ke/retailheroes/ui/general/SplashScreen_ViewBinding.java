/*
 * Fills and later clears SplashScreen's view fields by resource id, looking each view up under a
 * root view and nulling the same fields on unbind.
 */
package com.ke.retailheroes.ui.general;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ke.retailheroes.R;

public class SplashScreen_ViewBinding implements Unbinder {
  private SplashScreen target;

  public SplashScreen_ViewBinding(SplashScreen target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SplashScreen_ViewBinding(SplashScreen target, View source) {
    this.target = target;

    // Each lookup is required: a missing view, or one of another type, makes ButterKnife throw
    // with the quoted field name in its message.
    target.imMain = Utils.findRequiredViewAsType(source, R.id.im_main, "field 'imMain'", ImageView.class);
    target.backSplash = Utils.findRequiredViewAsType(source, R.id.back_splash, "field 'backSplash'", LinearLayout.class);
    target.progressSplash = Utils.findRequiredViewAsType(source, R.id.progressSplash, "field 'progressSplash'", ProgressBar.class);
    target.txtCompany = Utils.findRequiredViewAsType(source, R.id.txt_company, "field 'txtCompany'", TextView.class);
    target.txtPoweredBy = Utils.findRequiredViewAsType(source, R.id.txt_powered_by, "field 'txtPoweredBy'", TextView.class);
    target.imgWesayLogo = Utils.findRequiredViewAsType(source, R.id.img_wesay_logo, "field 'imgWesayLogo'", ImageView.class);
    target.lytPowered = Utils.findRequiredViewAsType(source, R.id.lyt_powered, "field 'lytPowered'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SplashScreen target = this.target;
    // The target reference is cleared first, so a second unbind throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imMain = null;
    target.backSplash = null;
    target.progressSplash = null;
    target.txtCompany = null;
    target.txtPoweredBy = null;
    target.imgWesayLogo = null;
    target.lytPowered = null;
  }
}
