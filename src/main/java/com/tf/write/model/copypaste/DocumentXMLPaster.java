package com.tf.write.model.copypaste;

import com.tf.drawing.IDrawingGroupContainer;
import com.tf.io.native_.NativeInputStream;
import com.tf.write.model.Document;
import com.tf.write.model.DocumentReader;
import com.seltatec.io.DocumentSession;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/*
 * It pastes other document into current document.
 */
public class DocumentXMLPaster extends DocumentReader {

    protected DocumentXMLPaster () {}

    /**
     * Static factory, since the constructor is protected. The offsets give the paste range and the
     * flags choose temp-file input, paste options, section-field handling and text-only pasting.
     * It can fail with IOException, XmlPullParserException or a RuntimeException.
     */
    public static native DocumentXMLPaster newPaster (Document doc, DocumentSession session, NativeInputStream fakeIn, boolean isTempfile, boolean pasteOption, int startOffset, int endOffset, IDrawingGroupContainer drawing, boolean sectionfieldPasteOption, boolean pasteAsText) throws RuntimeException, IOException, XmlPullParserException;

    /**
     * Paste document.
     */
    public native boolean paste();

    /**
     * If there is an section tag while pasting, this method will return true. 
     */
    public native boolean hasSectTagInPaste();

}
