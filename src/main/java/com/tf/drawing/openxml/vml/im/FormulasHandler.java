/*
 * Turns each VML formula element that carries an eqn attribute into a parsed Formula and appends
 * it to the reader's fArray, so formulas keep document order. The formulas wrapper, and any f
 * without eqn, add nothing.
 */
package com.tf.drawing.openxml.vml.im;

import com.tf.common.openxml.TagHandler;
import com.tf.common.openxml.types.ComplexType;
import com.tf.drawing.Formula;

import org.xml.sax.Attributes;

final class FormulasHandler extends TagHandler {
    final Vml2DReader owner;
    
    FormulasHandler(Vml2DReader owner) {
        super(new String[] {"formulas", "f"});
        this.owner = owner;
    }
    
    @Override
    public final void startElement(final String type, final Attributes attributes) {
        if (ComplexType.hasAttribute(null, "eqn", attributes)) {
            final String s = attributes.getValue("eqn");
            
            final Formula formula = new Formula();
            formula.parseEquation(s);

            owner.fArray.add(formula);
        }
    }
}
