package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for android-pdf-viewer's PDFView, a renderer whose native PDFium library can't load under
 * Robolectric: it reads the bytes and counts the pages of a PDF (calling onLoad), or calls onError for
 * bytes that are not a PDF. It draws no pages.
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public class Configurator {
        private final byte[] bytes;
        private OnErrorListener onErrorListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public void load() {
            String text = bytes == null ? "" : new String(bytes, StandardCharsets.ISO_8859_1);
            int pages = 0;
            for (Matcher matcher = PAGE.matcher(text); matcher.find(); ) {
                pages++;
            }
            if (!text.startsWith("%PDF-") || pages == 0) {
                if (onErrorListener != null) {
                    onErrorListener.onError(new IllegalArgumentException("Not a PDF document"));
                }
            } else if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pages);
            }
        }
    }
}
