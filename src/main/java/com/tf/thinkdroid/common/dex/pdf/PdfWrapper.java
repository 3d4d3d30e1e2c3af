/*
 * Static entry point that creates PDF documents, writers and shape renderers through an
 * IPdfFactory implementation loaded by reflection on first use. Each create method asks getFactory
 * for that shared instance and returns null when the factory could not be loaded, so callers must
 * check for null.
 */
package com.tf.thinkdroid.common.dex.pdf;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfDocument;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfFactory;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfWriter;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.renderer.jproxy.ZenrefenUtil;

public class PdfWrapper {
    static String LOG_TAG = "DexSupport";
    static ClassLoader dexLoader;
    static Class<?>[] args_createRenderer = new Class<?>[] { IShape.class };    
    static IPdfFactory factoryImpl;
    private static boolean factoryResolved;
    
    public static IPdfDocument createDocument(float width, float height, float margin_top, float margin_bottom){
        IPdfFactory factory = getFactory();
        return factory == null ? null : factory.create(width, height, margin_top, margin_bottom);
    }
    
    public static IShapeRenderer createRenderer(IShape shape){
        IPdfFactory factory = getFactory();
        return factory == null ? null : factory.create(shape);
    }
    
    public static IPdfWriter createWriter(IPdfDocument doc, String outputFile){
        IPdfFactory factory = getFactory();
        return factory == null ? null : factory.create(doc, outputFile);
    }

    static IPdfFactory getFactory(){
        // factoryResolved is set before the attempt, so loading is tried only once. If the class
        // is missing or cannot be instantiated, the exception is printed and factoryImpl stays
        // null, and every later call returns null without retrying.
        if (!factoryResolved) {
            factoryResolved = true;
            try {
                Class<?> clazz = Class.forName("com.lordedor.android.pdf.jproxy.PdfFactory");
                factoryImpl = (IPdfFactory) clazz.newInstance();
                // From now on NativeCanvas.create$ wraps a PDF page canvas in the factory's canvas.
                ZenrefenUtil.setPdfFactory(factoryImpl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return factoryImpl;
    }
}
