/*
 * Binds PdfPreviewScreen's file name text, PDF view and progress bar for ButterKnife and clears
 * them again in unbind. Each lookup is required, so the layout must hold all three views with the
 * right types or binding throws.
 */
package com.ke.retailheroes.ui.videodetails.files;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.ke.retailheroes.R;

public class PdfPreviewScreen_ViewBinding implements Unbinder {
  private PdfPreviewScreen target;

  public PdfPreviewScreen_ViewBinding(PdfPreviewScreen target) {
    // For an activity, the decor view is the root of the window. It holds the content set through
    // setContentView, so this constructor must run after that call.
    this(target, target.getWindow().getDecorView());
  }

  public PdfPreviewScreen_ViewBinding(PdfPreviewScreen target, View source) {
    this.target = target;

    target.txtFileName = Utils.findRequiredViewAsType(source, R.id.txt_file_name, "field 'txtFileName'", TextView.class);
    target.lytPdfPreviewer = Utils.findRequiredViewAsType(source, R.id.lyt_pdf_previewer, "field 'lytPdfPreviewer'", PDFView.class);
    target.pgrPdfLoading = Utils.findRequiredViewAsType(source, R.id.pgr_pdf_loading, "field 'pgrPdfLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PdfPreviewScreen target = this.target;
    // Unbinding is one-shot: a second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFileName = null;
    target.lytPdfPreviewer = null;
    target.pgrPdfLoading = null;
  }
}
