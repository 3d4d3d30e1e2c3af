package com.tf.show.filter.xml.pptximport;

import org.xml.sax.Attributes;

/**
 * The handler initialize the grp value.<br>
 * This handler is related GroupDepthHandler<br>
 * 
 * @see GroupDepthHandler
 *  
 */
final class GroupStateHandler extends PptxContentHandler {

    GroupStateHandler(WorkingState workingState) {
        super(workingState, new String[]{"grpSp", "spTree"});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void startElement(String anUri, Attributes aMap) {
        // beginGroup and endGroup must stay paired for each element.
        super.state.beginGroup();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void endElement(String anUri) {
        super.state.endGroup();
    }
}
