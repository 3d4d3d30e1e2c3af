package com.tf.show.filter;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;

/**
 * Imports a whole presentation package, or one theme, layout or master of it into another
 * document (design templates).
 */
public interface ShowImportHandler {

    public void parse(ShowDoc doc);

    public DrawingMLFormatContext importTheme(ShowDoc doc, int startIndex, boolean isSlide);

    public Layout importLayout(Master dstMaster);

    public void importMaster(Master dstMaster);

    public void dispose();
}
