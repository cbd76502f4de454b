// Stand-in for AndroidPdfViewer's OnLoadCompleteListener: told the page count once PDFView has
// opened a document.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
