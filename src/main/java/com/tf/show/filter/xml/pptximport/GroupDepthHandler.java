package com.tf.show.filter.xml.pptximport;

import org.xml.sax.Attributes;

/**
 * A content handler manages group depth.
 * 
 */
final class GroupDepthHandler extends PptxContentHandler {

    /**
     * Constructs an instance.<br>
     * 
     * @param workingState The working state which contains all necessary information for parsing
     *        pptx.This is used to pass parsing information to the content handlers.
     */
    GroupDepthHandler(WorkingState workingState) {
        super(workingState, new String[] {"grpSp", "spTree"});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void startElement(String anUri, Attributes aMap) {
        // Each start must be matched by an end so the depth returns to its earlier value.
        super.state.increaseGroupDepth(1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void endElement(String anUri) {
        super.state.decreaseGroupDepth();
    }
}
