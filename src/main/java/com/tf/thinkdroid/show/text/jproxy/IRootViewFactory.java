/*
 * Creates root views for a document at a given size and zoom, reports screen DPI and size, tells
 * whether a shape or table cell is being edited, and supplies virtual text strings.
 */
package com.tf.thinkdroid.show.text.jproxy;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;

public interface IRootViewFactory {

    public float getScreenDPI();

    public boolean isLargeScreen();
    
    public IRootView createRootView(DefaultStyledDocument aDoc, float aWidth, float aHeight, float aZoomFactor);
    public boolean inEditing(ShowTableShape shape, int aRow, int aCol);

    public boolean inEditing(IShape aShape);
    
    public float getTextInlinePadding();
    
    String getVirtualTextBody(int aAnchorId);
    
    String getVirtualTextPicture();
}
