/*
 * Builds a text filter for the document shown in a ShowActivity. Plain-text documents and
 * unrecognised format codes get a SimpleTextFilter whose source is the first slide's id. Two
 * groups of format codes instead get a filter class that is loaded by name through the shared
 * class loader and then run over the document session. Any Exception or Error is printed, and the
 * result is then null.
 */
package com.tf.thinkdroid.show;

import com.tf.common.ClassLoaderHolder;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.extra.simple.SimpleTextFilter;
import com.tf.show.extra.simple.SimpleTextSource;
import com.tf.show.filter.TextFilter;
import com.seltatec.io.DocumentSession;

import java.lang.reflect.InvocationTargetException;

/**
 * TextFilter 인스턴스를 생성하는 팩토리
 */
public final class FilterFactory {
    /**
     * 생성
     */
    public final SimpleTextFilter createSimpleFilter(final ShowActivity shw) {

        // This chain of lookups runs before the try block, so a failure here is not caught below.
        final ShowDoc doc = shw.getSlideController().getDocumentHolder().document.showDoc;

        SimpleTextFilter tf = null;
        // Both Exception and Error are caught, so a reflective load failure or a linkage error
        // returns null instead of propagating.
        try {
            DocumentContext context = DocumentContext.forDocument(doc);
            DocumentSession sess = context.getSession();
            if (context.isPlainText()) {
                tf = new SimpleTextFilter();
                // The simple source is keyed only to the first slide's id.
                tf.setSource(new SimpleTextSource(doc.getSlide(0).getSlideId()));
            } else {
                switch(context.getFormatCode()) {
                case 301:
                case 302:
                case 303:
                    // Codes 301 to 303 share one filter class and 304 to 306 share another, and
                    // each class is found by name at run time.
                    tf = loadFilter(sess, "com.tf.show.filter.binary.im.BinaryTxtFilter");
                    break;
                case 304:
                case 305:
                case 306:
                    tf = loadFilter(sess, "com.tf.show.filter.xml.im.XmlTxtFilter");
                    break;
                default:
                    tf = new SimpleTextFilter();
                    tf.setSource(new SimpleTextSource(doc.getSlide(0).getSlideId()));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return tf;
    }

    /**
     * Loads the named class through ClassLoaderHolder, creates it with its public no-argument
     * constructor and returns what its filter(sess) produces. The cast throws ClassCastException
     * if the class is not a TextFilter.
     */
    private static SimpleTextFilter loadFilter(DocumentSession sess, String clazz) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ClassLoader lo = ClassLoaderHolder.getClassLoader();
        Class clz = lo.loadClass(clazz);
        TextFilter tf = (TextFilter) clz.getConstructor().newInstance();
        return tf.filter(sess);
    }
}
