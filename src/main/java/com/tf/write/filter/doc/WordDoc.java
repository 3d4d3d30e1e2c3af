package com.tf.write.filter.doc;

import com.tf.drawing.IDrawingGroupContainer;
import com.tf.io.native_.NativeInputStream;
import com.tf.write.filter.IFastLoadingImporter;
import com.tf.write.filter.IWriteImporter;
import com.tf.write.filter.ImportException;
import com.tf.write.filter.InvalidFormatException;
import com.tf.write.filter.jproxy.IDocPassword;
import com.tf.write.model.Document;
import com.tf.write.model.event.jproxy.IFastDocumentLoadListener;
import com.seltatec.io.RoBinary;

import zenrefen.jni.ZenrefenStub;

import java.io.IOException;

/**
 * This is reading document class of WordDoc format.
 * 
 */
public class WordDoc extends ZenrefenStub implements IWriteImporter, IFastLoadingImporter {
    
    /**
     * Prohibit initialize constructor.
     */
    protected WordDoc() {
    }

    /**
     * This constant for PAP(Paragraph property) sprm, type of word file.
     */
    public static final int SPRM_PAP = 1;

    /**
     * This constant for CHP(Character property) sprm, type of word file.
     */
    public static final int SPRM_CHP = 2;

    /**
     * This constant for PIC(Picture object) sprm, type of word file.
     */
    public static final int SPRM_PIC = 3;

    /**
     * This constant for SEP(Section property) sprm, type of word file.
     */
    public static final int SPRM_SEP = 4;

    /**
     * This constant for TAP(Row property) sprm, type of word file.
     */
    public static final int SPRM_TAP = 5;

    /**
    * {@inheritDoc}
    */
    public native void readContent(NativeInputStream in, Document doc, IDocPassword docPassword) throws RuntimeException, ImportException;

    /**
    * {@inheritDoc}
    */
    public native void readContent(RoBinary in, Document doc, IDocPassword docPassword) throws RuntimeException, ImportException;

    /**
    * {@inheritDoc}
    */
    public native void setPasteMode(boolean value);

    /**
    * {@inheritDoc}
    */
    public native boolean isDirectConversion();

    /**
    * {@inheritDoc}
    */
    public native NativeInputStream getXmlSource() throws RuntimeException, IOException, InvalidFormatException;

    /**
     * Returns the group of drawings in the Write document.
     * 
     * @return the group of drawings in the Write document.
     */
    public native IDrawingGroupContainer getDrawingGroupContainer();

    /**
    * {@inheritDoc}
    */
    public native void addIFastLoadingListener(IFastDocumentLoadListener listener);

}
