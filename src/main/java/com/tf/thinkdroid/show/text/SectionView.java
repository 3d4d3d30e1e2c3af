package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.thinkdroid.renderer.AndroidRenderer;
import com.tf.thinkdroid.show.text.jproxy.IRootView;

import java.awt.geom.Rectangle2D;

/**
 * The top composite view for one styled document, which builds, paints and updates the child
 * views.
 */
public class SectionView extends AbstractCompositeView {
    protected SectionView() {
    }

    /**
     * The initialization method.
     * 
     * @param doc
     *            The document handled by this view.
     * @param rootView
     *            The root editor view.
     */
    public static native SectionView create$(DefaultStyledDocument doc, IRootView rootView);

    /**
     * Called when the view is no longer needed.
     */
    public native void close();

    /**
     * Returns StyledDocument.
     * 
     * @return StyledDocument instance.
     */
    public native DefaultStyledDocument getDocument();

    /**
     * Builds the child views, starting at the given vertical offset of the block.
     */
    public native void loadChildren(float plainOffsetTopOfTheBlock);

    /**
     * Paints the section into the given area at the given x and y.
     */
    public native void paint(AndroidRenderer g, Rectangle2D allocation, float x, float y);

    /**
     * @param ev
     *            document event.
     */
    public native void insertUpdate(DocumentEvent ev);

    /**
     * @param ev
     *            document event.
     */
    public native void removeUpdate(DocumentEvent ev);

    /**
     * @param ev
     *            document event.
     */
    public native void changeUpdate(DocumentEvent ev);
}
