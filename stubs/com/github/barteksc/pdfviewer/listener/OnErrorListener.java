package com.github.barteksc.pdfviewer.listener;

/** Stand-in for android-pdf-viewer's listener (see PDFView). */
public interface OnErrorListener {
    void onError(Throwable t);
}
