/*
 * Handles the iscomment element by marking the reader's current shape as ink and turning its fill
 * off. The cast requires that shape to be a DefaultShape.
 */
package com.tf.drawing.openxml.vml.im;

import com.tf.common.openxml.TagHandler;
import com.tf.drawing.DefaultShape;

import org.xml.sax.Attributes;

final class CommentFlagHandler extends TagHandler {
    final Vml2DReader owner;
    
    CommentFlagHandler(Vml2DReader owner) {
        super(new String[] {"iscomment"});
        this.owner = owner;
    }
    
    @Override
    public final void startElement(final String type, final Attributes attributes) {
        owner.curShape.setInkType(true);
        ((DefaultShape) owner.curShape).setFillOK(false);
    }
}
