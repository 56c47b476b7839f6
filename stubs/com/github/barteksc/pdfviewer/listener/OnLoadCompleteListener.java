package com.github.barteksc.pdfviewer.listener;

/** Stand-in for android-pdf-viewer's listener (see PDFView). */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
