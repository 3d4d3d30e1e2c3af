package com.tf.show.util;

import com.tf.base.TFLog;
import com.tf.show.doc.Slide;

import java.net.URI;
import java.net.URISyntaxException;

public final class ThemeUri {
    public static URI forSlide(Slide slide) {
        final String uriPrefix = slide.isMaster() ? "theme" : "themeOverride";
        // The identity hash makes the URI distinct per slide object, not stable across runs or
        // between equal slides.
        return parse(uriPrefix + slide.hashCode());
    }

    /**
     * Parses a String into a URI.
     *
     * @param uriString String
     * @return URI - may be null when the String cannot be parsed
     */
    public static URI parse(String uriString) {
        URI uri = null;
        try {
            uri = new URI(uriString);
        } catch (URISyntaxException ioe) {
            TFLog.d(TFLog.Category.SHOW, ioe.getMessage(), ioe);
        }
        return uri;
    }
}
