/*
 * Turns an AutoShape's defined formulas into a VML formulas element with one formula child per
 * equation, each carrying an eqn string made of the equation's type name and its arguments. For
 * any other shape, or when formulas are not defined, equations stays null and toVml returns null.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.Equation;
import com.tf.drawing.Formula;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTag;
import com.tf.drawing.vml.parser.VmlTagTable;

import java.util.ArrayList;

/**
 * This is responsible of formulas. Enumerates each formula. 
 * In VML, One-formula class that contains eqn string.
 *
 */
public final class Formula2 implements VmlElement2 {

    /** Formula's element */
    private ArrayList equations = null;

    /** Constructor */
    public Formula2(IShape shape) {
        buildFormulas(shape);
    }

    /** String of this element */
    public final String toString() {
        return "(Formula:" + "eqn=" + this.equations + ")";
    }

    /**
     * Builds element's formula.
     */
    private void buildFormulas(IShape shape) {
        if (shape instanceof AutoShape) {
            AutoShape autoShape = (AutoShape) shape;
            if (autoShape.isDefined(IShape.FORMULAS)) {
                // Once FORMULAS is defined the list exists even for an empty array, so toVml then
                // writes a formulas wrapper with no children.
                equations = new ArrayList();
                Formula[] formulas = autoShape.getFormulas();

                for (int i = 0; i < formulas.length; i++) {
                    Formula formula = formulas[i];
                    Equation func = formula.equation;
                    String type = Equation.TYPE_NAMES[func.type];
                    String param = formatArguments(func.params);

                    // formatArguments already puts a space before each argument, so a type name
                    // with arguments a and b yields the name, two spaces, then "a b".
                    equations.add(type + " " + param);
                }

            }
        }
    }

    /**
     * Makes String from Argument 
     */
    private static String formatArguments(Argument[] arguments) {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < arguments.length; i++) {
            buf.append(" " + arguments[i].toString());
        }

        return buf.toString();
    }

    /**
     * Exports this element's information    
     */
    public final String toVml() {
        String result;
        if (equations == null) {
            result = null;
        } else {
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("<" + VmlTag.FORMULAS + ">");
            for (int i = 0; i < equations.size(); i++) {
                // Each formula child starts on a new line, and the closing wrapper tag follows on
                // a further line.
                sbuf.append("\n<" + VmlTag.FORMULA + " " + VmlTagTable.EQN + "=\"" + equations.get(i) + "\"></" + VmlTag.FORMULA + ">");
            }
            sbuf.append("\n</" + VmlTag.FORMULAS + ">");

            result = sbuf.toString();
        }
        return result;
    }
}
